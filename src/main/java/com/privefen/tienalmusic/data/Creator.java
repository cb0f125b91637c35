/*
 * Describes the author shown on content, with a JSON decoder and factories for default user, site
 * and logo authors, plus one built from a UserInfo. Fallback nicknames come from string resources,
 * or from fixed literals when no Context is given.
 */
package com.privefen.tienalmusic.data;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Creator implements Serializable {

    /**
     * Defaults to 1; decodeWithJSON overwrites it from "type".
     */
    public int type = 1; // 0 - velvanor, 1 - user
    public String nickName;
    public String headerImgUrl;
    public boolean isVip;
    public String creatorId;
    public int vipLevel;

    public static Creator decodeWithJSON(JSONObject json) throws JSONException {
        Creator creator = new Creator();
        // getString throws JSONException when "id" is missing, so an author without an id fails
        // the enclosing decode.
        creator.creatorId = json.getString("id");
        creator.nickName = Common.decodeJSONString(json, "nick_name");
        if (TextUtils.isEmpty(creator.nickName)) {
            creator.nickName = VelvanorApplication.getApplication().getString(R.string.velvanor_friend);
        }
        creator.type = Common.decodeJSONInt(json, "type");
        creator.vipLevel = Common.decodeJSONInt(json, "vip_level");
        String syncFlg = Common.decodeJSONString(json, "sync_flg");
        boolean needEnc = false;
        // Any sync_flg starting with "Y", such as "Yes" or "Y1", sets needEnc, which is passed to
        // the image URL decoder; null or other values leave it false.
        if (null != syncFlg && syncFlg.startsWith("Y")) {
            needEnc = true;
        }
        // A vipLevel of 0 or below means not VIP; e.g. level 3 gives isVip true.
        if (creator.vipLevel > 0) {
            creator.isVip = true;
        } else {
            creator.isVip = false;
        }
        creator.headerImgUrl = Common.decodeImageUrlWithJSON(json, "url", needEnc);
        return creator;
    }

    public static Creator createDefaultCreator(Context context) {
        Creator creator = new Creator();
        // A null context avoids the resource lookup and falls back to a literal nickname;
        // headerImgUrl stays null.
        if (context != null) {
            creator.nickName = context.getString(R.string.velvanor_friend);
        } else {
            creator.nickName = "天籁网友";
        }
        creator.type = 1;
        creator.isVip = false;
        creator.creatorId = "";
        return creator;
    }

    public static Creator createDefaultVelvanorCreator(Context context, String headerImgUrl) {
        Creator creator = new Creator();
        if (context != null) {
            creator.nickName = context.getString(R.string.velvanor_net);
        } else {
            creator.nickName = "天籁音乐网";
        }
        creator.type = 0;
        creator.isVip = false;
        creator.creatorId = "";
        creator.headerImgUrl = headerImgUrl;
        return creator;
    }

    public static Creator createVelvanorLogoCreator(Context context) {
        Creator creator = new Creator();
        if (context != null) {
            creator.nickName = context.getString(R.string.logo_text);
        } else {
            creator.nickName = "圣地高原·最美天籁";
        }
        // Uses user type 1, unlike the site creator's 0.
        creator.type = 1;
        creator.isVip = false;
        creator.creatorId = "";
        return creator;
    }

    public static Creator createWithUserInfo(UserInfo info) {
        // Returns null for a missing UserInfo or one without an id; otherwise type keeps its
        // default 1 and vipLevel stays 0.
        if (null == info || TextUtils.isEmpty(info.id))
            return null;
        Creator creator = new Creator();
        creator.nickName = info.nickName;
        creator.isVip = info.isVip;
        creator.creatorId = info.id;
        creator.headerImgUrl = info.headerImgUrl;
        return creator;
    }

}
