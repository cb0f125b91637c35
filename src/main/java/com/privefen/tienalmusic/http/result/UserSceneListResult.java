/*
 * Holds a user's scene track lists together with an update time.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.SceneTrackList;

import java.util.ArrayList;

public class UserSceneListResult {

	public ArrayList<SceneTrackList> trackListList;
	public long updateTime;
}
