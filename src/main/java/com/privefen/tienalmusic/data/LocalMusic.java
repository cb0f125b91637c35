package com.privefen.tienalmusic.data;

import android.text.TextUtils;

/**
 * A music file found on the device's storage.
 */
public class LocalMusic {

	private String name;
	private String author;
	private String absolutePath;
	private long lastModified;
	private int playTime;
	private long size;
	private String sortLetter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setAbsolutePath(String absolutePath) {
		this.absolutePath = absolutePath;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Duration in milliseconds.
	 */
	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * First letter of the name's pinyin, "#" for other names.
	 */
	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	/**
	 * The file as a track the player can play from its path; null when it has no path. The path
	 * serves as the track's id.
	 */
	public static VelvanorMusicInfo convertMusicInfo(LocalMusic localMusic) {
		// Entries without a path give null, because the path is both the track's id and what it
		// plays from.
		if (localMusic == null || TextUtils.isEmpty(localMusic.absolutePath)) {
			return null;
		}
		VelvanorMusicInfo info = new VelvanorMusicInfo();
		// The same file converted twice gives two tracks with the same id.
		info.musicId = localMusic.absolutePath;
		info.musicName = localMusic.name;
		info.singerDisplayName = localMusic.author;
		info.localPath = localMusic.absolutePath;
		info.isLocalMusic = true;
		info.downprogress = 100;
		info.downTime = localMusic.lastModified;
		return info;
	}
}
