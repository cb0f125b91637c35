/*
 * Serializable bean of private fields, each with a plain getter and setter that store or return
 * the value with no checks or conversion.
 */
package com.talrero.model;

import java.io.Serializable;
import java.util.List;

public class LivingFlowResponse implements Serializable {
    /**
     * Fixed at 1L, so Java serialization uses this id instead of one derived from the fields, and
     * it stays the same when fields change unless edited here.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Raw List with no element type, so callers cast elements themselves.
     */
    private List related_videos;


    /**
     * int fields read as 0 until set, so 0 cannot be told apart from a value never assigned.
     */
    private int id;
    private int online_user_count;
    private String name;
    private String intro;
    /**
     * Coordinates are kept as Strings; nothing here parses or checks them.
     */
    private String site_coord_x;
    private String site_coord_y;
    private String site_name;
    private String img;
    private String channel_id;
    /**
     * There are three address fields for each of the suffixes 0, 10 and 20, one each for flv, rtmp
     * and m3u8, each with its own getter and setter.
     */
    private String flv_downstream_address_0;
    private String rtmp_downstream_address_0;
    private String m3u8_downstream_address_0;

    private String flv_downstream_address_10;
    private String rtmp_downstream_address_10;
    private String m3u8_downstream_address_10;

    private String flv_downstream_address_20;
    private String rtmp_downstream_address_20;
    private String m3u8_downstream_address_20;

    private String group_id;
    private String manager_ids;
    /**
     * Dates are kept as raw Strings; no format is enforced.
     */
    private String start_date;
    private String end_date;
    private int state;

    private int type;
    /**
     * Boolean wrappers can be null; unboxing null into a boolean throws NullPointerException.
     */
    private Boolean show_top;
    private Boolean show_gift;

    private String advertisement_url;
    private String advertisement_video;
    private String advertisement_image;
    private String pause_ad_url;
    private String pause_ad_image;

    private String play_ad_url;
    private String play_ad_image;
    private String play_ad_text;
    private String play_ad_pay_value;
    /**
     * These two are Integer and may be null, unlike the int advertisement_play_time below, which
     * reads 0 until set.
     */
    private Integer play_ad_show_cycle_time;
    private Integer play_ad_close_cycle_time;
    private int advertisement_play_time;

    private String share_url;
    private String share_img;

    private int pay_type;//收费方式
	private int free_play_time;//固定免费时长
    private int current_free_play_time;//当前免费时长
    /**
     * An int, not a boolean; this class gives its values no meaning.
     */
    private int is_paid;
    private int pay_price;//价格

    public int getPay_price() {
        return pay_price;
    }

    public void setPay_price(int pay_price) {
        this.pay_price = pay_price;
    }

    public int getIs_paid() {
        return is_paid;
    }

    public void setIs_paid(int is_paid) {
        this.is_paid = is_paid;
    }

    public int getCurrent_free_play_time() {
        return current_free_play_time;
    }

    public void setCurrent_free_play_time(int current_free_play_time) {
        this.current_free_play_time = current_free_play_time;
    }

    public int getFree_play_time() {
		return free_play_time;
	}

	public void setFree_play_time(int free_play_time) {
		this.free_play_time = free_play_time;
	}

	public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getSite_coord_x() {
        return site_coord_x;
    }

    public void setSite_coord_x(String site_coord_x) {
        this.site_coord_x = site_coord_x;
    }

    public String getSite_coord_y() {
        return site_coord_y;
    }

