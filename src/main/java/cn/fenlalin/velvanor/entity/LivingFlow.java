/*
 * Holds one record as a serializable bean: text and image fields, three groups of stream
 * addresses, schedule dates, int codes, ad settings and pay settings. Each field has a get/set
 * pair that stores or returns it unchanged, with no validation. No method calls another and no
 * state is shared, so fields can be set in any order. Field names keep their underscores and the
 * accessors mirror them, so JavaBeans introspection sees properties such as site_coord_x and
 * start_date.
 */
package cn.fenlalin.velvanor.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 直播实体。
 */
public class LivingFlow implements Serializable {
	/**
	 * Left at 1 so Java serialization still reads older streams; fields absent from a stream come
	 * back as 0, false or null.
	 */
	private static final long serialVersionUID = 1L;
	private int id;// 主键id
	private String name;// 直播名称
	private String intro;// 简介
	/**
	 * Coordinates are kept as strings and never parsed here, so any numeric format or range check
	 * is left to whoever sets or reads them.
	 */
	private String site_coord_x;// 坐标-x
	private String site_coord_y;// 坐标-y
	private String site_name;// 地点
	private String img;// 图片
	private String channel_id;// 频道id
	/**
	 * The flv, rtmp and m3u8 addresses come in three parallel groups with suffixes 0, 10 and 20.
	 * Nothing here ties the groups together or requires any of them, so each of the nine can be
	 * null on its own.
	 */
	private String flv_downstream_address_0;// flv下载流
	private String rtmp_downstream_address_0;// rtmp下载流
	private String m3u8_downstream_address_0;// m3u8下载流
	private String flv_downstream_address_10;// flv下载流
	private String rtmp_downstream_address_10;// rtmp下载流
	private String m3u8_downstream_address_10;// m3u8下载流
	private String flv_downstream_address_20;// flv下载流
	private String rtmp_downstream_address_20;// rtmp下载流
	private String m3u8_downstream_address_20;// m3u8下载流
	private String group_id;// 群组id
	/**
	 * This is a single String, not a list; nothing here splits or checks the ids it holds.
	 */
	private String manager_ids;// 主持人ids
	/**
	 * Date is mutable and the getters return the stored instance, so changing a returned Date
	 * changes this record. Nothing enforces start_date falling before end_date.
	 */
	private Date start_date;// 开始时间
	private Date end_date;// 结束时间
	private Date create_date;// 创建时间
	private Date update_date;// 修改时间
	/**
	 * Primitive int, so a record built without calling setQuery_flag reads 0; the meaning of each
	 * value is not defined in this class.
	 */
	private int query_flag;// 是否删除
	/**
	 * state and type are bare int codes with no constants or range checks here, and both default
	 * to 0.
	 */
	private int state;// 状态
	private int type;// 类型
	/**
	 * Wrapper Boolean flags can be null, and unboxing getShow_top() or getShow_gift() into a
	 * boolean while unset throws NullPointerException.
	 */
	private Boolean show_top;// 是否置顶
	private Boolean show_gift;// 是否展示礼物
	private String advertisement_url;// 转跳地址
	private String advertisement_video;// 视频地址
	private String advertisement_image;// 图片地址
	/**
	 * Unlike the Integer fields below, this is a primitive int, so "never set" and an explicit 0
	 * cannot be told apart.
	 */
	private int advertisement_play_time;// 展示时间
	private String pause_ad_url;// 暂停广告跳转地址
	private String pause_ad_image;// 暂停广告图片地址
	private String play_ad_url;// 播放广告跳转地址
	private String play_ad_image;// 播放广告图片地址
	private String play_ad_text;// 播放广告文字
	/**
	 * The amount is held as a String, so no numeric parsing or rounding happens in this class,
	 * unlike pay_price, which is an Integer.
	 */
	private String play_ad_pay_value;// 播放广告支付金额
	/**
	 * These are Integer wrappers, so these cycle times, like pay_type, pay_price and
	 * free_play_time, may be null and must be checked before unboxing to int.
	 */
	private Integer play_ad_show_cycle_time;// 播放广告显示周期
	private Integer play_ad_close_cycle_time;// 播放广告关闭周期
	private String share_img;
	private String share_url;
	/**
	 * pay_type is a numeric code with no constants or checks here; pay_price and free_play_time
	 * are stored as given, so negative values pass through unchanged.
	 */
	private Integer pay_type;// 付费类型
	private Integer pay_price;// 价格
	private Integer free_play_time;// 免费播放时间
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
	/**
	 * The accessor names keep the field's underscore, for example getSite_coord_x, which JavaBeans
	 * introspection maps back to the property site_coord_x; renaming one side alone splits the
	 * property.
	 */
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
	public Date getStart_date() {
		return start_date;
	}
	public void setStart_date(Date start_date) {
		this.start_date = start_date;
	}
	public Date getEnd_date() {
		return end_date;
	}
	public void setEnd_date(Date end_date) {
		this.end_date = end_date;
	}
	/**
	 * Nothing in this class stamps create_date or update_date, so they stay null until a caller
	 * sets them.
	 */
	public Date getCreate_date() {
		return create_date;
	}
	public void setCreate_date(Date create_date) {
		this.create_date = create_date;
	}
	public Date getUpdate_date() {
		return update_date;
	}
	public void setUpdate_date(Date update_date) {
		this.update_date = update_date;
	}
	public int getQuery_flag() {
		return query_flag;
	}
	public void setQuery_flag(int query_flag) {
		this.query_flag = query_flag;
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
	 * The Boolean getters use the get prefix because the fields are Boolean wrappers, and
	 * JavaBeans applies the is prefix only to primitive boolean.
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
	public int getAdvertisement_play_time() {
		return advertisement_play_time;
	}
	public void setAdvertisement_play_time(int advertisement_play_time) {
		this.advertisement_play_time = advertisement_play_time;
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
	
	public String getShare_img() {
		return share_img;
	}
	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public Integer getPay_type() {
		return pay_type;
	}
	public void setPay_type(Integer pay_type) {
		this.pay_type = pay_type;
	}
	public Integer getPay_price() {
		return pay_price;
	}
	public void setPay_price(Integer pay_price) {
		this.pay_price = pay_price;
	}
	/**
	 * No unit or bound is applied here, so null and 0 are separate states the caller must handle.
	 */
	public Integer getFree_play_time() {
		return free_play_time;
	}
	public void setFree_play_time(Integer free_play_time) {
		this.free_play_time = free_play_time;
	}
}
