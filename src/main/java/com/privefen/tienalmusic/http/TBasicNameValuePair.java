package com.privefen.tienalmusic.http;

/**
 * A name and value sent as one form field.
 */
public class TBasicNameValuePair implements INameValuePair {

	private final String mName;
	private final String mValue;

	public TBasicNameValuePair(String name, String value) {
		// Only the name is required. The value may be null.
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		mName = name;
		mValue = value;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getValue() {
		return mValue;
	}

	@Override
	public String toString() {
		// A null value gives just the name with no "=": ("q", null) gives "q", and ("q", "a")
		// gives "q=a".
		return mValue == null ? mName : mName + "=" + mValue;
	}
}