    public void setSite_coord_y(String site_coord_y) {
        this.site_coord_y = site_coord_y;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getFlv_downstream_address_0() {
        return flv_downstream_address_0;
    }

    public void setFlv_downstream_address_0(String flv_downstream_address_0) {
        this.flv_downstream_address_0 = flv_downstream_address_0;
    }

    public String getRtmp_downstream_address_0() {
        return rtmp_downstream_address_0;
    }

    public void setRtmp_downstream_address_0(String rtmp_downstream_address_0) {
        this.rtmp_downstream_address_0 = rtmp_downstream_address_0;
    }

    public String getM3u8_downstream_address_0() {
        return m3u8_downstream_address_0;
    }

    public void setM3u8_downstream_address_0(String m3u8_downstream_address_0) {
        this.m3u8_downstream_address_0 = m3u8_downstream_address_0;
    }

    public String getFlv_downstream_address_10() {
        return flv_downstream_address_10;
    }

    public void setFlv_downstream_address_10(String flv_downstream_address_10) {
        this.flv_downstream_address_10 = flv_downstream_address_10;
    }

    public String getRtmp_downstream_address_10() {
        return rtmp_downstream_address_10;
    }

    public void setRtmp_downstream_address_10(String rtmp_downstream_address_10) {
        this.rtmp_downstream_address_10 = rtmp_downstream_address_10;
    }

    public String getM3u8_downstream_address_10() {
        return m3u8_downstream_address_10;
    }

    public void setM3u8_downstream_address_10(String m3u8_downstream_address_10) {
        this.m3u8_downstream_address_10 = m3u8_downstream_address_10;
    }

    public String getFlv_downstream_address_20() {
        return flv_downstream_address_20;
    }

    public void setFlv_downstream_address_20(String flv_downstream_address_20) {
        this.flv_downstream_address_20 = flv_downstream_address_20;
    }

    public String getRtmp_downstream_address_20() {
        return rtmp_downstream_address_20;
    }

    public void setRtmp_downstream_address_20(String rtmp_downstream_address_20) {
        this.rtmp_downstream_address_20 = rtmp_downstream_address_20;
    }

    public String getM3u8_downstream_address_20() {
        return m3u8_downstream_address_20;
    }

    public void setM3u8_downstream_address_20(String m3u8_downstream_address_20) {
        this.m3u8_downstream_address_20 = m3u8_downstream_address_20;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getManager_ids() {
        return manager_ids;
    }

    public void setManager_ids(String manager_ids) {
        this.manager_ids = manager_ids;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the wrapper, so the result may be null.
     */
    public Boolean getShow_top() {
        return show_top;
    }

    public void setShow_top(Boolean show_top) {
        this.show_top = show_top;
    }

    public Boolean getShow_gift() {
        return show_gift;
    }

    public void setShow_gift(Boolean show_gift) {
        this.show_gift = show_gift;
    }

    public String getAdvertisement_url() {
        return advertisement_url;
    }

    public void setAdvertisement_url(String advertisement_url) {
        this.advertisement_url = advertisement_url;
    }

    public String getAdvertisement_video() {
        return advertisement_video;
    }

    public void setAdvertisement_video(String advertisement_video) {
        this.advertisement_video = advertisement_video;
    }

    public String getAdvertisement_image() {
        return advertisement_image;
    }

    public void setAdvertisement_image(String advertisement_image) {
        this.advertisement_image = advertisement_image;
    }

    public String getPause_ad_url() {
        return pause_ad_url;
    }

    public void setPause_ad_url(String pause_ad_url) {
        this.pause_ad_url = pause_ad_url;
    }

    public String getPause_ad_image() {
        return pause_ad_image;
    }

    public void setPause_ad_image(String pause_ad_image) {
        this.pause_ad_image = pause_ad_image;
    }

    public String getPlay_ad_url() {
        return play_ad_url;
    }

    public void setPlay_ad_url(String play_ad_url) {
        this.play_ad_url = play_ad_url;
    }

    public String getPlay_ad_image() {
        return play_ad_image;
    }

    public void setPlay_ad_image(String play_ad_image) {
        this.play_ad_image = play_ad_image;
    }

    public String getPlay_ad_text() {
        return play_ad_text;
    }

    public void setPlay_ad_text(String play_ad_text) {
        this.play_ad_text = play_ad_text;
    }

    public String getPlay_ad_pay_value() {
        return play_ad_pay_value;
    }

    public void setPlay_ad_pay_value(String play_ad_pay_value) {
        this.play_ad_pay_value = play_ad_pay_value;
    }

    /**
     * May return null when never set.
     */
    public Integer getPlay_ad_show_cycle_time() {
        return play_ad_show_cycle_time;
    }

    public void setPlay_ad_show_cycle_time(Integer play_ad_show_cycle_time) {
        this.play_ad_show_cycle_time = play_ad_show_cycle_time;
    }

    public Integer getPlay_ad_close_cycle_time() {
        return play_ad_close_cycle_time;
    }

    public void setPlay_ad_close_cycle_time(Integer play_ad_close_cycle_time) {
        this.play_ad_close_cycle_time = play_ad_close_cycle_time;
    }

    public int getAdvertisement_play_time() {
        return advertisement_play_time;
    }

    public void setAdvertisement_play_time(int advertisement_play_time) {
        this.advertisement_play_time = advertisement_play_time;
    }

    /**
     * Returns the stored reference itself, so changes made through it show up in this object.
     */
    public List getRelated_videos() {
        return related_videos;
    }

    /**
     * Keeps the passed reference as is; later changes to that list are seen here.
     */
    public void setRelated_videos(List related_videos) {
        this.related_videos = related_videos;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public int getOnline_user_count() {
        return online_user_count;
    }

    public void setOnline_user_count(int online_user_count) {
        this.online_user_count = online_user_count;
    }



}
