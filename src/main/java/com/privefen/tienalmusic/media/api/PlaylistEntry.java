/*
 * Holds one playlist item: the album and track, plus playback, download, lyric and history state.
 * Code outside this class reads and writes the state through plain getters, setters and public
 * fields. Instances are serializable, but the loaded lyrics are not kept.
 */
package com.privefen.tienalmusic.media.api;

import com.privefen.tienalmusic.data.AlbumInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.media.lrc.Lrc;

import java.io.Serializable;

public class PlaylistEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public AlbumInfo album;
	public VelvanorMusicInfo track;
	public int duration = 0;
	public boolean isChecked = false;
	public int downProgress;
     
	public int trackSeconds;
    
	public boolean hasSavePlayHistory = false;
	/**
	 * Marked transient, so after deserialization this is null and isLrcAvailable returns false
	 * until lyrics are loaded again, while lrcPath survives.
	 */
	public transient Lrc lrc;
	public String lrcPath;

	public boolean isPlayingOnline = false;
	public AlbumInfo getAlbum() {
		return album;
	}
	public void setAlbum(AlbumInfo album) {
		this.album = album;
	}
	public VelvanorMusicInfo getTrack() {
		return track;
	}
	public void setTrack(VelvanorMusicInfo track) {
		this.track = track;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDownProgress() {
		return downProgress;
	}
	public void setDownProgress(int downProgress) {
		this.downProgress = downProgress;
	}
	
	public int getTrackSeconds() {
		return trackSeconds;
	}
	public void setTrackSeconds(int trackSeconds) {
		this.trackSeconds = trackSeconds;
	}
	public String getLrcPath() {
		return lrcPath;
	}
	public void setLrcPath(String lrcPath) {
		this.lrcPath = lrcPath;
	}
	public boolean isLrcAvailable(){
		// Lyrics count as available only when they are loaded and getValid returns exactly 1.
		return lrc != null && lrc.getValid() == 1;
	}
	public boolean hasLocalFile() {
		return false;
	}
	/**
	 * Entries are equal when their tracks share a musicId; album, progress and lyric fields are
	 * ignored. This entry's track and musicId must be non-null.
	 */
	public boolean equals(Object obj) {
		if(this == obj)return true;
		if(obj instanceof PlaylistEntry) {
			PlaylistEntry pe = (PlaylistEntry)obj;
			if(track.musicId.equals(pe.track.musicId))
				return true;
		}
		return false;
	}

}
