/*
 * Describes one live broadcast room, with its schedule, stream addresses, advertising and
 * paid-viewing settings. It can be built from a JSON object by decodeWithJSON or from a
 * LivingFlowResponse by to(), and both fill the same public fields. The two paths differ in
 * places. The JSON path runs image and video fields through Common decoders, parses the viewer
 * count from text and decodes related videos. to() copies getter values directly. Neither path
 * sets isPayed.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.talrero.model.LivingFlowResponse;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LivingActivitiesListInfo implements Serializable {
    public int id;
    public String livingId;                    // 直播id
    public String roomId;
    public String starTime;                    // 直播开始时间
    public String endTime;                    // 直播结束时间
    public String title;                    // 直播标题
    public String intro;                    // 直播描述
    public String imgUrl;                    //直播封面
    public String location;                    // 直播位置

    /**
     * The three RTMP fields map to the server keys with suffixes _0, _10 and _20 in that order;
     * the FLV fields follow the same pattern.
     */
    public String rtmpUrl_1;
    public String rtmpUrl_2;
    public String rtmpUrl_3;

    public String flvUrl_1;
    public String flvUrl_2;
    public String flvUrl_3;

    /**
     * Parsed from text in the JSON path, while to() takes the value straight from the response
     * getter.
     */
    public int viewerCount;

    /**
     * In the JSON path this link goes through the image URL decoder, whereas pause_ad_url and
     * play_ad_url are copied as plain strings.
     */
    public String advertisement_url;
    public String advertisement_video;
    public String advertisement_image;
    public int advertisement_play_time;
    public boolean show_top;
    public boolean show_gift;

    public String pause_ad_image;
    public String pause_ad_url;
    public String play_ad_image;
    public String play_ad_pay_value;
    public String play_ad_text;
    public String play_ad_url;
    /**
     * The JSON path reads share_img as a plain string, not through the image URL decoder used for
     * imgUrl.
     */
    public String shareImageUrl;
    public String shareUrl;
    public int current_free_play_time;
    public int is_paid;
    public int pay_type;
    public int pay_price;
    public int play_ad_show_cycle_time;
    /**
     * Filled from the "play_ad_close_cycle_time" key or getter, not a key named hide time.
     */
    public int play_ad_hide_time;
    public int state; // 状态 10-预告；20-直播中；30-直播结束
    public int type; // 0-内部直播间；1-外链直播
    public String anchorName; // 主持名字
    public ArrayList<VelvanorVideoInfo> related_videos;//相关视频


    /**
     * Neither decoder assigns this, so every decoded instance starts with false.
     */
    public boolean isPayed;

    public static LivingActivitiesListInfo decodeWithJSON(JSONObject jsonObject) throws JSONException {

        // A null object gives null, unlike to(), which has no null check.
        if (jsonObject == null)
            return null;

        LivingActivitiesListInfo data = new LivingActivitiesListInfo();
        // The id is an int, while the stream room identifiers below are kept as strings.
        data.id = Common.decodeJSONInt(jsonObject, "id");
        data.livingId = Common.decodeJSONString(jsonObject, "channel_id");
        data.roomId = Common.decodeJSONString(jsonObject, "group_id");
        data.starTime = Common.decodeJSONString(jsonObject, "start_date");
        data.endTime = Common.decodeJSONString(jsonObject, "end_date");
        data.title = Common.decodeJSONString(jsonObject, "name");
        data.intro = Common.decodeJSONString(jsonObject, "intro");
        data.imgUrl = Common.decodeImageUrlWithJSON(jsonObject, "img");
        data.location = Common.decodeJSONString(jsonObject, "site_name");
        data.rtmpUrl_1 = Common.decodeJSONString(jsonObject, "rtmp_downstream_address_0");
        data.rtmpUrl_2 = Common.decodeJSONString(jsonObject, "rtmp_downstream_address_10");
        data.rtmpUrl_3 = Common.decodeJSONString(jsonObject, "rtmp_downstream_address_20");

        data.flvUrl_1 = Common.decodeJSONString(jsonObject, "flv_downstream_address_0");
        data.flvUrl_2 = Common.decodeJSONString(jsonObject, "flv_downstream_address_10");
        data.flvUrl_3 = Common.decodeJSONString(jsonObject, "flv_downstream_address_20");
        // An empty count gives 0; otherwise Integer.parseInt applies, so text such as "12" gives
        // 12 and a non-numeric value throws NumberFormatException rather than JSONException.
        data.viewerCount = TextUtils.isEmpty(Common.decodeJSONString(jsonObject, "online_user_count")) ?
                0 : Integer.parseInt(Common.decodeJSONString(jsonObject, "online_user_count"));
        // Image and link fields use the image decoder, and advertisement_video uses the video
        // decoder.
        data.advertisement_url = Common.decodeImageUrlWithJSON(jsonObject, "advertisement_url");
        data.advertisement_video = Common.decodeVideoUrlWithJSON(jsonObject, "advertisement_video");
        data.advertisement_image = Common.decodeImageUrlWithJSON(jsonObject, "advertisement_image");
        data.advertisement_play_time = Common.decodeJSONInt(jsonObject, "advertisement_play_time");
        data.show_top = Common.decodeJSONBoolean(jsonObject, "show_top");
        data.show_gift = Common.decodeJSONBoolean(jsonObject, "show_gift");

        // Related videos are built from the "related_videos" array by a dedicated decoder; the
        // to() path never fills this field.
        data.related_videos = VelvanorVideoInfo.decodeWithJSONLivingRelate(Common.decodeJSONArray(jsonObject, "related_videos"));

        // 付费直播间相关的信息
        data.pause_ad_image = Common.decodeImageUrlWithJSON(jsonObject, "pause_ad_image");
        data.pause_ad_url = Common.decodeJSONString(jsonObject, "pause_ad_url");
        data.play_ad_image = Common.decodeImageUrlWithJSON(jsonObject, "play_ad_image");
        data.play_ad_pay_value = Common.decodeJSONString(jsonObject, "play_ad_pay_value");
        data.play_ad_text = Common.decodeJSONString(jsonObject, "play_ad_text");
        data.play_ad_url = Common.decodeJSONString(jsonObject, "play_ad_url");
        data.shareImageUrl = Common.decodeJSONString(jsonObject, "share_img");
        data.shareUrl = Common.decodeJSONString(jsonObject, "share_url");
        data.current_free_play_time = Common.decodeJSONInt(jsonObject, "current_free_play_time");
        data.is_paid = Common.decodeJSONInt(jsonObject, "is_paid");
        data.pay_type = Common.decodeJSONInt(jsonObject, "pay_type");
        data.pay_price = Common.decodeJSONInt(jsonObject, "pay_price");
        data.play_ad_show_cycle_time = Common.decodeJSONInt(jsonObject, "play_ad_show_cycle_time");
        // The hide time is read from "play_ad_close_cycle_time", as in to().
        data.play_ad_hide_time = Common.decodeJSONInt(jsonObject, "play_ad_close_cycle_time");

        // 状态 10-预告；20-直播中；30-直播结束
        data.state = Common.decodeJSONInt(jsonObject, "state");
        // 类型 0-内部直播间；1-外链直播
        data.type = Common.decodeJSONInt(jsonObject, "type");

        return data;
    }

    /**
     * Direct field mapping. Unlike the JSON path, image URLs are not decoded and related_videos is
     * left null; absent flags and ad cycle times give false and 0, as there. A null argument throws.
     */
    public static LivingActivitiesListInfo to(LivingFlowResponse jsonObject){

        // Fields are copied in the same order as decodeWithJSON, so a new field should be added to
        // both methods.
        LivingActivitiesListInfo data = new LivingActivitiesListInfo();
        data.id = jsonObject.getId();
        data.livingId = jsonObject.getChannel_id();
        data.roomId = jsonObject.getGroup_id();
        data.starTime = jsonObject.getStart_date();
        data.endTime = jsonObject.getEnd_date();
        data.title = jsonObject.getName();
        data.intro = jsonObject.getIntro();
        data.imgUrl = jsonObject.getImg();
        data.location = jsonObject.getSite_name();
        data.rtmpUrl_1 = jsonObject.getRtmp_downstream_address_0();
        data.rtmpUrl_2 = jsonObject.getRtmp_downstream_address_10();
        data.rtmpUrl_3 = jsonObject.getRtmp_downstream_address_20();

        data.flvUrl_1 = jsonObject.getFlv_downstream_address_0();
        data.flvUrl_2 = jsonObject.getFlv_downstream_address_10();
        data.flvUrl_3 = jsonObject.getFlv_downstream_address_20();
        // The viewer count is taken as given here, without the empty-text check used in the JSON
        // path.
        data.viewerCount =  jsonObject.getOnline_user_count();
        data.advertisement_url = jsonObject.getAdvertisement_url();
        data.advertisement_video = jsonObject.getAdvertisement_video();
        data.advertisement_image = jsonObject.getAdvertisement_image();
        data.advertisement_play_time = jsonObject.getAdvertisement_play_time();
        data.show_top = Boolean.TRUE.equals(jsonObject.getShow_top());
        data.show_gift = Boolean.TRUE.equals(jsonObject.getShow_gift());

        // 付费直播间相关的信息
        data.pause_ad_image = jsonObject.getPause_ad_image();
        data.pause_ad_url = jsonObject.getPause_ad_url();
        data.play_ad_image = jsonObject.getPlay_ad_image();
        data.play_ad_pay_value = jsonObject.getPlay_ad_pay_value();
        data.play_ad_text = jsonObject.getPlay_ad_text();
        data.play_ad_url = jsonObject.getPlay_ad_url();
        data.shareImageUrl = jsonObject.getShare_img();
        data.shareUrl = jsonObject.getShare_url();
        data.current_free_play_time = jsonObject.getCurrent_free_play_time();
        data.is_paid = jsonObject.getIs_paid();
        data.pay_type = jsonObject.getPay_type();
        data.pay_price = jsonObject.getPay_price();
        // Both cycle times fall back to 0 when the getter returns null, matching how the JSON path
        // leaves absent numbers.
        data.play_ad_show_cycle_time = jsonObject.getPlay_ad_show_cycle_time() != null ? jsonObject.getPlay_ad_show_cycle_time() : 0;
        data.play_ad_hide_time = jsonObject.getPlay_ad_close_cycle_time() != null ? jsonObject.getPlay_ad_close_cycle_time() : 0;

        // 状态 10-预告；20-直播中；30-直播结束
        data.state = jsonObject.getState();
        // 类型 0-内部直播间；1-外链直播
        data.type = jsonObject.getType();

        return data;
    }


}
