/*
 * Decodes the home page reply into several section lists: banners, type items, subjects, song
 * menus, new and hot songs, partners, and a combined weListenList. Each section is read from its
 * own JSON key and decoded by that entry type's decodeWithJSON. weListenList merges three sources
 * in a fixed order and tags each entry with a type code and a background drawable, so the UI can
 * tell them apart.
 */
package com.privefen.tienalmusic.http.result;

import android.text.TextUtils;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.WeListen;
import com.privefen.tienalmusic.tools.Common;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageResult {
	public ArrayList<BannerInfo> bannerList;
	public ArrayList<VelvanorTypeItem> velvanorList;
	public ArrayList<Subject> subjectList;
	public ArrayList<TrackList> trackListList;
	public ArrayList<VelvanorMusicInfo> newMusicRecommendList;
	public ArrayList<VelvanorMusicInfo> hotMusicList;
	public ArrayList<WeListen> weListenList;
	public ArrayList<Partner> partnerList;

	public MainPageResult() {
	}

	/**
	 * Absent data is handled differently per list. bannerList, newMusicRecommendList, hotMusicList
	 * and weListenList are always non-null. velvanorList, subjectList, trackListList and partnerList
	 * stay null when their arrays are empty.
	 */
	public static MainPageResult decodeWithJSON(JSONObject object)
			throws JSONException {
		MainPageResult result = new MainPageResult();

		// Banner, velvanor, subject, song-menu and partner entries are added even when their decoder
		// returns null. Only the song lists and weListenList drop null results.
		result.bannerList = new ArrayList<BannerInfo>();
		// Each array in this method has length() called with no null check, so a null from
		// decodeJSONArray would throw NullPointerException.
		JSONArray array = Common.decodeJSONArray(object, "banner_list");
		// The guard only skips an empty loop; bannerList was created above, so it stays non-null
		// even with no banners.
		if (array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				BannerInfo data = BannerInfo.decodeWithJSON(array
						.getJSONObject(i));
				result.bannerList.add(data);
			}
		}
		array = Common.decodeJSONArray(object, "velvanor_list");
		if (array.length() > 0) {
			// Created only inside the guard, which is why this list stays null when velvanor_list
			// is empty.
			result.velvanorList = new ArrayList<VelvanorTypeItem>();
			for (int i = 0; i < array.length(); i++) {
				VelvanorTypeItem data = VelvanorTypeItem
						.decodeWithJSON(array.getJSONObject(i));
				result.velvanorList.add(data);
			}
		}

		array = Common.decodeJSONArray(object, "subject_list");
		if (array.length() > 0) {
			result.subjectList = new ArrayList<Subject>();
			for (int i = 0; i < array.length(); i++) {
				// The true argument is passed to each nested decoder here, and likewise for song
				// menus and partners; its effect lies in those decoders.
				Subject data = Subject.decodeWithJSON(array.getJSONObject(i),
						true);
				result.subjectList.add(data);
			}
		}

		array = Common.decodeJSONArray(object, "song_menu_list");
		if (array.length() > 0) {
			result.trackListList = new ArrayList<TrackList>();
			for (int i = 0; i < array.length(); i++) {
				TrackList data = TrackList.decodeWithJSON(array.getJSONObject(i), true);
				result.trackListList.add(data);
			}
		}

		array = Common.decodeJSONArray(object, "new_song_recommend_list");
		// Unlike the guarded sections, this list is created before the loop, so an empty array
		// still gives an empty list.
		result.newMusicRecommendList = new ArrayList<VelvanorMusicInfo>();
		for (int i = 0; i < array.length(); i++) {
			VelvanorMusicInfo music = VelvanorMusicInfo
					.decodeWithJSON(array.getJSONObject(i));
			if (music != null)
				result.newMusicRecommendList.add(music);
		}

		array = Common.decodeJSONArray(object, "hot_song_list");
		result.hotMusicList = new ArrayList<VelvanorMusicInfo>();
		for (int i = 0; i < array.length(); i++) {
			VelvanorMusicInfo music = VelvanorMusicInfo
					.decodeWithJSON(array.getJSONObject(i));
			if (music != null)
				result.hotMusicList.add(music);
		}

		// weListenList is built in this order: the first new song (type 5), then each song from
		// music_list_string (type 3), then each recommendation (type 4). For example, one new
		// song, two listen songs and one recommendation give four entries typed 5, 3, 3, 4.
		result.weListenList = new ArrayList<WeListen>();
		array = Common.decodeJSONArray(object, "new_song_list");
		if (array.length() > 0) {
			// Only element 0 of new_song_list is used; any further songs are ignored.
			VelvanorMusicInfo music = VelvanorMusicInfo.decodeWithJSON(array
					.getJSONObject(0));
			if (music != null) {
				WeListen listen = new WeListen();
				listen.type = 5;
				listen.musicInfo = music;
				listen.bgResImgId = R.drawable.main_page_new_music_bg;
				result.weListenList.add(listen);
			}
		}

		String listText = Common.decodeJSONString(object, "music_list_string");
		// music_list_string holds a JSON array as text; only the brackets are checked, so
		// malformed contents make new JSONArray or getJSONObject throw JSONException out of this
		// method.
		if (!TextUtils.isEmpty(listText) && listText.startsWith("[")
				&& listText.endsWith("]")) {
			JSONArray listArray = new JSONArray(listText);
			for (int i = 0; i < listArray.length(); i++) {
				VelvanorMusicInfo music = VelvanorMusicInfo
						.decodeWithJSON(listArray.getJSONObject(i));
				if (music != null) {
					WeListen listen = new WeListen();
					listen.type = 3;
					listen.musicInfo = music;
					listen.bgResImgId = R.drawable.main_page_listen_bg;
					result.weListenList.add(listen);
				}
			}
		}

		listText = Common.decodeJSONString(object,
				"music_recommend_list_string");
		// Same text-array handling as above, but each element is a recommendation whose musicInfo
		// is placed into the entry.
		if (!TextUtils.isEmpty(listText) && listText.startsWith("[")
				&& listText.endsWith("]")) {
			JSONArray listArray = new JSONArray(listText);
			for (int i = 0; i < listArray.length(); i++) {
				MusicRecommend recommend = MusicRecommend
						.decodeWithJSON(listArray.getJSONObject(i));
				if (recommend != null) {
					WeListen listen = new WeListen();
					listen.type = 4;
					listen.musicInfo = recommend.musicInfo;
					listen.bgResImgId = R.drawable.main_page_recommend_bg;
					result.weListenList.add(listen);
				}
			}
		}

		// Like velvanor_list, partnerList stays null when cooperation_list is empty.
		array = Common.decodeJSONArray(object, "cooperation_list");
		if (array.length() > 0) {
			result.partnerList = new ArrayList<Partner>();
			for (int i = 0; i < array.length(); i++) {
				Partner data = Partner.decodeWithJSON(array.getJSONObject(i), true);
				result.partnerList.add(data);
			}
		}

		return result;
	}
}
