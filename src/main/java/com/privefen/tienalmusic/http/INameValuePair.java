package com.privefen.tienalmusic.http;

/**
 * One form field. A null value is sent as an empty string by VelvanorHttpFileOperation.
 */
public interface INameValuePair {
	public String getName();
	public String getValue();
}
