/*
 * Decodes one partner period from a server JSON object into a serializable holder. decodeWithJSON
 * always fills the identity, name, list icon, counts, intro, date and creator. It fills the
 * detail-page stats, share data and music and video lists only when isSimple is true. Music and
 * video entries are handed to the VelvanorMusicInfo and VelvanorVideoInfo decoders.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//推荐 - 合作 - 期
public class PartnerPeriods implements Serializable {
    private static final long serialVersionUID = -3332148958203620360L;
    public String partnerId;//"cooperation_id"
    public String periodId;//"id": "期数id",

    public String periodName;//"period_name": "期数名称",    
    public String listImageUrl;//"icon_img": "期数图片",    
    public int musicNum;//"music_num": "期数包含的音乐数量",    
    public int videoNum;
    public String introduce; //期数简介    "intro": "",    
    public String date;//"time_view": 时间戳，转换为日期字符串
    public Creator creator;//  "author":{ "id": "音乐人id",   "author_name": "音乐人名称",   "icon_img": "音乐人图片" }
    public int listenNum;//"click_value": "期数详情页使用，播放数",    
    public int shareNum;//"share_value": "期数详情页使用，分享数",    
    public int favoriteNum;//"collection_value": "期数详情页使用，收藏数",    
    public String imageUrl;//"period_img": "期数详情页使用，详情中显示的图片",    
    public String shareImgUrl;//"share_img": "期数详情页使用，平台页分享图片",    
    public String shareUrl;//"share_url": "期数详情页使用，平台页分享链接",    
    public ArrayList<VelvanorMusicInfo> musicList;//"music_list": "期数下所有音乐的信息（列表）：如下页面定义接口内返回的音乐内容",    
    public ArrayList<VelvanorVideoInfo> videoList;//"video_list": "期数下所有视频的信息（列表）： 如下页面定义接口内返回的视频内容"
    public ArrayList<PhotoInfo> photoList;

    /**
     * Returns null for a null object. The three getString keys (cooperation_id, id, period_name)
     * must be present, or org.json throws JSONException; the other fields go through Common
     * helpers.
     */
    public static PartnerPeriods decodeWithJSON(JSONObject json,boolean isSimple) throws JSONException {
        if(json==null) return null;
        PartnerPeriods periods = new PartnerPeriods();
        periods.partnerId = json.getString("cooperation_id");
        periods.periodId = json.getString("id");
        periods.periodName = json.getString("period_name");
        periods.listImageUrl = Common.decodeImageUrlWithJSON(json, "icon_img");
        periods.musicNum = Common.decodeJSONInt(json, "music_num");
        periods.videoNum = Common.decodeJSONInt(json, "video_num");
        periods.introduce = Common.decodeJSONString(json, "intro");
        // "time_view" is read as epoch milliseconds; a value of 0 or below stores an empty string,
        // so date is never null after decoding.
        long time = Common.decodeJSONLong(json, "time_view");
        if (time>0) periods.date = Common.converDayTime(new Date(time));
        else periods.date = "";
        // The creator falls back to the application's default creator both when "author" is not
        // usable and when Creator.decodeWithJSON yields null, so creator is never null on return.
        if(Common.isJSONAvailable(json, "author")) periods.creator = Creator.decodeWithJSON(json.getJSONObject("author"));
        if (periods.creator==null) periods.creator = Creator.createDefaultVelvanorCreator(VelvanorApplication.getApplication(), null);
        // The detail fields are read only when isSimple is true; with false, the counts stay 0 and
        // the URLs and lists stay null.
        if(isSimple){
            periods.listenNum = Common.decodeJSONInt(json, "click_value");
            periods.shareNum = Common.decodeJSONInt(json, "share_value");
            periods.favoriteNum = Common.decodeJSONInt(json, "collection_value");
            periods.imageUrl = Common.decodeImageUrlWithJSON(json, "period_img");
            periods.shareImgUrl = Common.decodeImageUrlWithJSON(json, "share_img");
            periods.shareUrl = Common.decodeImageUrlWithJSON(json, "share_url");
            JSONArray ja = Common.decodeJSONArray(json, "music_list");
            // A missing or empty array leaves musicList null instead of empty, and entries that
            // decode to null are dropped, so the list size can differ from musicNum.
            if(ja!=null&&ja.length()>0){
                periods.musicList = new ArrayList<VelvanorMusicInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    VelvanorMusicInfo info = VelvanorMusicInfo.decodeWithJSON(ja.getJSONObject(i));
                    if (info!=null) periods.musicList.add(info);
                }
            }
            // Videos follow the same rule: the list is null when absent or empty, and null entries
            // are skipped. photoList is never set by this method.
            ja = Common.decodeJSONArray(json, "video_list");
            if(ja!=null&&ja.length()>0){
                periods.videoList =new ArrayList<VelvanorVideoInfo>();
                for (int i = 0; i < ja.length(); i++) {
                    VelvanorVideoInfo info = VelvanorVideoInfo.decodeWithJSON(ja.getJSONObject(i));
                    if (info!=null) periods.videoList.add(info);
                }
            }
        }
        return periods;
    }


}
