/*
 * Pairs an image URL with its text so it can travel as either Serializable or Parcelable.
 */
package com.privefen.tienalmusic.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ImageText implements Serializable, Parcelable{

	public String imgUrl;
	public String text;
	
	public ImageText(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgUrl);
		dest.writeString(text);
		
	}

	
	public static final Parcelable.Creator<ImageText> CREATOR = new Parcelable.Creator<ImageText>(){

		@Override
		public ImageText createFromParcel(Parcel source) {
			return new ImageText(source);
		}

		@Override
		public ImageText[] newArray(int size) {
			return new ImageText[size];
		}
		
	};
	
	private ImageText(Parcel in) {
		imgUrl = in.readString();
		text = in.readString();
	}
}
