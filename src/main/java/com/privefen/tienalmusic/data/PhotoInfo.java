/*
 * Holds one photo's id, caption, image URL and creation date, decoded from JSON and passable
 * between Android components both as Serializable and as Parcelable.
 */
package com.privefen.tienalmusic.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoInfo implements Serializable, Parcelable {
	private static final long serialVersionUID = 5353599455010846681L;
	public String id;
	public String text;
	public String imgUrl;
	public String date;
	
	public PhotoInfo() {
		super();
	}

	/**
	 * Returns null for null input; each of the four keys is read with getString, so any missing
	 * one throws JSONException.
	 */
	public static PhotoInfo decodeJSON(JSONObject json) throws JSONException {
		PhotoInfo info = null;
		if (json != null) {
			info = new PhotoInfo();
			info.id = json.getString("id");
			info.text = json.getString("text");
			info.date = json.getString("create_date");
			info.imgUrl = json.getString("img");
		}
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<PhotoInfo> CREATOR = new Parcelable.Creator<PhotoInfo>() 
	{  
		@Override
		public PhotoInfo createFromParcel(Parcel source) {
			return new PhotoInfo(source);
		}

		@Override
		public PhotoInfo[] newArray(int size) {
			return new PhotoInfo[size];
		}  
	};
	
	/**
	 * The write order imgUrl, text, id, date must match the read order in the Parcel constructor;
	 * changing one side alone would shuffle the fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(this.imgUrl);
		dest.writeString(this.text);
		dest.writeString(this.id);
		dest.writeString(this.date);
	}

	protected PhotoInfo(Parcel in) 
	{
		this.imgUrl = in.readString();
		this.text = in.readString();
		this.id = in.readString();
		this.date = in.readString();
	}
}
