/*
 * Stores and looks up skin records in shared preferences. The downloaded skins are kept as one
 * JSON array string under PREF_SKIN_INFO, and the skin in use is kept as an int id under
 * PREF_SKIN_USE_ID, where 0 means no stored choice. Every read goes through getDownloadSkinInfo,
 * which parses the whole array again on each call; getSkinInfo and getCurrUseSkinInfo then search
 * that list by id. Writes read the list, change it in memory and save the whole list back through
 * the private addSkinInfo overload, which replaces the stored string.
 */
package com.velvanor.skin.config;

import android.content.Context;
import android.text.TextUtils;

import com.privefen.tienalmusic.data.SkinInfo;
import com.velvanor.skin.util.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkinConfig {

	public static final int FROM_INTERNAL = 0;
	public static final int FROM_EXTERNAL = 1;
	

    public static final int LIST_SELECTOR_DEFAULT = 0;
    public static final int LIST_SELECTOR_TRANSPARENT = 1;
    public static final int LIST_SELECTOR_NONE = 2;

    public static final String NAMESPACE = "http://schemas.android.com/android/skin";
    public static final String ATTR_SKIN_ENABLE = "enable";

    public static final String SKIN_FOLER_NAME = "skin";

    /**
     * SKIN包后缀
     */
    public static final String SKIN_SUFFIX = ".theme";
    public static final String SKIN_FROM = "cn_feng_skin_from";

    public static final String DEFALT_SKIN = "cn_feng_skin_default";
    
    public static final String PREF_CUSTOM_SKIN_PATH = "cn_feng_skin_custom_path";

    /**当前使用的皮肤信息 sharedpreference 中的key*/
	public static final String PREF_SKIN_USE_ID = "skin_use_id";
	/**下载的皮肤信息 sharedpreference 中的key*/
	public static final String PREF_SKIN_INFO = "skin_info";
	
	/**
	 * 拿到当前使用的皮肤信息
	 * @param context
	 * @return 当前使用的皮肤信息
	 */
	public static SkinInfo getCurrUseSkinInfo(Context context) {
		// A missing key reads as 0, so nothing stored gives null here.
		int id = PreferencesUtils.getInt(context, PREF_SKIN_USE_ID, 0);
		if (id != 0) {
			return getSkinInfo(context, id);
		}
		return null;
	}
	
	public static boolean setCurrUseSkinInfo(Context context, SkinInfo skininfo) {
		int id = 0;
		// A null or default skin is saved as 0, which getCurrUseSkinInfo reads back as null. For
		// example, a default skin with id 7 still stores 0.
		if (skininfo != null && !skininfo.isDefault) {
			id = skininfo.id;
		}
		return PreferencesUtils.putInt(context, PREF_SKIN_USE_ID, id);
	}
	
	/**
	 * 拿到下载好的皮肤列表
	 * @param context
	 * @return
	 */
	public static ArrayList<SkinInfo> getDownloadSkinInfo(Context context) {
		try {
			String info = PreferencesUtils.getString(context, PREF_SKIN_INFO);
			// A missing or empty string returns null rather than an empty list, while a stored
			// "[]" gives an empty list.
			if (!TextUtils.isEmpty(info)) {
				ArrayList<SkinInfo> list = new ArrayList<SkinInfo>();
				JSONArray skinInfoArray = new JSONArray(info);
				for (int i = 0; i < skinInfoArray.length(); i++) {
					JSONObject skinObject = skinInfoArray.getJSONObject(i);
					if (skinObject != null) {
						list.add(SkinInfo.decodeJSONToDownloadSkin(skinObject));
					}
				}
				return list;
			}
		} catch (JSONException e) {
			// Malformed JSON falls through to return null, so any entries parsed before the error
			// are dropped.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 根据ID拿到本地皮肤信息
	 * @param context
	 * @param skinId 皮肤ID
	 * @return 本地皮肤信息
	 */
	public static SkinInfo getSkinInfo(Context context, int skinId) {
		// Id 0 stands for "no skin", so the list is not read at all.
		if (skinId == 0) {
			return null;
		}
		ArrayList<SkinInfo> skins = getDownloadSkinInfo(context);
		if (skins != null) {
			for (int i = 0; i < skins.size(); i++) {
				SkinInfo skin = skins.get(i);
				// The first entry with a matching id wins.
				if (skin.id == skinId) {
					return skin;
				}
			}
		}
		return null;
	}

	/**
	 * 删除本地皮肤信息
	 * @param context
	 * @param skinId 皮肤ID
	 * @return 是否删除成功 
	 */
	public static boolean deleteSkinInfo(Context context, int skinId) {
		try {
			ArrayList<SkinInfo> skins = getDownloadSkinInfo(context);
			if (skins != null) {
				for (int i = 0; i < skins.size(); i++) {
					SkinInfo skin = skins.get(i);
					if (skin.id == skinId) {
						 //删除本地包
						if (!TextUtils.isEmpty(skin.localFilePath)) {
							// The package file is removed before the entry. The result of delete
							// is not checked, so the entry is dropped even when the file remains.
							File file = new File(skin.localFilePath);
							if (file.exists()) {
								file.delete();
							}
						}
						// The shortened list is written back, and the result of that write is
						// returned. When no id matches, the method returns false.
						skins.remove(i);//把皮肤信息从sp 中删除
						return addSkinInfo(context, skins);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 添加皮肤信息到sp中
	 * @param context
	 * @param skin 皮肤信息
	 * @return 
	 * @throws JSONException 
	 */
	public static boolean addSkinInfo(Context context, SkinInfo skin) throws JSONException {
		try {
			ArrayList<SkinInfo> skins = getDownloadSkinInfo(context);
			// With nothing stored, the new list holds only this skin, whether or not it is the
			// default.
			if (skins == null) {
				skins = new ArrayList<SkinInfo>();
				skins.add(skin);
			} else {
				if (skin.isDefault) {//默认皮肤放在第1个位置
					if (skins.size() == 0) {
						skins.add(skin);
					} else {
						// Only a default skin already at index 0 is replaced, and the new default
						// is then inserted at the front.
						if (skins.get(0).isDefault) {
							skins.remove(0);
						}
						skins.add(0, skin);
					}
				} else {
					// 覆盖 原有 皮肤包
					for (int i = 0; i < skins.size(); i++) {
						SkinInfo item = skins.get(i);
						// The first entry with the same id is removed and the new one is appended,
						// so re-adding moves it to the end. For example, [A1, B2, C3] plus a new
						// B2 gives [A1, C3, B2].
						if (item.id == skin.id) {
							skins.remove(i);
							break;
						}
					}
					skins.add(skin);
				}
			}
			// The whole list is serialized again, not just the changed entry.
			return addSkinInfo(context, skins);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Encodes each entry and overwrites PREF_SKIN_INFO. A null list stores "[]".
	 */
	private static boolean addSkinInfo(Context context, ArrayList<SkinInfo> skinInfos) throws JSONException {
		JSONArray array = new JSONArray();
		if (skinInfos != null) {
			for (SkinInfo item : skinInfos) {
				array.put(SkinInfo.encodeDownloadSkinToJSON(item));
			}
		}
		// Returns whatever putString reports for the write.
		return PreferencesUtils.putString(context, PREF_SKIN_INFO, array.toString());
	}
}
