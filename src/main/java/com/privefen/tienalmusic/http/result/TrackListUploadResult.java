/*
 * Holds a remote id and update time for an uploaded track list.
 */
package com.privefen.tienalmusic.http.result;

public class TrackListUploadResult {
	public String remoteId;
	public long updateTime;
}
