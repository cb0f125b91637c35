/*
 * Holds a user's track lists together with an update time.
 */
package com.privefen.tienalmusic.http.result;

import com.privefen.tienalmusic.data.TrackList;

import java.util.ArrayList;

public class UserTrackListResult {

	public ArrayList<TrackList> trackListList;
	public long updateTime;
}
