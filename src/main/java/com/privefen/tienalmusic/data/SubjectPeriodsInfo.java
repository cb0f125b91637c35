/*
 * Holds one event-style period entry decoded from JSON and passes it between components as a
 * Parcelable. decodeWithJSON fills only the summary fields. The detail image and the music, video
 * and photo lists are filled elsewhere and can be grafted onto a summary object with copyDetail.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.privefen.tienalmusic.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.privefen.tienalmusic.tools.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectPeriodsInfo implements Serializable, Parcelable{
	
	private static final long serialVersionUID = -3332148958203620360L;
	
	public String eventId;
	public String eventName;
	public String title;
	public String date;
	public String imageUrl;//图片
	public String introduce;
	
	public String createrHeaderUrl;
	public String createrName;
	public String key;
	public boolean isNews = false;

	//detail
	public String detailImageUrl;
	public ArrayList<VelvanorMusicInfo> musicList;
	public ArrayList<VelvanorVideoInfo> videoList;
	public ArrayList<PhotoInfo> photoList;

	public static final Parcelable.Creator<SubjectPeriodsInfo> CREATOR = new Parcelable.Creator<SubjectPeriodsInfo>() {
		@Override
		public SubjectPeriodsInfo createFromParcel(Parcel in) {
			return new SubjectPeriodsInfo(in);
		}

		@Override
		public SubjectPeriodsInfo[] newArray(int size) {
			return new SubjectPeriodsInfo[size];
		}
	};

	public SubjectPeriodsInfo() {

	}

	/**
	 * Reads back in writeToParcel's exact order, including createrName before createrHeaderUrl,
	 * and isNews as a single byte where any non-zero value means true.
	 */
	protected SubjectPeriodsInfo(Parcel in) {
		eventId = in.readString();
		eventName = in.readString();
		title = in.readString();
		date = in.readString();
		imageUrl = in.readString();
		introduce = in.readString();
		createrName = in.readString();
		createrHeaderUrl = in.readString();
		key = in.readString();
		isNews = in.readByte() != 0;

		detailImageUrl = in.readString();

		// The music and video lists are created here and then filled by readList, which resolves
		// their elements with the given class loader.
		musicList = new ArrayList<>();
		in.readList(musicList, List.class.getClassLoader());
		videoList = new ArrayList<>();
		in.readList(videoList, List.class.getClassLoader());
		photoList = in.createTypedArrayList(PhotoInfo.CREATOR);
	}

	/**
	 * Copies references, not contents: afterward both objects share the same list instances, so
	 * changes through one are visible through the other. A null src changes nothing.
	 */
	public void copyDetail(SubjectPeriodsInfo src) {
		if(src != null) {
			this.detailImageUrl = src.detailImageUrl;
			this.photoList = src.photoList;
			this.musicList = src.musicList;
			this.videoList = src.videoList;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventId);
		dest.writeString(eventName);
		dest.writeString(title);
		dest.writeString(date);
		dest.writeString(imageUrl);
		dest.writeString(introduce);
		dest.writeString(createrName);
		dest.writeString(createrHeaderUrl);
		dest.writeString(key);
		dest.writeByte((byte) (isNews ? 1 : 0));

		dest.writeString(detailImageUrl);
		dest.writeList(musicList);
		dest.writeList(videoList);
		dest.writeTypedList(photoList);
	}

	public static SubjectPeriodsInfo decodeWithJSON(JSONObject jobj, boolean detail) throws JSONException {
		if (jobj == null) {
			return null;
		}
		SubjectPeriodsInfo periods = new SubjectPeriodsInfo();
		// Every key is read with getString, so any missing key throws JSONException and nothing is
		// returned. isNews and the detail fields keep their defaults.
		periods.eventId = jobj.getString("event_id");
		periods.eventName = jobj.getString("eventName");
		periods.title = jobj.getString("value");
		periods.imageUrl = Common.checkImageUrl(jobj.getString("image"));
		periods.introduce = jobj.getString("desc");
		periods.createrHeaderUrl = Common.checkImageUrl(jobj.getString("author_img"));
		periods.createrName = jobj.getString("author");
		periods.date = jobj.getString("datetime");
		periods.key = jobj.getString("key");
		return periods;
	}
}
