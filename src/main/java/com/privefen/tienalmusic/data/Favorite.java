/*
 * Plain holder for one favorite entry's fields, with _id starting at -1 and every other field at
 * its Java default.
 */
package com.privefen.tienalmusic.data;

public class Favorite {
	public int _id = -1;
	public String remoteId;
	public String title;
	public String imgUrl;
	public int count;
	public int type;
	public String typeId;
	public String userId;
	public long favoriteTime;
	public String jsonString;
	public int operation;
	public int uploadState;
	public Object data;
}
