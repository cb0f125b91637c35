/*
 * Carries an uploaded track-list image's URL, remote id and update time.
 */
package com.privefen.tienalmusic.http.result;

public class TrackListImageUploadResult {
	public String imageUrl;
	public String remoteId;
	public long updateTime;
}
