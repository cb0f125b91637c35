/*
 * Decodes one period of a subject from JSON. The summary fields and the creator are always read.
 * With detail set, it also reads the click, share and collection counts, the detail and share
 * images, and the music and video lists, each element going through VelvanorMusicInfo or
 * VelvanorVideoInfo decodeWithJSON. The creator comes from Creator.decodeWithJSON or, failing
 * that, from Creator.createDefaultVelvanorCreator with the application context.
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

public class SubjectPeriods implements Serializable {
	private static final long serialVersionUID = -3332148958203620360L;

	public String periodId;
	public String subjectId;
	public String periodName;
	public String listImageUrl;
	public String date;
	// subject_period.details
	public String imageUrl;
	public String introduce;
	public int musicNum;
	public int videoNum;
	public int listenNum;
	public int favoriteNum;
	public int shareNum;
	public String shareImgUrl;
	public String shareUrl;

	public Creator creator;
	public ArrayList<VelvanorMusicInfo> musicList;
	public ArrayList<VelvanorVideoInfo> videoList;
	public ArrayList<PhotoInfo> photoList;

	public static SubjectPeriods decodeWithJSON(JSONObject jobj, boolean detail) throws JSONException {
		if (jobj == null) {
			return null;
		}
		SubjectPeriods periods = new SubjectPeriods();
		// id and period_name use getString and throw JSONException when missing; the other keys go
		// through Common helpers.
		periods.periodId = jobj.getString("id");
		periods.subjectId = Common.decodeJSONString(jobj, "subject_id");
		periods.periodName = jobj.getString("period_name");
		periods.listImageUrl = Common.decodeImageUrlWithJSON(jobj, "icon_img");
		periods.musicNum = Common.decodeJSONInt(jobj, "music_num");
		periods.videoNum = Common.decodeJSONInt(jobj, "video_num");
		periods.introduce = Common.decodeJSONString(jobj, "intro");
		long time = Common.decodeJSONLong(jobj, "time_view");
		// A time_view of 0 or less gives an empty date string. A positive value is taken as epoch
		// milliseconds for java.util.Date and formatted by Common.converDayTime.
		if (time > 0) {
			Date date = new Date(time);
			periods.date = Common.converDayTime(date);
		} else {
			periods.date = "";
		}

		if (Common.isJSONAvailable(jobj, "author")) {
			periods.creator = Creator.decodeWithJSON(jobj.getJSONObject("author"));
		}
		// A missing author and an author that decodes to null both fall back to the default
		// creator.
		if (periods.creator == null) {
			periods.creator = Creator.createDefaultVelvanorCreator(VelvanorApplication.getApplication(), null);
		}
		if (detail) {
			periods.listenNum = Common.decodeJSONInt(jobj, "click_value");
			periods.shareNum = Common.decodeJSONInt(jobj, "share_value");
			periods.favoriteNum = Common.decodeJSONInt(jobj, "collection_value");
			periods.imageUrl = Common.decodeImageUrlWithJSON(jobj, "period_img");
			periods.shareImgUrl = Common.decodeImageUrlWithJSON(jobj, "share_img");
			periods.shareUrl = Common.decodeImageUrlWithJSON(jobj, "share_url");

			JSONArray array = Common.decodeJSONArray(jobj, "music_list");
			// musicList and videoList stay null, not empty, when their arrays are absent or empty,
			// and also in non-detail mode. photoList is never filled here.
			if (array != null && array.length() > 0) {
				periods.musicList = new ArrayList<VelvanorMusicInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					VelvanorMusicInfo music = VelvanorMusicInfo.decodeWithJSON(jobject);
					if (music != null) {
						periods.musicList.add(music);
					}
				}
			}

			array = Common.decodeJSONArray(jobj, "video_list");
			if (array != null && array.length() > 0) {
				periods.videoList = new ArrayList<VelvanorVideoInfo>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jobject = array.getJSONObject(i);
					VelvanorVideoInfo video = VelvanorVideoInfo.decodeWithJSON(jobject);
					if (video != null) {
						periods.videoList.add(video);
					}
				}
			}
		}
		return periods;
	}
}
