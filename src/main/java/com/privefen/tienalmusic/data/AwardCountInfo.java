/*
 * Turns a JSON response into an AwardCountInfo holding the remaining count, dialog switch, dialog
 * image and an optional nested SettingInfo. decodeWithJSON reads the flat string fields through
 * Common.decodeJSONString and hands the "setting" object to SettingInfo.decodeWithJSON.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class AwardCountInfo {

    public String last_count;

    /**
     * 弹窗开关
     */
    public String show_dialog;

    /**
     * 弹窗图片
     */
    public String image;

    /**
     * 弹窗提示设定
     */
    public SettingInfo setting;
    
    /**
     * Every top-level value, including the count and the dialog switch, is kept as a String, so
     * callers must parse them themselves.
     */
    public static AwardCountInfo decodeWithJson(final JSONObject json)
            throws JSONException {
        AwardCountInfo awardCountInfo = new AwardCountInfo();
        awardCountInfo.last_count = Common.decodeJSONString(json, "last_count");
        awardCountInfo.show_dialog = Common.decodeJSONString(json, "show_dialog");
        awardCountInfo.image = Common.decodeJSONString(json, "image");

        // When "setting" is absent or JSON null the field stays null, so readers must null-check
        // setting before use.
        if (!json.isNull("setting"))
            awardCountInfo.setting = SettingInfo.decodeWithJson(json.getJSONObject("setting"));

        return awardCountInfo;
    }

    /**
     * Flat holder for the dialog prompt settings; its decoder reads ten keys named exactly as the
     * fields, all as Strings, including the date, flag and timestamp values.
     */
    public static class SettingInfo {
        public String id;
        public String activityId;
        public String name;
        public String userId;
        public String todayShow;
        public String setTodayShowDate;
        public String neverShow;
        public String setNeverShowDate;
        public String timestamp;
        public String info;

        public static SettingInfo decodeWithJson(final JSONObject json)
                throws JSONException {
            SettingInfo settingInfo = new SettingInfo();
            settingInfo.id = Common.decodeJSONString(json, "id");
            settingInfo.activityId = Common.decodeJSONString(json, "activityId");
            settingInfo.name = Common.decodeJSONString(json, "name");
            settingInfo.userId = Common.decodeJSONString(json, "userId");
            settingInfo.todayShow = Common.decodeJSONString(json, "todayShow");
            settingInfo.setTodayShowDate = Common.decodeJSONString(json, "setTodayShowDate");
            settingInfo.neverShow = Common.decodeJSONString(json, "neverShow");
            settingInfo.setNeverShowDate = Common.decodeJSONString(json, "setNeverShowDate");
            settingInfo.timestamp = Common.decodeJSONString(json, "timestamp");
            settingInfo.info = Common.decodeJSONString(json, "info");
            return settingInfo;
        }

    }

}
