/*
 * Declares the playback engine contract. It covers playlist opening and skipping, play, pause,
 * stop, next and previous, playback mode, and duration, position and buffer-percent queries. It
 * also covers listener registration, pausing for an incoming call, and lyrics by language. Both
 * preview players in this package call pause() on the application's engine before they start a
 * preview, so the engine and a preview do not sound together.
 */
package com.privefen.tienalmusic.media;

import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.media.lrc.Lrc;

public interface IPlayerEngine {
	void skipTo( int index);

	/**
	 * 播放当前点击歌曲，并且将点击歌曲设为当前选择歌曲列表
	 */
	void openPlaylist(Playlist playlist);
	PlayerEngineListener getListener();
	/**
	 * 播放当前歌曲
	 */
	void play();
	/**
	 * 暂停当前歌曲
	 */
	void pause();
	/**
	 * 停止当前歌曲
	 */
	void stop();
	/**
	 * 播放下一首
	 */
	void next();
	/**
	 * 播放上一首
	 */
	void prev();
	/**
	 * 获取当前播放列表
	 */
	Playlist getPlaylist();
	/**
	 * 添加播放器监听
	 */
	void addListener(PlayerEngineListener listener);
	/**
	 * 清除播放器监听
	 */
	void removeListener(PlayerEngineListener listener);
	/**
	 * 播放模式变化
	 */
	void setPlaybackMode(PlaylistPlaybackMode playMode);
	/**
	 * 获取当前播放模式
	 */
	PlaylistPlaybackMode getPlaybackMode();
	/**
	 * 获取总时间
	 */
	int getDuration();
	/**
	 * 获取当前播放位置
	 */
	int getCurrentPosition();
	/**
	 * 获取缓冲百分比
	 */
	int getPercent();
	/**
	 * 退出播放器
	 */
	void exit();
	/**
	 * 拖动播放位置
	 */
    void seekTo(int position);
    /**
     * false为正常播放状态，true为等待或者错误状态
     */
	boolean isWaiting();
	/**
	 * 是否在播放中
	 */
	boolean isPlaying();
	/**
	 * 设置当前播放中时，播放新选中歌曲，如果，cb.isChecked()为true（因为点中后该选中框状态即为true）那个播放该新选中并设为当前播放歌曲，
	 * 否则播放原播放歌曲，并返回未被选中状态
	 */
	void playAndDownChanged(boolean chboxIsChecked);
	/**
	 * 通知播放器，有电话接入，请暂停播放
	 */
	void hangUp();
	/**
	 * 获取歌词LRC
	 */
	Lrc getLrc();

	void getLrcWithLanguage(int languageCode);

	void setLrcLanguage(int languageCode);
	
	void prevList();
	
	boolean isNormalPlayingState();
	
	void playBack();
}
