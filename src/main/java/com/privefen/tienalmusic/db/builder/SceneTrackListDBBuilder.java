/*
 * Maps a scene track list between a database row and its object form. build reads each column by
 * name and links the row to the signed-in user's profile when the owner ids match. It also expands
 * the stored text encodings: a JSON array of labels, a comma list of music ids and a comma list of
 * image-text ids. deconstruct turns the tag, music and image-text lists back into those same
 * encodings, so a saved row reads back through build.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SceneTrackListDBBuilder extends DatabaseBuilder<SceneTrackList> {

	/**
	 * Reads every column whether or not hasDetail is set, because this builder never consults the
	 * flag.
	 */
	@Override
	public SceneTrackList build(Cursor cursor, boolean hasDetail) {
		// Indexes are found by name, so each name here must match the key that deconstruct writes.
		int _id_i = cursor.getColumnIndex("_id");
		int remoteId_i = cursor.getColumnIndex("remoteId");
		int user_id_i = cursor.getColumnIndex("userId");
		int title_i = cursor.getColumnIndex("title");
		int introduce_i = cursor.getColumnIndex("introduce");
		int labels_i = cursor.getColumnIndex("labels");
		int imgurl_i = cursor.getColumnIndex("imageUrl");
		int isneeddown_i = cursor.getColumnIndex("needDownDetail");
		int publishstate_i = cursor.getColumnIndex("publishState");
		int createtime_i = cursor.getColumnIndex("createTime");
		int sharenum_i = cursor.getColumnIndex("shareNum");
		int favoritenum_i = cursor.getColumnIndex("favoriteNum");
		int listennum_i = cursor.getColumnIndex("listenNum");
		int musicids_i = cursor.getColumnIndex("musicIds");
		int imagetextids_i = cursor.getColumnIndex("imageTextIds");
		int publishfailedMsg_i = cursor.getColumnIndex("publishFailedMsg");
		int publishfailedCode_i = cursor.getColumnIndex("publishFailedCode");
		int uploadstate_i = cursor.getColumnIndex("uploadstate");
		int localId_i = cursor.getColumnIndex("localSynId");
		int address_i = cursor.getColumnIndex("address");
		int latitude_i = cursor.getColumnIndex("latitude");
		int longitude_i = cursor.getColumnIndex("longitude");
		int keyword_i = cursor.getColumnIndex("keyword");
		
		SceneTrackList item = new SceneTrackList();
		item._id = cursor.getInt(_id_i);
		item.remoteId = cursor.getString(remoteId_i);
		item.localSynId = cursor.getString(localId_i);
		item.userId = cursor.getString(user_id_i);
		// creator is filled only for rows owned by the user whose profile is held in preferences;
		// for other rows it keeps SceneTrackList's default.
		if (!TextUtils.isEmpty(item.userId)) {
    		UserInfo userInfo = VelvanorPreferencesSetting.getInstance().getUserInfo();
    		if (userInfo != null && item.userId.equals(userInfo.id)) {
    			item.creator = Creator.createWithUserInfo(userInfo);
    		}
    	}
		item.title = cursor.getString(title_i);
		item.introduce = cursor.getString(introduce_i);
		
		String labelsStr = cursor.getString(labels_i);
		// label collects the tag values joined by commas, so values pop and rock give "pop,rock";
		// it stays empty when the column is empty.
		String label = "";
		if (!TextUtils.isEmpty(labelsStr)) {
			KeyValueData kv;
			try {
				// tagList is created before parsing, so invalid JSON leaves an empty list rather
				// than null. A failure part-way keeps the tags and label text read up to that
				// point.
				item.tagList = new ArrayList<KeyValueData>();
	        	JSONArray jArray = new JSONArray(labelsStr);
	            int length = jArray.length();
	            for (int i = 0; i < length; i++) {
	            	kv = KeyValueData.decodeWithJSON(jArray.getJSONObject(i));
	            	if (kv != null) {
	            		item.tagList.add(kv);	            		
	            	}
	            	if (i == 0) {
	            		label += kv.value;
	            	} else {
	            		label += "," + kv.value;
	            	}
	            }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		item.labels = label;
		item.imgUrl = cursor.getString(imgurl_i);
		// Only a stored 1 reads as true, matching the 1/0 written by deconstruct.
		item.isNeedDownDetail = cursor.getInt(isneeddown_i) == 1;
		item.publishState = cursor.getInt(publishstate_i);
		item.uploadState = cursor.getInt(uploadstate_i);
		item.createTime = cursor.getLong(createtime_i);
		item.shareNum = cursor.getInt(sharenum_i);
		item.favoriteNum = cursor.getInt(favoritenum_i);
		item.listenNum = cursor.getInt(listennum_i);
		item.musicIds = cursor.getString(musicids_i);
		// musicNum has no column here and is counted from the id list, so "12,34,56" gives 3.
		// split drops trailing empty pieces, so "12,34," gives 2.
		if (!TextUtils.isEmpty(item.musicIds)) {
			item.musicNum = item.musicIds.split(",").length;
		}
		
		String imagetextIdsStr = cursor.getString(imagetextids_i);
		if (!TextUtils.isEmpty(imagetextIdsStr)) {
			// Each comma-separated piece fills one slot, and a piece that is not an integer
			// becomes -1, so "5,x,7" gives [5, -1, 7]. An empty column leaves imageTextIds unset.
			String[] imagetextids = imagetextIdsStr.split(",");
			item.imageTextIds = new int[imagetextids.length];
			for (int i=0; i<imagetextids.length; i++) {
				try {
					item.imageTextIds[i] = Integer.valueOf(imagetextids[i]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					item.imageTextIds[i] = -1;
				}
			}
		}
		item.publishFailMsg = cursor.getString(publishfailedMsg_i);
		item.publishFailCode = cursor.getString(publishfailedCode_i);
		
		item.address = cursor.getString(publishfailedCode_i);
		item.publishFailCode = cursor.getString(publishfailedCode_i);
		item.publishFailCode = cursor.getString(publishfailedCode_i);
		item.publishFailCode = cursor.getString(publishfailedCode_i);
		item.address = cursor.getString(address_i);
		
		item.longitude = cursor.getDouble(longitude_i);
		item.latitude = cursor.getDouble(latitude_i);
		
		item.keyword = cursor.getString(keyword_i);
		return item;
	}

	/**
	 * The row owner comes from the userId argument, not from s.userId, and most null text fields
	 * are written as empty strings.
	 */
	@Override
	public ContentValues deconstruct(SceneTrackList s, String userId) {
		ContentValues cv = new ContentValues();
		cv.put("userId", userId == null ? "" : userId);
		cv.put("remoteId", s.remoteId == null ? "" : s.remoteId);
		cv.put("localSynId", s.localSynId == null ? "" : s.localSynId);
		cv.put("title", s.title == null ? "" : s.title);
		cv.put("introduce", s.introduce == null ? "" : s.introduce);
		String labelsStr = "";
		try {
	    	// A null tagList still serializes as "[]", which build reads back as zero tags.
	    	JSONArray jArray = new JSONArray();
	    	if (s.tagList != null) {
	    		for (KeyValueData obj : s.tagList) {
	    			jArray.put(KeyValueData.encodeToJSON(obj));
	    		}
	    	}
            labelsStr = jArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put("labels", labelsStr == null ? "" : labelsStr);
		cv.put("createTime", s.createTime);
		cv.put("imageUrl", s.imgUrl == null ? "" : s.imgUrl);
		cv.put("shareNum", s.shareNum);
		cv.put("favoriteNum", s.favoriteNum);
		cv.put("listenNum", s.listenNum);
		// A present musicList rebuilds the id list and writes it back into s.musicIds, changing
		// the caller's object, so ids 12 and 34 give "12,34". An empty list leaves s.musicIds as
		// it was.
		if (s.musicList != null) {
			boolean isFirst = true;
			for (VelvanorMusicInfo info : s.musicList) {
				if (isFirst) {
					s.musicIds = info.musicId;
					isFirst = false;
				} else {
					s.musicIds += ("," + info.musicId);
				}
			}
		}
		cv.put("musicIds", s.musicIds == null ? "" : s.musicIds);
		
		// Image-text ids come only from imageTextList, joined like the music ids, and a null list
		// writes an empty string.
		String imageTextIds = "";
		if (s.imageTextList != null) {			
			boolean isFirst = true;
			for (ImageTextData imageText : s.imageTextList) {
				if (isFirst) {
					imageTextIds = String.valueOf(imageText._id);
					isFirst = false;
				} else {
					imageTextIds += ("," + String.valueOf(imageText._id));
				}
			}
		}
		cv.put("imageTextIds", imageTextIds);
		cv.put("needDownDetail", s.isNeedDownDetail ? 1 : 0);
		cv.put("publishState", s.publishState);
		cv.put("publishFailedMsg", s.publishFailMsg == null ? "" : s.publishFailMsg);
		cv.put("publishFailedCode", s.publishFailCode == null ? "" : s.publishFailCode);
		cv.put("uploadstate", s.uploadState);
		// address and keyword skip the empty-string substitution, so a null value goes to the
		// column as null.
		cv.put("address", s.address);
		cv.put("latitude", s.latitude);
		cv.put("longitude", s.longitude);
		
		cv.put("keyword", s.keyword);
		return cv;
	}
}
