/*
 * Keeps app settings and cached server data in a single private SharedPreferences file behind a
 * lazily created singleton. The constructor opens that file and registers the instance as its
 * change listener. Each getter reads one key with a fixed default, and each setter writes it with
 * a synchronous commit. Structured values such as user info, banners, gifts and ring lists are
 * stored as JSON text and decoded on every read. Search history and finished uploads are stored as
 * delimiter-joined strings. Committed changes to the play-and-download, user-info and play-mode
 * keys are passed on to the application object through onSharedPreferenceChanged.
 */
package com.privefen.tienalmusic.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.fenlalin.api.dto.SharedSettingDto;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.CrbtBoxUserId;
import com.privefen.tienalmusic.data.GiftListResult;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.ServiceApiConfig;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UnicomAuthToken;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VelvanorPreferencesSetting implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	/**
	 * Every key below lives in this one file, so renaming it makes all previously saved values
	 * unreachable.
	 */
	public static final String PREFS_NAME = "com.velvanor.music.PrefsFile";
	public static final String KEY_VERSION_CODE = "version_code";
	public static final String KEY_LAST_TRACK_ID = "last_track_id";
	public static final String KEY_LAST_PLAY_MODE = "last_play_mode";
	public static final String KEY_TRACK_LIST_LAST_UPDATE = "tracklist_last_update";
	public static final String KEY_MUSIC_FAVORITE_UPDATE_TIME = "music_favorite_update_time";
	public static final String KEY_VIDEO_FAVORITE_UPDATE_TIME = "video_favorite_update_time";
	public static final String KEY_SINGER_FAVORITE_UPDATE_TIME = "singer_favorite_update_time";
	public static final String KEY_TRACKLIST_FAVORITE_UPDATE_TIME = "tracklist_favorite_update_time";
	public static final String KEY_LOCK_LRC = "lock_lrc";
	public static final String KEY_USER_INFO = "user_info";
	public static final String KEY_CODE_AUTHTOKEN = "code_auth_token";
	public static final String KEY_THIS_PHONE_NUM = "this_phone_num";
	public static final String KEY_CHANGE_RING = "change_ring";
	public static final String KEY_CHANGE_RING_MUSIC = "change_ring_music";
	/**
	 * Used only as suffixes after a caller-supplied key, so several box records can coexist, e.g.
	 * key "abc" gives "abccrbt_box_vip_userId".
	 */
	public static final String KEY_CRBT_BOX_VIP_USERID = "crbt_box_vip_userId";
	public static final String KEY_CRBT_BOX_VIP_BOXID = "crbt_box_vip_boxId";
	public static final String KEY_CHECK_TRACKLIST = "check_tracklist";
	public static final String KEY_PLAYING_AND_DOWN = "playing_and_down";
	public static final String KEY_CREATE_WIDGET = "create_widget";
	public static final String KEY_SEARCH_HISTORY = "search_history";
	public static final String KEY_SCENE_SEARCH_HISTORY = "scene_search_history";
	public static final String KEY_ADD_PLAYLIST_MODE = "add_playlist_mode";
	public static final String KEY_SCENE_LAST_UPDATE = "scene_last_update";//场景最后更新时间
	public static final String KEY_LANGUAGE = "language";//语言设置
	public static final String KEY_ISLANGUAGE = "is_setting_language";
	public static final String KEY_DEL_CHANT = "del_chant";
	public static final String KEY_SERVICE_M_API = "m_api";
	public static final String KEY_SERVICE_T_API = "t_api";
	public static final String KEY_SERVICE_U_API = "u_api";
	public static final String KEY_LRC_LANGUAGE = "lrc_language";
	public static final String KEY_RING = "ring_setting";
	public static final String KEY_FLOW = "flow";
	public static final String KEY_FIRST_ENTER = "first_enter";
	public static final String KEY_SKIN_NEW = "skin_new";
	public static final String KEY_LOCAL_MUSIC_COUNT = "local_music_count";
	public static final String KEY_VERSION_ERROR_COUNT = "version_error_count";
	public static final String KEY_MUSIC_UPLOADING = "music_uploading";
	public static final String KEY_MUSIC_UPLOADING_COMPLETE = "music_uploading_complete";

	/**
	 * Used as a prefix with the view type appended, so view type 2 reads and writes
	 * "lving_free_play2".
	 */
	public static final String KEY_LIVING_FREE_PLAY =  "lving_free_play";
	public static final String KEY_AD_INFO = "ad_info";
	public static final String KEY_URL_IMAGE = "common_url_image";
	public static final String KEY_URL_VIDEO = "common_url_video";
	public static final String KEY_URL_MUSIC = "common_url_music";
	public static final String KEY_URL_LRC = "common_url_lrc";
	public static final String KEY_LIVING_GIFT_LIST = "living_gift_list";

	
	/**
	 * Shared instance held statically; it stays null until one of the getInstance overloads first
	 * runs.
	 */
	public static VelvanorPreferencesSetting pThis;
	
	/**
	 * Only the first call's context is used; later calls return the existing instance and ignore
	 * their argument.
	 */
	public static synchronized VelvanorPreferencesSetting getInstance(Context context) {
		if (pThis == null) {
			pThis = new VelvanorPreferencesSetting(context);
		}
		return pThis;
	}
	
	/**
	 * Falls back to the application object as context when no instance exists yet; unlike the
	 * overload above it takes no lock.
	 */
	public static VelvanorPreferencesSetting getInstance() {
		if (pThis == null) {
			pThis = new VelvanorPreferencesSetting(VelvanorApplication.getApplication());
		}
		return pThis;
	}

	private Context mContext = null;
	private SharedPreferences mSharedPreferences = null;
	private VelvanorApplication mApplication = null;
	
	private VelvanorPreferencesSetting(Context context) {
		mContext = context;
		// Taken from the static application getter rather than from the passed context, so the VIP
		// check and change callbacks always reach the application object.
		mApplication = VelvanorApplication.getApplication();
		mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Registration makes onSharedPreferenceChanged run for writes made through this
		// SharedPreferences file.
		mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}
	
	public SharedPreferences getSharedPreferences() {
		return mSharedPreferences;
	}

	/**
	 * Types 1, 2 and 3 select the M, T and U flags, each open by default until a config is saved;
	 * any other number reports closed.
	 */
	public boolean isServiceApiOpen(int serviceApiType) {
		SharedPreferences sp = getSharedPreferences();
		switch (serviceApiType) {
		case 1:
			return sp.getBoolean(KEY_SERVICE_M_API, true); 
		case 2:
			return sp.getBoolean(KEY_SERVICE_T_API, true);
		case 3:
			return sp.getBoolean(KEY_SERVICE_U_API, true);
		default:
			return false;
		}
	}
	
	public void setServiceApiOpen(ServiceApiConfig serviceApiConfig) {
		// A null config writes nothing, so the previous flags (or the open defaults) stay in
		// force; otherwise all three flags land in one commit.
		if (serviceApiConfig != null) {
			SharedPreferences sp = getSharedPreferences();
			Editor editor = sp.edit();
			
			editor.putBoolean(KEY_SERVICE_M_API, serviceApiConfig.isMOpen);
			editor.putBoolean(KEY_SERVICE_U_API, serviceApiConfig.isUOpen);
			editor.putBoolean(KEY_SERVICE_T_API, serviceApiConfig.isTOpen);
			
			editor.commit();
		}
	}
	
	/*
	 * 获取语言设置
	 */
	public int getLanguageSetting(){
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until a language has been saved.
		return sp.getInt(KEY_LANGUAGE, 0);
	}
	
	/*
	 * 保存语言设置
	 */
	public void saveLanguageSetting(int language){
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_LANGUAGE,language);
		editor.commit();
	}
	
	/*
	 * 是否设置语言
	 */
	public boolean getIsLanguageSetting(){
		SharedPreferences sp = getSharedPreferences();
		return sp.getBoolean(KEY_ISLANGUAGE, false);
	}
	
	/*
	 * 是否设置过语言,设置过为true
	 */
	public void saveIsLanguageSetting(){
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		// Only ever stores true; this class has no call that clears the flag again.
		editor.putBoolean(KEY_ISLANGUAGE, true);
		editor.commit();
	}
	
	public int getLivingFreePlayTimeSetting(int viewType){
		SharedPreferences sp = getSharedPreferences();
		// Each view type has its own counter, defaulting to 0.
		return sp.getInt(KEY_LIVING_FREE_PLAY + viewType, 0);
	}
	
	public void setLivingFreePlayTimeSetting(int viewType,int time){
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_LIVING_FREE_PLAY  + viewType,time);
		editor.commit();
	}
	
	/**
	 * 返回true代表保存成功，false代表保存失败
	 */
	public boolean saveSearchHistory(String sourceSearchHistory, String historyKey) {
		// Starts empty so that a null or empty term falls through and stores "", which clears the
		// history under this key.
		String lastHistory = "";
		SharedPreferences sp = getSharedPreferences(); 
		if (!TextUtils.isEmpty(sourceSearchHistory)) {
			String oldSearchHistory = sp.getString(historyKey, "");
			if (!TextUtils.isEmpty(oldSearchHistory)) {
				// Entries are joined with "-", newest first; a term that itself contains "-" is
				// split into several entries when read back.
				String[] histories = oldSearchHistory.split("-");
				// Keeps at most 9 older entries; the bound is raised by one when the new term is
				// found among them, so the stored list never exceeds 10.
				int max = 9;
				
				for(int i = 0; i < histories.length && i < max; i++) {
					// Drops the old copy of a repeated term so it moves to the front. Example:
					// stored "a-b-c", new "b": "a" is kept, "b" is skipped and max becomes 10, "c"
					// is kept, giving "-a-c" and finally "b-a-c".
					if(histories[i].equals(sourceSearchHistory)) {
						max++;
					} else {
						lastHistory = lastHistory + "-" + histories[i];
					}
				}
			}
			
			lastHistory = sourceSearchHistory + lastHistory;
		}
		
		Editor editor = sp.edit();
		editor.putString(historyKey, lastHistory);
		
		// Returns the commit result, so false means the write did not reach storage.
		return editor.commit();
	}
	
	public ArrayList<String> getSearchHistory(String historyKey) {
		SharedPreferences sp = getSharedPreferences(); 
		String searchHistory = sp.getString(historyKey, "");
		
		// Returns null, not an empty list, when nothing is stored, so callers must check for null.
		if (!TextUtils.isEmpty(searchHistory)) {
			String[] histories = searchHistory.split("-");
			
			if (histories != null && histories.length > 0) {
				ArrayList<String> values = new ArrayList<String>();
				
				for(String item : histories) {
					values.add(item);
				}

				return values;
			}
		}
		return null;
	}
	
	
	/**
	 * General search and scene search share the same routine but keep separate histories under
	 * their own keys.
	 */
	public boolean saveSearchHistory(String sourceSearchHistory) {
		return saveSearchHistory(sourceSearchHistory, KEY_SEARCH_HISTORY);
	}
	
	public ArrayList<String> getSearchHistory() {
		return getSearchHistory(KEY_SEARCH_HISTORY);
	}
	
	
	
	public boolean saveSceneSearchHistory(String sourceSearchHistory) {
		return saveSearchHistory(sourceSearchHistory, KEY_SCENE_SEARCH_HISTORY);
	}
	
	public ArrayList<String> getSceneSearchHistory() {
		return getSearchHistory(KEY_SCENE_SEARCH_HISTORY);
	}
	
	
	public void savePlaylistAddMode(int addMode) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putInt(KEY_ADD_PLAYLIST_MODE, addMode);
		editor.commit();
	}
	
	public int getPlaylistAddMode() {
		SharedPreferences sp = getSharedPreferences(); 
		// Add mode defaults to 1 when never saved.
		return sp.getInt(KEY_ADD_PLAYLIST_MODE, 1);
	}
	
	public String getLastTrackId() {
		SharedPreferences sp = getSharedPreferences(); 
		// An empty string means no track has been recorded yet.
		return sp.getString(KEY_LAST_TRACK_ID, "");
	}
	
	public void setLastTrackId(String lastTrackId) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putString(KEY_LAST_TRACK_ID, lastTrackId);
		editor.commit();
	}
	
	public PlaylistPlaybackMode getLastPlaybackMode() {
		SharedPreferences sp = getSharedPreferences(); 
		// The mode is stored as an int through PlaylistPlaybackMode's toInt and fromInt, and a
		// missing value reads as fromInt(0).
		return PlaylistPlaybackMode.fromInt(sp.getInt(KEY_LAST_PLAY_MODE, 0));
	}
	
	public void setLastPlaybackMode(PlaylistPlaybackMode lastPlayMode) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putInt(KEY_LAST_PLAY_MODE, PlaylistPlaybackMode.toInt(lastPlayMode));
		editor.commit();
	}

	
	public boolean isPlayingAndDown() {
		SharedPreferences sp = getSharedPreferences(); 
		// A stored true counts only while the application reports a VIP user, so non-VIP users
		// always get false.
		return sp.getBoolean(KEY_PLAYING_AND_DOWN, false) && mApplication.isVipUser();
	}
	
	public void setIsPlayingAndDown(boolean isPlayingAndDown) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putBoolean(KEY_PLAYING_AND_DOWN, isPlayingAndDown);
		editor.commit();
	}
	
	public boolean isOpenLockLrc() {
		SharedPreferences sp = getSharedPreferences(); 
		return sp.getBoolean(KEY_LOCK_LRC, false);
	}
	
	public void setOpenLockLrc(boolean isOpenLockLrc) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putBoolean(KEY_LOCK_LRC, isOpenLockLrc);
		editor.commit();
	}
	
	public boolean isCreateWidget() {
		SharedPreferences sp = getSharedPreferences();
		// Returns the stored flag, which is false until setCreateWidget(true) has been called.
		if (sp.getBoolean(KEY_CREATE_WIDGET, false)) {
			return true;
		}
		return false;
	}
	
	public void setCreateWidget(boolean isCreate) {
		SharedPreferences sp = getSharedPreferences(); 
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CREATE_WIDGET, isCreate);
		editor.commit();
	}

	
	public boolean saveUserInfo(UserInfo userInfo) {
		// Returns false when encoding throws, or otherwise the commit result. A committed change
		// to this key reaches onSharedPreferenceChanged, which notifies the application of a
		// login-state change.
		try {
			SharedPreferences sp = getSharedPreferences();
			final Editor edit = sp.edit();
			edit.putString(KEY_USER_INFO, UserInfo.encodeToJSON(userInfo));
			return edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public UserInfo getUserInfo() {
		try {
			SharedPreferences sp = getSharedPreferences();
			final String userInfo = sp.getString(KEY_USER_INFO, "");
			// No stored user, or text that fails to parse, yields null.
			if (TextUtils.isEmpty(userInfo)) {
				return null;
			}
			
			return UserInfo.decodeWithJSON(new JSONObject(userInfo), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public boolean saveAdInfoList(ArrayList<BannerInfo> adInfoList) {
		try {
			SharedPreferences sp = getSharedPreferences();
			final Editor edit = sp.edit();
			// Whatever encodeToJsonList produces must be an object holding a "banner_list" array,
			// because getAdInfoList reads it back in that shape.
			edit.putString(KEY_AD_INFO, BannerInfo.encodeToJsonList(adInfoList));
			return edit.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public ArrayList<BannerInfo> getAdInfoList() {
		try {
			SharedPreferences sp = getSharedPreferences();
			final String adInfo = sp.getString(KEY_AD_INFO, "");
			if (TextUtils.isEmpty(adInfo)) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(adInfo);
			// A missing "banner_list" throws JSONException and the method returns null through the
			// catch below.
			JSONArray banners = jsonObject.getJSONArray("banner_list");
			if (banners == null) {
				return null;
			}
			ArrayList<BannerInfo> list = new ArrayList<BannerInfo>();
			for (int i = 0; i < banners.length(); i++) { 
				JSONObject json = (JSONObject) banners.get(i);
				BannerInfo info = BannerInfo.decodeToJson(json);
				// Entries that decode to null are skipped, so the list can be shorter than the
				// stored array.
				if (info != null) {
					list.add(info);
				}
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Stores the server text as given; parsing happens only when getLivingGiftList reads it.
	 */
	public boolean saveLivingGiftList(String giftListString) {
			SharedPreferences sp = getSharedPreferences();
			final Editor edit = sp.edit();
			edit.putString(KEY_LIVING_GIFT_LIST, giftListString);
			return edit.commit();
	}
	
	public ArrayList<GiftListResult> getLivingGiftList() {
		try {
			SharedPreferences sp = getSharedPreferences();
			final String giftList = sp.getString(KEY_LIVING_GIFT_LIST, "");
			if (TextUtils.isEmpty(giftList)) {
				return null;
			}
			JSONObject jsonObject = new JSONObject(giftList);
			JSONArray gifts = jsonObject.getJSONArray("data");
			// An absent or empty "data" array yields null rather than an empty list.
			if (gifts == null || gifts.length() <= 0) {
				return null;
			}
			ArrayList<GiftListResult> list = new ArrayList<GiftListResult>();
			for (int i = 0; i < gifts.length(); i++) { 
				JSONObject json = gifts.getJSONObject(i);
				GiftListResult info = GiftListResult.decodeWithJSON(json);
				if (info != null) {
					list.add(info);
				}
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取播单最后更新时间
	 */
	public long getTrackListLastUpdateTime() {
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until a track-list update time has been saved.
		return sp.getLong(KEY_TRACK_LIST_LAST_UPDATE, 0);
	}
	
		
	/**
	 * 设置播单最后更新时间
	 */
	public void setTrackListLastUpdateTime(long lastUpdateTime) {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		edit.putLong(KEY_TRACK_LIST_LAST_UPDATE, lastUpdateTime);
		edit.commit();
	}
	
	/**
	 * 获取场景最后更新时间
	 */
	public long getSceneLastUpdateTime() {
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until a scene update time has been saved.
		return sp.getLong(KEY_SCENE_LAST_UPDATE, 0);
	}
	
	/**
	 * 设置场景最后更新时间
	 */
	public void setSceneLastUpdateTime(long lastUpdateTime) {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		edit.putLong(KEY_SCENE_LAST_UPDATE, lastUpdateTime);
		edit.commit();
	}
	
	/**
	 * 获取收藏最后更新时间，未知类型返回0
	 */
	public long getFavoriteLastUpdateTime(int favoriteType) {
		// Types 0, 1, 2 and 10 map to music, video, singer and track-list keys. A known type never
		// saved returns -1 and an unknown type returns 0, so callers can tell the two cases apart.
		SharedPreferences sp = getSharedPreferences();
		if (favoriteType == 0) {
			return sp.getLong(KEY_MUSIC_FAVORITE_UPDATE_TIME, -1);
		} else if (favoriteType == 1) {
			return sp.getLong(KEY_VIDEO_FAVORITE_UPDATE_TIME, -1);
		} else if (favoriteType == 2) {
			return sp.getLong(KEY_SINGER_FAVORITE_UPDATE_TIME, -1);
		} else if (favoriteType == 10) {
			return sp.getLong(KEY_TRACKLIST_FAVORITE_UPDATE_TIME, -1);
		}
		
		return 0;
	}
	
	/**
	 * 设置收藏最后更新时间
	 */
	public void setFavoriteLastUpdateTime(long lastUpdateTime, int favoriteType) {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		
		if (favoriteType == 0) {
			edit.putLong(KEY_MUSIC_FAVORITE_UPDATE_TIME, lastUpdateTime);
		} else if (favoriteType == 1) {
			edit.putLong(KEY_VIDEO_FAVORITE_UPDATE_TIME, lastUpdateTime);
		} else if (favoriteType == 2) {
			edit.putLong(KEY_SINGER_FAVORITE_UPDATE_TIME, lastUpdateTime);
		} else if (favoriteType == 10) {
			edit.putLong(KEY_TRACKLIST_FAVORITE_UPDATE_TIME, lastUpdateTime);
		} else {
			// An unknown type returns before committing, so nothing is written.
			return;
		}
		
		edit.commit();
	}
	
	public void setChangeRing(ArrayList<RecordInfo> changeRingList) {
		// A null list is stored as "[]". If encoding throws partway, changeRings is still "[]", so
		// the stored list ends up empty rather than partly written.
		JSONArray jsonArray = null;
		String changeRings = "[]";
		if (changeRingList != null) {
			try {
				jsonArray = new JSONArray();
				for (RecordInfo ringInfo : changeRingList) {
					jsonArray.put(RecordInfo.encodeToJSON(ringInfo));
				}
				changeRings = jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		edit.putString(KEY_CHANGE_RING, changeRings);
		edit.commit();
		
	}
	
	public ArrayList<RecordInfo> getChangeRing() {
		// Never returns null. On a parse error, the entries decoded before the failure are
		// returned, so a failure at index 2 yields entries 0 and 1.
		ArrayList<RecordInfo> changeRingList = new ArrayList<RecordInfo>();
		SharedPreferences sp = getSharedPreferences();
		final String changeRing = sp.getString(KEY_CHANGE_RING, "");
		if (TextUtils.isEmpty(changeRing)) {
			return changeRingList;
		}
		try {
			JSONArray jsonArray = new JSONArray(changeRing);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					changeRingList.add(RecordInfo.decodeWithJSON(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return changeRingList;
	}
	
	/**
	 * Counts stored elements without decoding them.
	 */
	public int getChangeRingSize() {
		final SharedPreferences sp = getSharedPreferences();
		final String changeRing = sp.getString(KEY_CHANGE_RING, "");
		if (TextUtils.isEmpty(changeRing)) {
			return 0;
		}
		try {
			JSONArray jsonArray = new JSONArray(changeRing);
			return jsonArray.length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	public void setMusicChangeRing(ArrayList<VelvanorMusicInfo> changeRingList) {
		// Same storage scheme as setChangeRing: null input or an encoding failure stores "[]".
		JSONArray jsonArray = null;
		String changeRings = "[]";
		if (changeRingList != null) {
			try {
				jsonArray = new JSONArray();
				for (VelvanorMusicInfo trackInfo : changeRingList) {
					jsonArray.put(VelvanorMusicInfo.encodeToJSON(trackInfo));
				}
				changeRings = jsonArray.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		final SharedPreferences sp = getSharedPreferences();
		final Editor edit = sp.edit();
		edit.putString(KEY_CHANGE_RING_MUSIC, changeRings);
		edit.commit();
	}
	
	public ArrayList<VelvanorMusicInfo> getMusicChangeRing() {
		// Entries are read back with decodeWithChangeJSON. As with getChangeRing, the result is
		// never null and keeps whatever decoded before an error.
		final ArrayList<VelvanorMusicInfo> changeRingList = new ArrayList<VelvanorMusicInfo>();
		final SharedPreferences sp = getSharedPreferences();
		final String changeRing = sp.getString(KEY_CHANGE_RING_MUSIC, "");
		if (TextUtils.isEmpty(changeRing)) {
			return changeRingList;
		}
		try {
			final JSONArray jsonArray = new JSONArray(changeRing);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					changeRingList.add(VelvanorMusicInfo.decodeWithChangeJSON(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return changeRingList;
	}
	
	
	public void setVersionCode(int versionCode) {
		final SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_VERSION_CODE, versionCode);
		editor.commit();
	}
	
	public int getVersionCode() {
		final SharedPreferences sp = getSharedPreferences();
		// -1 means no version code has been saved yet.
		return sp.getInt(KEY_VERSION_CODE, -1);
	}

	/**
	 * One-way flag; it can only be set to true here.
	 */
	public void setCheckTracklist() {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(KEY_CHECK_TRACKLIST, true);
		editor.commit();
	}

	public boolean getCheckedTracklistStatus() {
		SharedPreferences sp = getSharedPreferences();
		return sp.getBoolean(KEY_CHECK_TRACKLIST, false);
	}
	
	public String getPhoneNum() {
		SharedPreferences sp = getSharedPreferences();
		// Returns an empty string when no number has been saved.
		return sp.getString(KEY_THIS_PHONE_NUM, "");
	}
	
	public void setPhoneNum(String phoneNum) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putString(KEY_THIS_PHONE_NUM, phoneNum);
		editor.commit();
	}
	
	public UnicomAuthToken getUnicomAuthToken() {
		SharedPreferences sp = getSharedPreferences();
		final String authToken = sp.getString(KEY_CODE_AUTHTOKEN, "");
		// Returns null when nothing is stored or the text is not a JSON object;
		// saveUnicomAuthToken stores raw text, so the caller must pass JSON object text.
		if (TextUtils.isEmpty(authToken)) {
			return null;
		}
		try {
			return UnicomAuthToken.decodeWithJSON(new JSONObject(authToken));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void saveUnicomAuthToken(String authToken) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putString(KEY_CODE_AUTHTOKEN, authToken);
		editor.commit();
	}
	
	private void saveCrbtBoxOpenVip(String key, String userId, String boxId) {
		// A null key writes nothing. Null ids are stored as empty strings, which makes
		// getCrbtBoxOpenVip return null for that key.
		if (key == null) {
			return;
		}
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		if (userId == null) {
			userId = "";
		}
		if (boxId == null) {
			boxId = "";
		}
		editor.putString(key + KEY_CRBT_BOX_VIP_USERID, userId);
		editor.putString(key + KEY_CRBT_BOX_VIP_BOXID, boxId);
		editor.commit();
	}
	
	public void saveCrbtBoxOpenVip(String key, CrbtBoxUserId crbtBoxUserId) {
		// Passing a null record clears both ids for the key by writing empty strings.
		if (crbtBoxUserId != null) {
			saveCrbtBoxOpenVip(key, crbtBoxUserId.userId, crbtBoxUserId.crbtBoxId);
		} else {
			saveCrbtBoxOpenVip(key, null, null);
		}
	}
	
	public CrbtBoxUserId getCrbtBoxOpenVip(String key) {
		SharedPreferences sp = getSharedPreferences();
		String userId = sp.getString(key + KEY_CRBT_BOX_VIP_USERID, "");
		String boxId = sp.getString(key + KEY_CRBT_BOX_VIP_BOXID, "");
		// A record is returned only when both ids are non-empty; if either is missing the result
		// is null.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(boxId)) {
			return new CrbtBoxUserId(userId, boxId);
		}
		return null;
	}

	
	
	public int getLrcLanguageSetting() {
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until a lyric language has been saved.
		return sp.getInt(KEY_LRC_LANGUAGE, 0);
	}
	
	public String getCommonUrlImageSetting() {
		SharedPreferences sp = getSharedPreferences();
		// The image, video, music and lyric base URLs each fall back to the same built-in address
		// until setCommonUrlSetting stores a server value.
		return sp.getString(KEY_URL_IMAGE, "http://203.0.113.10/resource/");
	}
	
	public String getCommonUrlVideoSetting() {
		SharedPreferences sp = getSharedPreferences();
		return sp.getString(KEY_URL_VIDEO, "http://203.0.113.10/resource/");
	}
	
	public String getCommonUrlMusicSetting() {
		SharedPreferences sp = getSharedPreferences();
		return sp.getString(KEY_URL_MUSIC, "http://203.0.113.10/resource/");
	}
	
	public String getCommonUrlLrcSetting() {
		SharedPreferences sp = getSharedPreferences();
		
		return sp.getString(KEY_URL_LRC, "http://203.0.113.10/resource/");
	}
	
	public void setCommonUrlSetting(List<SharedSettingDto> commonSharedSetting) {
		final SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		// Each DTO's extra selects the target key ("image", "video", "music" or "lrc"), and any
		// other extra is ignored. All matched values are written in one commit after the loop.
		for (SharedSettingDto sharedSettingDto : commonSharedSetting) {
			String extra = sharedSettingDto.getExtra();
			switch (extra) {
			case "image":
				editor.putString(KEY_URL_IMAGE, sharedSettingDto.getValue());
				break;
			case "video":
				editor.putString(KEY_URL_VIDEO, sharedSettingDto.getValue());
				break;
			case "music":
				editor.putString(KEY_URL_MUSIC, sharedSettingDto.getValue());
				break;
			case "lrc":
				editor.putString(KEY_URL_LRC, sharedSettingDto.getValue());
				break;
			default:
				break;
			}
		}
		editor.commit();
	}

	/*
	 * 设置歌词语言
	 */
	public void saveLrcLanguageSetting(int language) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_LRC_LANGUAGE, language);
		editor.commit();
	}
	
	/*
	 * 彩铃开关设置
	 */
	public boolean getRingSetting() {
		SharedPreferences sp = getSharedPreferences();
		// The ring switch is off by default.
		return sp.getBoolean(KEY_RING, false);
	}
	
	/*
	 * 彩铃开关设置
	 */
	public void saveRingSetting(boolean ring) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(KEY_RING, ring);
		editor.commit();
	}
	
	/*
	 * 流量设置
	 */
	public int getFlowSetting() {
		SharedPreferences sp = getSharedPreferences();
		// The flow setting defaults to 0.
		return sp.getInt(KEY_FLOW, 0);
	}
	
	/*
	 * 流量设置
	 */
	public void saveFlowSetting(int flow) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_FLOW, flow);
		editor.commit();
	}
	
	/*
	 * 判断是否首次进入
	 */
	public boolean getFirstEnter() {
		SharedPreferences sp = getSharedPreferences();
		// Reads true until saveFirstEnter(false) has been committed.
		return sp.getBoolean(KEY_FIRST_ENTER, true);
	}
	
	/*
	 * 保存首次进入
	 */
	public void saveFirstEnter(boolean isFirst) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(KEY_FIRST_ENTER, isFirst);
		editor.commit();
	}
	
	/**
	 * 是否有新皮肤提示
	 */
	public boolean getSkinNew() {
		SharedPreferences sp = getSharedPreferences();
		// The new-skin hint shows by default until saveSkinNew(false) is stored.
		return sp.getBoolean(KEY_SKIN_NEW, true);
	}
	
	/**
	 * 设置是否有新皮肤提示
	 */
	public void saveSkinNew(boolean isSkinNew) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putBoolean(KEY_SKIN_NEW, isSkinNew);
		editor.commit();
	}
	
	/*
	 * 获取本地音乐数量
	 */
	public int getLocalMusicNum() {
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until a local music count has been saved.
		return sp.getInt(KEY_LOCAL_MUSIC_COUNT, 0);
	}
	
	/*
	 * 设置本地音乐数量
	 */
	public void setLocalMusicNum(int localMusicNum) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_LOCAL_MUSIC_COUNT, localMusicNum);
		editor.commit();
	}

	/*
	 * 获取版本错误次数
	 */
	public int getVersionErrorNum() {
		SharedPreferences sp = getSharedPreferences();
		// Returns 0 until an error count has been saved.
		return sp.getInt(KEY_VERSION_ERROR_COUNT, 0);
	}
	
	/*
	 * 设置版本错误次数
	 */
	public void setVersionErrorNum(int errorNum) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putInt(KEY_VERSION_ERROR_COUNT, errorNum);
		editor.commit();
	}
	
	
	/*
	 * 获取上传中的歌曲列表
	 */
	public Set<String> getUploadingMusic() {
		SharedPreferences sp = getSharedPreferences();	
		// Returns a new empty set when nothing is stored. Android requires that the set returned
		// by SharedPreferences not be modified, so callers should copy it before changing it.
		return sp.getStringSet(KEY_MUSIC_UPLOADING, new HashSet<String>());
	}
	
	/*
	 * 保存上传中的歌曲列表
	 */
	public void saveUploadingMusic(Set<String> uploadingMusic) {
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putStringSet(KEY_MUSIC_UPLOADING, uploadingMusic);
		editor.commit();
	}

	/*
	 * 获取上传完成的歌曲列表
	 */
	public Set<String> getUploadingCompleteMusic() {
		SharedPreferences sp = getSharedPreferences();	
		// Completed ids are joined with "&&": "t1&&t2" yields {t1, t2}, text without the delimiter
		// yields a one-element set, and an empty value yields an empty set.
		String uploading = sp.getString(KEY_MUSIC_UPLOADING_COMPLETE, "");
		Set<String> allComplete = new HashSet<String>();
		if (!TextUtils.isEmpty(uploading)) {
			if (uploading.contains("&&")) {
				String[] strarray = uploading.split("&&");
				for (int i = 0; i < strarray.length; i++) {
					allComplete.add(strarray[i]);
				}
			} else {
				allComplete.add(uploading);
			}
		}
		
		return allComplete;
	}	

	/*
	 * 保存上传完成的歌曲列表
	 */
	public void saveUploadingCompleteMusic(Set<String> allTrackId) {
		StringBuilder builder = new StringBuilder();
		// Appends "&&" after every id and then trims the final two characters, so {t1, t2} becomes
		// "t1&&t2&&" and then "t1&&t2". An empty set stores "", which reads back as an empty set.
		for (String trackId : allTrackId) {
			builder.append(trackId);
			builder.append("&&");
		}
		String completeIds = builder.toString();
		
		if (completeIds.contains("&&")) {
			completeIds = builder.toString().substring(0, builder.length() - 2);
		}
		
		SharedPreferences sp = getSharedPreferences();
		Editor editor = sp.edit();
		editor.putString(KEY_MUSIC_UPLOADING_COMPLETE, completeIds);
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// Refills the application reference if it is missing, because the callbacks below
		// dereference it.
		if (mApplication == null) {
			mApplication = VelvanorApplication.getApplication();
		}
		
		if (KEY_PLAYING_AND_DOWN.equals(key)) {
			// Passes the VIP-gated value from isPlayingAndDown rather than the raw stored flag.
			// Keys other than these three are ignored.
			mApplication.playAndDownChanged(isPlayingAndDown());
		} else if (KEY_USER_INFO.equals(key)) {
			mApplication.loginStateChanged();
		} else if (KEY_LAST_PLAY_MODE.equals(key)) {
			mApplication.playModeChanged();
		}
	}
}
