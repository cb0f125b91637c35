/*
 * Plain field holder for one favorite entry, with no behavior.
 */
package com.privefen.tienalmusic.data;

public class SingleFavorite {
	public int _id;
	public String userId;
	public String singleId;
	public int singleType;
	public long time;
	public int operation;
	public int updateState;
}
