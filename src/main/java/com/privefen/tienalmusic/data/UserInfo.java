/*
 * Holds the logged-in user's profile, VIP status and download quotas. decodeWithJSON fills it from
 * server JSON, and encodeToJSON writes the same keys back so the persisted string can be decoded
 * again with the same method. isVip is never stored; every decode recomputes it from vip_level.
 * The two download helpers read the remaining-quota fields that the decoder fills.
 */
package com.privefen.tienalmusic.data;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本用户相关数据
 *
 */
public class UserInfo implements Serializable{

	/**  用户ID */
	public String id;
	/**  用户昵称 */
	public String nickName;
	/** userSig */
	public String userSig;
	/**  账号 */
	public String email;
	/**  手机号码 */
	public String phoneNum;
	/**  头像 */
	public String headerImgUrl;
	/**  性别 */
	public String sex;
	/**  VIP等级, 大于0为VIP */
	public int vipLevel;
	/**  是否是vip */
	public boolean isVip;
	/**  VIP到期时间 */
	public long vipOverdueDate;
	/**  VIP剩余时间 */
	public long vipRemainTime;
	/**  是否提示订购 0:不提示; 1:提示*/
	public int isTip = 1;
	public String weiXinId;
	public String weiXinUnionId;
	/** 下载剩余VIP次数 */
	public int surplusDownloadNum;
	/** 下载总VIP次数 */
	public int downloadNum;
	/** 下载免费使用剩余次数 */
	public int surplusFreeDownloadNum;
	/** 下载免费使用总次数 */
	public int freeDownloadNum;
	/** 雪域币 */
	public int velvanorCoin;
	/**
	 * Neither of the JSON methods here reads or writes this field.
	 */
	public int userType;

	/**
	 * 用户可下载音频数量
	 */
	public int getAvailableFreeDownloadNum(){
		// Non-VIP users always get 0; a VIP with 3 VIP downloads and 2 free downloads left gets 5.
		// Unlike hasDownloadNum, this depends on isVip.
		if(isVip){
			return surplusDownloadNum + surplusFreeDownloadNum;
		}else{
			return 0;
		}
	}

	public static UserInfo decodeWithJSON(JSONObject jsonObject,boolean isFull) throws JSONException{
		UserInfo user = new UserInfo();
		// getString throws JSONException when id is missing, so no partial user is returned.
		user.id=jsonObject.getString("id");
		user.email=Common.decodeJSONString(jsonObject, "email");
		user.phoneNum=Common.decodeJSONString(jsonObject, "mobile");
		if(isFull){
			// Only a full decode reads sync_flg, passing true when it starts with "Y".
			user.headerImgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img",Common.decodeJSONString(jsonObject, "sync_flg").startsWith("Y"));
		}else{
			user.headerImgUrl=Common.decodeImageUrlWithJSON(jsonObject, "img");
		}

		user.nickName=Common.decodeJSONString(jsonObject, "nick_name");
		user.sex=Common.decodeJSONString(jsonObject, "sex");
		
		user.vipLevel=Common.decodeJSONInt(jsonObject, "vip_level");
		user.vipOverdueDate=Common.decodeJSONLong(jsonObject, "overdue_date");	
		user.vipRemainTime=Common.decodeJSONLong(jsonObject, "vip_remain_time");	
		// Derived rather than read: any vip_level above 0 makes the user a VIP.
		user.isVip=user.vipLevel>0;
		
		// The has checks keep isTip at its default of 1 and userSig null when the server omits
		// those keys.
		if(jsonObject.has("is_tip")){
			user.isTip=Common.decodeJSONInt(jsonObject, "is_tip");
		}
		
		if(jsonObject.has("userSig")){
			user.userSig=Common.decodeJSONString(jsonObject, "userSig");
		}

		user.weiXinId = Common.decodeJSONString(jsonObject,"weixin_id");
		user.weiXinUnionId = Common.decodeJSONString(jsonObject,"unionid");

		/** 下载总VIP次数 */
		user.downloadNum=Common.decodeJSONInt(jsonObject, "download_num");
		/** 下载剩余VIP次数 */
		user.surplusDownloadNum=Common.decodeJSONInt(jsonObject, "surplus_download_num");
		/** 下载免费使用总次数 */
		user.freeDownloadNum=Common.decodeJSONInt(jsonObject, "free_download_num");
		/** 下载免费使用剩余次数 */
		user.surplusFreeDownloadNum=Common.decodeJSONInt(jsonObject, "surplus_free_download_num");
		/** 雪域币 */
		user.velvanorCoin=Common.decodeJSONInt(jsonObject, "velvanor_coin");
		return user;
	}

	/**
	 * 是否还有可下载次数
	 * @return
	 */
	public boolean hasDownloadNum(){
		// Ignores isVip, so a non-VIP with free downloads left returns true while
		// getAvailableFreeDownloadNum returns 0.
		return surplusDownloadNum>0 || surplusFreeDownloadNum>0;
	}

	//登录数据持久化
	public static String encodeToJSON(UserInfo userInfo) throws JSONException{
		// org.json's put drops a key whose value is null, so null strings such as userSig are left
		// out of the output. decodeWithJSON's has check then keeps userSig null.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id",userInfo.id);
		jsonObject.put("email",userInfo.email);
		jsonObject.put("mobile",userInfo.phoneNum);
		jsonObject.put("img",userInfo.headerImgUrl);
		jsonObject.put("nick_name",userInfo.nickName);
		jsonObject.put("sex",userInfo.sex);
		jsonObject.put("vip_level",userInfo.vipLevel);
		jsonObject.put("overdue_date",userInfo.vipOverdueDate);
		/** VIP剩余时间 */
		jsonObject.put("vip_remain_time",userInfo.vipRemainTime);
		jsonObject.put("is_tip",userInfo.isTip);
		jsonObject.put("weixin_id",userInfo.weiXinId);
		jsonObject.put("unionid",userInfo.weiXinUnionId);
		jsonObject.put("userSig",userInfo.userSig);
		jsonObject.put("download_num",userInfo.downloadNum);
		jsonObject.put("surplus_download_num",userInfo.surplusDownloadNum);
		jsonObject.put("free_download_num",userInfo.freeDownloadNum);
		jsonObject.put("surplus_free_download_num",userInfo.surplusFreeDownloadNum);
		jsonObject.put("velvanor_coin",userInfo.velvanorCoin);

		return jsonObject.toString();
	}
}
