/*
 * Carries a special's id, image URL, name and sub info, and can travel either as Serializable or
 * as Parcelable.
 */
package com.privefen.tienalmusic.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SpecialInfo implements Serializable, Parcelable {
	public String id;
	public String imgUrl;
	public String name;
	public String subInfo;
	
	public static final Parcelable.Creator<SpecialInfo> CREATOR = new Parcelable.Creator<SpecialInfo>() {
		@Override
		public SpecialInfo createFromParcel(Parcel source) {
			return new SpecialInfo(source);
		}

		@Override
		public SpecialInfo[] newArray(int size) {
			return new SpecialInfo[size];
		}
	};
	
	public SpecialInfo() {
		
	}
	
	/**
	 * Reads the four strings in the same order writeToParcel writes them; reordering either side
	 * shifts every value into the wrong field.
	 */
	private SpecialInfo(Parcel source) {
		id = source.readString();
		imgUrl = source.readString();
		name = source.readString();
		subInfo = source.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags apply.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(imgUrl);
		dest.writeString(name);
		dest.writeString(subInfo);
	}
}
