/*
 * Plain holder for a song id, its listen URL, and integer rate and source values.
 */
package com.privefen.tienalmusic.http.result;

public class ListenUrlResult {
	public String musicId;
	public String listenUrl;
	
	public int rate;
	public int source;
	
	public ListenUrlResult(){}
}
