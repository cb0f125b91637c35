/*
 * Represents a scene-based track list with location, tags, music, image-text items and a video,
 * and converts it to and from the server's JSON. decodeWithJSON builds an instance from a server
 * record, with noDetail skipping the heavier fields; decodeWithJsonByUpload reads only the id and
 * image URLs returned after an upload. encodeToJson produces the upload body, sending tag keys
 * where decoding stored both keys and comma-joined values. encodeRecommendJson and
 * encodeStatisticsJson build small request bodies keyed by the scene id and
 * VelvanorApplication.USERID.
 */
package com.privefen.tienalmusic.data;

import android.text.TextUtils;

import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTrackList extends TrackList implements Serializable {
	/**
	 * Sent as user_local_id by encodeToJson and read back from the same key, so a server record
	 * can be matched to its local entry.
	 */
	public String localSynId; //本地ID，用来上传时同步
	/**
	 * Sent as site_coord_x and read from it in detailed decoding; latitude pairs with
	 * site_coord_y.
	 */
	public double longitude;
	public double latitude;
	public String videoIds;
	public int []imageTextIds;
	public String cityName;
	public String address; //地点
	public String keyword; //景区关键字
	
	/**
	 * Filled from img_text only in detailed decoding; encodeToJson sends just each item's
	 * remoteId.
	 */
	public ArrayList<ImageTextData> imageTextList;
	/**
	 * Read from photo_text only when decodeWithJSON runs with noDetail false.
	 */
	public String imgTextHtml;
	/**
	 * Holds at most one entry after decoding; encodeToJson sends each entry's videoId.
	 */
	public ArrayList<VelvanorVideoInfo> videoList;
	
	/**
	 * Decodes only remoteId and the two image URLs. With a sync_flg of at least two characters, a
	 * leading Y sets the third argument for img_url and a trailing Y sets it for img_url_zip, e.g.
	 * "YN" passes true then false; a shorter flag leaves both URLs unset.
	 */
	public static SceneTrackList decodeWithJsonByUpload(JSONObject object) throws JSONException {
		SceneTrackList track = new SceneTrackList();
		track.remoteId = object.getString("id");
		String syncFlg = Common.decodeJSONString(object, "sync_flg");
		if (syncFlg.length()>1) {
			track.imgUrl = Common.decodeImageUrlWithJSON(object, "img_url", syncFlg.startsWith("Y"));
			track.subImgUrl = Common.decodeImageUrlWithJSON(object, "img_url_zip", syncFlg.endsWith("Y"));
		}
		return track;
	}
	
	public static SceneTrackList decodeWithJSON(JSONObject object, boolean noDetail) throws JSONException {
		SceneTrackList track = new SceneTrackList();
		track.title = Common.decodeJSONString(object, "name");
		track.remoteId = object.getString("id");
		// A missing creator, or one that decodes to null, falls back to the default creator.
		if (Common.isJSONAvailable(object, "creator")) {
			track.creator = Creator.decodeWithJSON(object.getJSONObject("creator"));
		}
		if (track.creator==null) {
			track.creator = Creator.createDefaultVelvanorCreator(VelvanorApplication.getApplication(), null);
		}
		
		String syncFlg = Common.decodeJSONString(object, "sync_flg");
		// Same sync_flg handling as decodeWithJsonByUpload.
		if (syncFlg.length()>1) {
			track.imgUrl = Common.decodeImageUrlWithJSON(object, "img_url", syncFlg.startsWith("Y"));
			track.subImgUrl = Common.decodeImageUrlWithJSON(object, "img_url_zip", syncFlg.endsWith("Y"));
		}
		// The list image falls back to the full image when no zip URL was decoded.
		if (TextUtils.isEmpty(track.subImgUrl)) {
			track.subImgUrl = track.imgUrl;
		}
		// Server state is mapped to publishState: 0 gives 2, 1 gives 4, both 2 and 3 give 3, and
		// any other value gives 0.
		int serverState = Common.decodeJSONInt(object, "state");
		if (serverState==0) {
			track.publishState = 2;
		} else if (serverState==1) {
			track.publishState = 4;
		} else if (serverState==2) {
			track.publishState = 3;
		} else if (serverState==3) {
			track.publishState = 3;
		} else {
			track.publishState = 0;
		}
		track.listenNum = Common.decodeJSONInt(object, "click_value");
		track.introduce = Common.decodeJSONString(object, "introduce");
		track.localSynId = Common.decodeJSONString(object, "user_local_id");
		track.updateTime = Common.decodeJSONLong(object, "update_date");
		// Any non-empty top_flg marks the list as recommended; its content is not checked.
		track.isRecommend = !TextUtils.isEmpty(Common.decodeJSONString(object, "top_flg"));
		track.cityName = Common.decodeJSONString(object, "city_name");
		track.recommendNum = Common.decodeJSONInt(object, "recommend_value");
		JSONArray keys = Common.decodeJSONArray(object, "scene_type_name");
		int keyNum = keys.length();
		// tagList stays null when scene_type_name is empty. Elements that are not JSON objects, or
		// that decode to null, are skipped.
		if (keyNum>0) {
			track.tagList = new ArrayList<KeyValueData>();
			for (int ii=0; ii<keyNum; ++ii) {
				Object obj = keys.get(ii);
				if (obj instanceof JSONObject) {
					KeyValueData keyData = KeyValueData.decodeWithJSON((JSONObject)obj);
					if (keyData!=null) {
						track.tagList.add(keyData);
						// labels joins the tag values with commas, e.g. values "sea" and "hill"
						// give "sea,hill".
						if (track.labels==null) {
							track.labels = keyData.value;
						} else {
							track.labels = track.labels +","+keyData.value;
						}
					}
				}
			}
		}
		// When noDetail is true, counts, location, music, image-text, video, photo_text and cause
		// are left unset.
		if (!noDetail) {
			track.shareNum = Common.decodeJSONInt(object, "share_value");
			track.favoriteNum = Common.decodeJSONInt(object, "collection_value");
			track.introduce = Common.decodeJSONString(object, "introduce");
			track.createTime = Common.decodeJSONLong(object, "create_date");
			track.address = Common.decodeJSONString(object, "site_name");
			track.longitude = Common.decodeJSONDouble(object, "site_coord_x");
			track.latitude = Common.decodeJSONDouble(object, "site_coord_y");
			track.keyword = Common.decodeJSONString(object, "scene_label");
			//音乐
			JSONArray musicList = Common.decodeJSONArray(object, "music_list");
			int musicNum = musicList.length();
			// musicList stays null and musicNum is untouched when music_list is empty; otherwise
			// musicNum counts only entries that decoded.
			if (musicNum>0) {
				track.musicList = new ArrayList<VelvanorMusicInfo>();
				for (int i=0; i<musicNum; ++i) {
					JSONObject obj = musicList.getJSONObject(i);
					VelvanorMusicInfo music = VelvanorMusicInfo.decodeWithJSON(obj);
					if (music!=null) {
						track.musicList.add(music);
					}
				}
				track.musicNum = track.musicList.size();
			}
			
			//图文列表
			JSONArray imgTextList = Common.decodeJSONArray(object, "img_text");
			int imgTextNum = imgTextList.length();
			if (imgTextNum>0) {
				track.imageTextList = new ArrayList<ImageTextData>();
				for (int i=0; i<imgTextNum; ++i) {
					JSONObject obj = imgTextList.getJSONObject(i);
					ImageTextData imgTextData = ImageTextData.decodeWithJSON(obj);
					if (imgTextData!=null) {
						track.imageTextList.add(imgTextData);
					}
				}
			}
			//视频，目前只解一个
			JSONArray videoList = Common.decodeJSONArray(object, "video_list");
			// The loop stops at the first entry that decodes, so at most one video is kept; if
			// every entry decodes to null, videoList is an empty, non-null list.
			if (videoList!=null && videoList.length()>0) {
				track.videoList = new ArrayList<VelvanorVideoInfo>();
				for (int i=0; i<videoList.length(); ++i) {
					JSONObject obj = videoList.getJSONObject(i);
					VelvanorVideoInfo videoInfo = VelvanorVideoInfo.decodeWithJSON(obj);
					if (videoInfo!=null) {
						track.videoList.add(videoInfo);
						break; //目前只有一个
					}
				}
			}

			track.imgTextHtml = Common.decodeJSONString(object, "photo_text");
			// cause is stored as publishFailMsg.
			track.publishFailMsg = Common.decodeJSONString(object, "cause");
		}
		return track;
	}
	
	//encode to json for upload
	public static JSONObject encodeToJson(String userId, SceneTrackList sceneTrack) throws JSONException {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		//音乐
		if (sceneTrack.musicList!=null) {
			for (VelvanorMusicInfo music : sceneTrack.musicList) {
				JSONObject playJson = VelvanorMusicInfo.encodeTrackListJson(music);
				array.put(playJson);
			}
		}
		object.put("music_list", array);
		//视频
		array = new JSONArray();
		if (sceneTrack.videoList!=null) {
			for (VelvanorVideoInfo video : sceneTrack.videoList) {
				JSONObject videoJson = new JSONObject();
				videoJson.put("video_id", video.videoId);
				array.put(videoJson);
			}
		}
		object.put("video_list", array);
		//图片，目前不支持
		array = new JSONArray();
		object.put("photo_list", array);
		//图文
		array = new JSONArray();		
		if (sceneTrack.imageTextList!=null&&sceneTrack.imageTextList.size()>0) {
			for (ImageTextData imgtxt : sceneTrack.imageTextList) {
				JSONObject imgJson = new JSONObject();
				imgJson.put("img_text_id", imgtxt.remoteId);
				array.put(imgJson);
			}
		}
		object.put("img_text_list", array);
		//简介，目前不支持
		array = new JSONArray();
		object.put("legend_list", array);
		
		JSONObject sceneMenu = new JSONObject();
		// A scene with no remoteId yet is sent with id 0.
		if (TextUtils.isEmpty(sceneTrack.remoteId)) {
			sceneMenu.put("id", 0);
		} else {
			sceneMenu.put("id", sceneTrack.remoteId);
		}
		// Free-text fields pass through Common.encodeUtf8 before sending.
		sceneMenu.put("name", Common.encodeUtf8(sceneTrack.title));
		sceneMenu.put("introduce", Common.encodeUtf8(sceneTrack.introduce));
		sceneMenu.put("site_coord_x", sceneTrack.longitude);
		sceneMenu.put("site_coord_y", sceneTrack.latitude);
		sceneMenu.put("member_id", userId);
		sceneMenu.put("scene_label", Common.encodeUtf8(sceneTrack.keyword));
		// scene_type joins tag keys, not values, e.g. keys "1" and "4" give "1,4"; with no tags it
		// becomes an empty string.
		String sceneTypes = null;
		if (sceneTrack.tagList!=null) {
			for (KeyValueData key : sceneTrack.tagList) {
				if (sceneTypes==null) {
					sceneTypes = key.key;
				} else {
					sceneTypes += ","+key.key;
				}
			}
		}
		if (sceneTypes==null) {
			sceneTypes = "";
		}
		sceneMenu.put("scene_type", sceneTypes);
		sceneMenu.put("site_name", Common.encodeUtf8(sceneTrack.address));
		sceneMenu.put("share_url",  "");
		sceneMenu.put("user_local_id", sceneTrack.localSynId==null ? "" : sceneTrack.localSynId);
		object.put("scene_menu", sceneMenu);
		return object;
	}
	
	/**
	 * network 0 and online 1 are fixed; USERID is read from static application state when the
	 * method is called.
	 */
	public static JSONObject encodeRecommendJson(SceneTrackList sceneTrack) throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("scene_id", sceneTrack.remoteId);
		jobj.put("user_id", VelvanorApplication.USERID);
		jobj.put("network", 0);
		jobj.put("online", 1);
		return jobj;
	}
	
	public static JSONObject encodeStatisticsJson(SceneTrackList sceneTrack) throws JSONException {
		JSONObject jobj = new JSONObject();
		jobj.put("scene_id", sceneTrack.remoteId);
		jobj.put("user_id", VelvanorApplication.USERID);
		// Unlike the upload body, the title is sent here without encodeUtf8.
		jobj.put("scene_title", sceneTrack.title);
		jobj.put("network", 0);
		jobj.put("online", 1);
		return jobj;
	}
	
}
