package com.privefen.tienalmusic.media;

import com.privefen.tienalmusic.media.api.PlaylistEntry;

/**
 * Callbacks from the playback engine about the current playlist entry.
 */
public interface PlayerEngineListener {
    /**
     * Called when the track has be paused.
     */
    public void onTrackPause(PlaylistEntry entry);
    /**
     * Called when the track has finished to play.
     */
    public void onTrackStop(PlaylistEntry entry);
    /**
     * Called when the track has started to play.
     */
    public boolean onTrackStart(PlaylistEntry entry);
    
    /**
     * Called when the track changed.
     */
    public void onTrackChanged(PlaylistEntry entry);
    
    /**
     * Called when the track duration is known.
     */
    public void onTrackDuration(PlaylistEntry entry, int duration);
    
    /**
     * Called when the track progress.
     */
    public void onTrackProgress(PlaylistEntry entry, int progress);
    
    /**
     * Called when the track get stream error.
     */
    public void onTrackStreamError(PlaylistEntry entry, int extra);
    
    /**
     * Called on track buffering.
     */
    public void onTrackBuffering(PlaylistEntry entry, int percent);
    
    /**
     * Called on seek.
     */
    public void onSeek(PlaylistEntry entry);
    
    /**
     * Called on onInfoListener.
     */
    public void onOnInfoListener(PlaylistEntry entry, int extra);
    
    
    /**
     * 开始加载歌词
     */
    public void onLrcLoadStart(PlaylistEntry entry);
    
    /**
     * 结束加载歌词
     */
    public void onLrcLoadCompleted(PlaylistEntry entry);
    
}
