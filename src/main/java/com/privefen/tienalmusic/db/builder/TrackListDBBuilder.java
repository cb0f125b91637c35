/*
 * Maps a track list between a database row and its object form. build always reads the summary
 * columns, and it reads the detail columns (introduce, labels, counts, failure info) only when
 * hasDetail is set. deconstruct writes every column each time, storing the tag list as a JSON
 * array and the music list as comma-joined ids with a count.
 */
package com.privefen.tienalmusic.db.builder;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TrackListDBBuilder extends DatabaseBuilder<TrackList> {

	@Override
	public TrackList build(Cursor cursor, boolean hasDetail) {
		int _id_i = cursor.getColumnIndex("_id");
		int user_id_i = cursor.getColumnIndex("userId");
		int remoteId_i = cursor.getColumnIndex("remoteId");
		int title_i = cursor.getColumnIndex("title");
		int imgurl_i = cursor.getColumnIndex("imageUrl");
		int musicnum_i = cursor.getColumnIndex("musicNum");
		int musicids_i = cursor.getColumnIndex("musicIds");
		int uploadstate_i = cursor.getColumnIndex("uploadState");
		int publishTime_i = cursor.getColumnIndex("publishTime");
		int updateTime_i = cursor.getColumnIndex("updateTime");
		int imgupdateTime_i = cursor.getColumnIndex("imgUpdateTime");
		int imgupdateState_i = cursor.getColumnIndex("imgUpdateState");
		int isneeddown_i = cursor.getColumnIndex("needDownDetail");
		int publishstate_i = cursor.getColumnIndex("publishState");
		int publishfailedMsg_i = cursor.getColumnIndex("publishFailedMsg");
		int publishfailedCode_i = cursor.getColumnIndex("publishFailedCode");
		
		TrackList item = new TrackList();
		item._id = cursor.getInt(_id_i);		
		item.userId = cursor.getString(user_id_i);
		// creator is set only when the row belongs to the user stored in preferences.
		if (!TextUtils.isEmpty(item.userId)) {
    		UserInfo userInfo = VelvanorPreferencesSetting.getInstance().getUserInfo();
    		if (userInfo != null && item.userId.equals(userInfo.id)) {
    			item.creator = Creator.createWithUserInfo(userInfo);
    		}
    	}
		item.remoteId = cursor.getString(remoteId_i);
		item.title = cursor.getString(title_i);
		item.imgUrl = cursor.getString(imgurl_i);
		item.uploadState = cursor.getInt(uploadstate_i);
		item.publishTime = cursor.getLong(publishTime_i);
		item.updateTime = cursor.getLong(updateTime_i);
		item.imgUpdateTime = cursor.getLong(imgupdateTime_i);
		item.imgUpdateState = cursor.getInt(imgupdateState_i);
		item.isNeedDownDetail = cursor.getInt(isneeddown_i) == 1;
		item.musicNum = cursor.getInt(musicnum_i);
		item.musicIds = cursor.getString(musicids_i);
		// A stored musicNum of 0 falls back to counting the ids, so "3,5" gives 2. Any nonzero
		// stored count is kept as is.
		if (item.musicNum == 0 && !TextUtils.isEmpty(item.musicIds)) {
			item.musicNum = item.musicIds.split(",").length;
		}
		item.publishState = cursor.getInt(publishstate_i);

		// Without hasDetail, introduce, tagList, labels, createTime, the three counts and the
		// failure fields keep the defaults of a new TrackList, even though the failure column
		// indexes are already found above.
		if (hasDetail) {
			int introduce_i = cursor.getColumnIndex("introduce");
			int labels_i = cursor.getColumnIndex("labels");
			int createtime_i = cursor.getColumnIndex("createTime");
			int sharenum_i = cursor.getColumnIndex("shareNum");
			int favoritenum_i = cursor.getColumnIndex("favoriteNum");
			int listennum_i = cursor.getColumnIndex("listenNum");
			
			item.introduce = cursor.getString(introduce_i);
			
			String labelsStr = cursor.getString(labels_i);
			// Joining on tagList size means the first kept tag gets no leading comma, so values
			// pop and rock give "pop,rock". A JSONException part-way keeps the tags and text
			// gathered so far, and invalid JSON leaves tagList empty.
			String label = "";
			// Labels are stored as a JSON array and flattened into comma-joined values; a null kv
			// is skipped for both tagList and the join.
			if (!TextUtils.isEmpty(labelsStr)) {
				KeyValueData kv;
				try {
					item.tagList = new ArrayList<KeyValueData>();
		        	JSONArray jArray = new JSONArray(labelsStr);
		            int length = jArray.length();
		            for (int i = 0; i < length; i++) {
		            	kv = KeyValueData.decodeWithJSON(jArray.getJSONObject(i));
		            	if (kv == null) {
		            		continue;
		            	}
		            	item.tagList.add(kv);
		            	if (item.tagList.size() == 1) {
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
			item.createTime = cursor.getLong(createtime_i);
			item.shareNum = cursor.getInt(sharenum_i);
			item.favoriteNum = cursor.getInt(favoritenum_i);
			item.listenNum = cursor.getInt(listennum_i);
			item.publishFailMsg = cursor.getString(publishfailedMsg_i);
			item.publishFailCode = cursor.getString(publishfailedCode_i);
		}
		
		return item;
	}

	/**
	 * The owner comes from the userId argument, and null text fields become empty strings. Detail
	 * columns are written whether or not the object was built with detail.
	 */
	@Override
	public ContentValues deconstruct(TrackList item, String userId) {
		ContentValues cv = new ContentValues();
		cv.put("userId", userId == null ? "" : userId);
		cv.put("remoteId", item.remoteId == null ? "" : item.remoteId);
		cv.put("title", item.title == null ? "" : item.title);
		cv.put("introduce", item.introduce == null ? "" : item.introduce);
		String labelsStr = "";
		try {
	    	// A null tagList serializes as "[]", which build reads back as zero tags.
	    	JSONArray jArray = new JSONArray();
	    	if (item.tagList != null) {
	    		for (KeyValueData obj : item.tagList) {
	    			jArray.put(KeyValueData.encodeToJSON(obj));
	    		}
	    	}
            labelsStr = jArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		cv.put("labels", labelsStr == null ? "" : labelsStr);
		cv.put("createTime", item.createTime);
		cv.put("imageUrl", item.imgUrl == null ? "" : item.imgUrl);
		cv.put("shareNum", item.shareNum);
		cv.put("favoriteNum", item.favoriteNum);
		cv.put("listenNum", item.listenNum);
		// A present musicList replaces item.musicIds in the caller's object, resetting it to empty
		// first so an empty list gives "". musicNum becomes the list size, so ids 7 and 9 give
		// "7,9" and 2. With no list, the existing musicIds and musicNum are written unchanged.
		if (item.musicList != null) {
			item.musicIds = "";
			boolean isFirst = true;
			for (VelvanorMusicInfo info : item.musicList) {
				if (isFirst) {
					item.musicIds = info.musicId;
					isFirst = false;
				} else {
					item.musicIds += ("," + info.musicId);
				}
			}
			cv.put("musicNum", item.musicList.size());
		} else {
			cv.put("musicNum", item.musicNum);
		}
		cv.put("musicIds", item.musicIds == null ? "" : item.musicIds);
		cv.put("uploadState", item.uploadState);
		cv.put("publishTime", item.publishTime);
		cv.put("updateTime", item.updateTime);
		cv.put("imgUpdateState", item.imgUpdateState);
		cv.put("imgUpdateTime", item.imgUpdateTime);
		// Written as 1/0 to match the == 1 test in build.
		cv.put("needDownDetail", item.isNeedDownDetail ? 1 : 0);
		cv.put("publishState", item.publishState);
		cv.put("publishFailedMsg", item.publishFailMsg == null ? "" : item.publishFailMsg);
		cv.put("publishFailedCode", item.publishFailCode == null ? "" : item.publishFailCode);
		return cv;
	}

	
}
