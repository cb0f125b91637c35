/*
 * Keeps a home-screen widget's views in step with playback and with the favorite state of the
 * current track. The holder listens to the player engine's callbacks and to the favorite
 * provider's data changes. Each handler edits one shared RemoteViews, and most of them then push
 * it to every widget instance through updateAppWidgetUI. A track counts as favorited when its
 * favoriteId is positive; otherwise a background lookup settles the state. The constructor
 * registers this object as a data observer, so destroy must be called to unregister it and cancel
 * any running lookup.
 */
package com.privefen.tienalmusic.service;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.appwidget.WidgetProvider;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class PlayerRemoteViewHolder implements PlayerEngineListener,DataChangeObserver{
	private Context	mContext;
	/**
	 * One set of view changes that keeps growing and is sent whole on each push, so edits from
	 * methods that don't push (setLoop, setLoading, setIsPlaying) only show up on the next
	 * updateAppWidgetUI call.
	 */
	private RemoteViews remoteViews;
	private AppWidgetManager appWidgetManager;
	private ComponentName provider;
	private SingleFavoriteAsyncTask mFavoriteAsyncTask;
	public ProviderFactory mProviderFactory = null;
	private PlaylistEntry mPlaylistEntry = null;
	private ISingleFavoriteProvider mISingleFavoriteProvider = null;
	/**
	 * Set by destroy and checked in onPostExecute, so a lookup that finishes late leaves the
	 * widget alone.
	 */
	private boolean mIsDead = false;
	
	public PlayerRemoteViewHolder(PlaylistEntry entry,Context context){
		mPlaylistEntry = entry;
		mContext = context;
		init();
	}
	
	/**
	 * Builds the views, then registers for favorite changes and sets the initial state. A positive
	 * favoriteId is used as it is; any other value starts an async lookup. The widget is pushed
	 * once at the end.
	 */
	private void init(){
		remoteViews = new RemoteViews(
				VelvanorApplication.getApplication().getPackageName(),R.layout.app_widget_view);
		appWidgetManager = AppWidgetManager.getInstance(VelvanorApplication.getApplication());
		provider = new ComponentName(
				VelvanorApplication.getApplication(),WidgetProvider.class);
		mProviderFactory = ProviderFactory.getInstance();
		mISingleFavoriteProvider = mProviderFactory.getISingleFavoriteProvider();
		mISingleFavoriteProvider.registerDataSetObserver(this);
		
		initRemote();
		// The mode comes from preferences, which switchPlayerMode keeps in step with the engine.
		setLoop(VelvanorPreferencesSetting.getInstance().getLastPlaybackMode());
		setLoading();
		if (mPlaylistEntry.track.favoriteId > 0) {
			setFavorite(true);
		}else{
			// Cancelling the earlier lookup first means a cancelled AsyncTask never reaches
			// onPostExecute, so only the newest lookup can set the heart icon.
			VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
			mFavoriteAsyncTask = new SingleFavoriteAsyncTask();
			VelvanorApplication.executeAsyncTask(mFavoriteAsyncTask,mPlaylistEntry.track.musicId);
		}
		updateAppWidgetUI();
	}
	
	private void initRemote(){
		remoteViews.setTextViewText(R.id.widget_name, mPlaylistEntry.track.getMusicName());
		remoteViews.setTextViewText(R.id.widget_singer,
				TextUtils.isEmpty(mPlaylistEntry.track.singerDisplayName) ? mContext
						.getResources().getString(R.string.default_singer_name)
						: mPlaylistEntry.track.singerDisplayName);
		remoteViews.setTextViewText(R.id.widget_total_time, "0:00");
		remoteViews.setTextViewText(R.id.widget_current_time, "0:00");
		remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_play_select);
		// The maximum is 100, so progress values elsewhere are percentages.
		remoteViews.setProgressBar(R.id.widget_progress, 100, 0, false);
		remoteViews.setViewVisibility(R.id.widget_loading, View.INVISIBLE);
	}
	
	/**
	 * Does not push; callers must call updateAppWidgetUI afterwards. A mode outside these three
	 * leaves the icon unchanged.
	 */
	public void setLoop(PlaylistPlaybackMode playbackmode){
		switch (playbackmode) {
		case NORMAL:
			remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.app_widget_loop_select);
			break;
		case SHUFFLE:
			remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.app_widget_shuffle_select);
			break;
		case REPEAT:
			remoteViews.setImageViewResource(R.id.widget_repeat, R.drawable.app_widget_repeat_select);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Toggles the favorite. A positive favoriteId takes the unfavorite path and resets the id to
	 * -1. Otherwise favoriteMusic returns the new row id, and any value above 0 counts as success.
	 * A toast is shown either way, but the icon changes only on success.
	 */
	public void favorite(){
		if (mPlaylistEntry.track.favoriteId > 0) {
			boolean unfavorited = mISingleFavoriteProvider.unFavorite(
					mPlaylistEntry.track.favoriteId,
					mPlaylistEntry.track.musicId);
			if (unfavorited) {
				mPlaylistEntry.track.favoriteId = -1;
				setFavorite(false);
				VelvanorToast.makeText(mContext, R.string.favorite_delete_done);
			} else {
				VelvanorToast.makeText(mContext, R.string.favorite_delete_fail);
			}
		} else {
			int _id = mISingleFavoriteProvider.favoriteMusic(mPlaylistEntry.track);
			if (_id > 0) {
				mPlaylistEntry.track.favoriteId = _id;
				setFavorite(true);
				VelvanorToast.makeText(mContext, R.string.favorite_done);
			} else {
				VelvanorToast.makeText(mContext, R.string.favorite_fail);
			}
		}
	}
	
	@Override
	public void onOnInfoListener(PlaylistEntry entry, int infoCode) {
		
	}
	@Override
	public void onTrackBuffering(PlaylistEntry entry, int bufferPercent) {
		// Refreshes only the spinner from the engine's waiting state, without pushing.
		setLoading();
	}
	@Override
	public void onTrackChanged(PlaylistEntry entry) {
		// Loading state is read before the entry is swapped. The title and artist are set later in
		// onTrackStart, and the heart icon once the lookup completes.
		setLoading();
		mPlaylistEntry = entry;
		VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
		mFavoriteAsyncTask = new SingleFavoriteAsyncTask();
		VelvanorApplication.executeAsyncTask(mFavoriteAsyncTask,entry.track.musicId);
	}
	@Override
	public void onTrackDuration(PlaylistEntry entry, int duration) {
	}
	@Override
	public void onTrackPause(PlaylistEntry entry) {
		remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_play_select);
		updateAppWidgetUI();
	}
	@Override
	public void onTrackProgress(PlaylistEntry entry,int position) {
		// Redraws only when position is a multiple of 5 (0, 5, 10…), which limits how often the
		// remote update is sent.
		if (position%5==0) {
			
			remoteViews.setTextViewText(R.id.widget_current_time, getTimeStringFromInteger(position));
			remoteViews.setTextViewText(R.id.widget_total_time, getTimeStringFromInteger(entry.getDuration()));
			// Skips the bar when duration is 0 to avoid dividing by zero. Example: position 45,
			// duration 180 gives 4500/180 = 25 percent.
			if (entry.getDuration() != 0)
			remoteViews.setProgressBar(R.id.widget_progress, 100, (position*100/entry.getDuration()), false);
			updateAppWidgetUI();			
		}
	}
	@Override
	public boolean onTrackStart(PlaylistEntry entry) {
		setLoading();
		mPlaylistEntry = entry;
		remoteViews.setTextViewText(R.id.widget_name, mPlaylistEntry.track.getMusicName());
		remoteViews.setTextViewText(R.id.widget_singer,
				TextUtils.isEmpty(entry.track.singerDisplayName) ? mContext
						.getResources().getString(R.string.default_singer_name)
						: entry.track.singerDisplayName);
		remoteViews.setTextViewText(R.id.widget_total_time, getTimeStringFromInteger(entry.getDuration()));
		remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_pause_select);
		updateAppWidgetUI();
		// Always reports true to the engine.
		return true;
	}
	@Override
	public void onTrackStop(PlaylistEntry entry) {
		remoteViews.setTextViewText(R.id.widget_current_time, "0:00");
		remoteViews.setTextViewText(R.id.widget_total_time, "0:00");
		remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_play_select);
		remoteViews.setProgressBar(R.id.widget_progress, 100, 0, false);
		remoteViews.setViewVisibility(R.id.widget_loading, View.INVISIBLE);
		updateAppWidgetUI();
	}
	@Override
	public void onTrackStreamError(PlaylistEntry entry, int errorCode) {
		// Hides the spinner but does not push, so it shows on the next update.
		remoteViews.setViewVisibility(R.id.widget_loading, View.INVISIBLE);
	}
	
	/**
	 * The flag is set before cancelling so that any onPostExecute still queued returns early.
	 */
	public void destroy(){
		mIsDead = true;
		VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
		if (mISingleFavoriteProvider != null) {
			mISingleFavoriteProvider.unregisterDataSetObserver(this);
		}
	}
	
	/**
	 * Splits a count of seconds into minutes and zero-padded seconds: 125 gives "2:05" and 59
	 * gives "0:59". Minutes never roll over into hours, so 3725 gives "62:05".
	 */
	public static String getTimeStringFromInteger(int time){
		int min = time / 60;
		int sec = time % 60;
		return min+":" + String.format("%02d", sec);
	}
	
	private IPlayerEngine getPlayerEngine(){
		return VelvanorApplication.getApplication().getPlayerEngineInterface();
	}
	
	public void setFavorite(boolean isFavorite){
		if (isFavorite) {
			remoteViews.setImageViewResource(R.id.widget_love, R.drawable.app_widget_love_true_select);
		}else{
			remoteViews.setImageViewResource(R.id.widget_love, R.drawable.app_widget_love_false_select);
		}
		updateAppWidgetUI();
	}
	
	/**
	 * Looks up the favorite record for one musicId in the background. The result, or null, is
	 * applied to the heart icon on the main thread.
	 */
	private class SingleFavoriteAsyncTask extends AsyncTask<String, Void, SingleFavorite> {
		@Override
		protected SingleFavorite doInBackground(String... params) {
			if (params != null) {
				// Only the first argument is used.
				String musicId = params[0];
				return mProviderFactory.getISingleFavoriteProvider().getMusicFavorite(musicId);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(SingleFavorite favorite) {
			if (mIsDead) {
				return;
			}
			// A null result, a missing entry, or a record whose singleId differs from the current
			// track all show the track as not favorited.
			if (favorite != null && mPlaylistEntry != null && favorite.singleId.equals(mPlaylistEntry.track.musicId)) {
				// operation 0 means the track is currently favorited
				if (favorite.operation == 0) {
					// Copying the id onto the track makes a later favorite() call take the
					// unfavorite path.
					mPlaylistEntry.track.favoriteTime = favorite.time;
					mPlaylistEntry.track.favoriteId = favorite._id;
					setFavorite(true);
				}else{
					setFavorite(false);
				}
			}else{
				setFavorite(false);
			}
		}
	}
	
	/**
	 * Does not push; onTrackStart and the other callers push afterwards, while onTrackBuffering
	 * does not.
	 */
	public void setLoading(){
		if (getPlayerEngine().isWaiting()) {
			remoteViews.setViewVisibility(R.id.widget_loading, View.VISIBLE);
		}else{
			remoteViews.setViewVisibility(R.id.widget_loading, View.INVISIBLE);
		}
	}
	
	/**
	 * Cycles NORMAL → REPEAT → SHUFFLE → NORMAL. It then saves the engine's resulting mode and
	 * redraws the repeat icon from it.
	 */
	public void switchPlayerMode(){
		switch (getPlayerEngine().getPlaybackMode()) {
		case NORMAL:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.REPEAT);
			break;
		case SHUFFLE:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.NORMAL);
			break;
		case REPEAT:
			getPlayerEngine().setPlaybackMode(PlaylistPlaybackMode.SHUFFLE);
			break;
		default:
			break;
		}
		VelvanorPreferencesSetting.getInstance().setLastPlaybackMode(getPlayerEngine().getPlaybackMode());
		setLoop(getPlayerEngine().getPlaybackMode());
		updateAppWidgetUI();		
	}
	
	public void resetProgress(){
		remoteViews.setTextViewText(R.id.widget_current_time, "0:00");
		remoteViews.setProgressBar(R.id.widget_progress, 100, 0, false);
		updateAppWidgetUI();
	}
	
	/**
	 * Does not push; the new icon appears with the next updateAppWidgetUI.
	 */
	public void setIsPlaying(boolean isPlaying){
		if (isPlaying) {
			remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_pause_select);
		}else{
			remoteViews.setImageViewResource(R.id.widget_play, R.drawable.app_widget_play_select);
		}
	}
	
	public void setImage(Uri uri){
		remoteViews.setImageViewUri(R.id.widget_img, uri);
		updateAppWidgetUI();
	}
	
	public void clearImage(){
		remoteViews.setImageViewResource(R.id.widget_img, R.drawable.ic_default_music_big);
		updateAppWidgetUI();
	}
	
	/**
	 * Sends the current views to every widget id registered for WidgetProvider. Exceptions are
	 * logged rather than thrown, so playback callbacks that call this keep running.
	 */
	public void updateAppWidgetUI(){
		try {
			appWidgetManager.updateAppWidget(
					appWidgetManager.getAppWidgetIds(provider),
					remoteViews);
		} catch (RuntimeException e) {
			VelvanorLog.e(null, "velvanor AppWidget----" + e.getMessage());
		} catch (Exception e) {
			VelvanorLog.e(null, "velvanor AppWidget----" + e.getMessage());
		}
	}
	
	@Override
	public void onDataChanged(int dataType, int rowCount, Object obj) {
		if (obj instanceof String) {
			String musicId  = (String)obj;
			if (musicId != null && mPlaylistEntry != null) {
				if (musicId.equals(mPlaylistEntry.track.musicId)) {
					if (rowCount == 0) {
						int _id = mISingleFavoriteProvider.favoriteMusic(mPlaylistEntry.track);
						if (_id > 0) {
							mPlaylistEntry.track.favoriteId = _id;
						}
						setFavorite(true);						
					}else{
						if (mPlaylistEntry.track.favoriteId > 0) {
							mPlaylistEntry.track.favoriteId = -1;
						}
						setFavorite(false);
					}
				} else {
					// A change for some other track re-runs the lookup for the current track.
					VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
					mFavoriteAsyncTask = new SingleFavoriteAsyncTask();
					VelvanorApplication.executeAsyncTask(mFavoriteAsyncTask,mPlaylistEntry.track.musicId);
				}
			}
		}
	}

	@Override
	public void onLrcLoadCompleted(PlaylistEntry entry) {
		
	}
	@Override
	public void onLrcLoadStart(PlaylistEntry entry) {
		
	}

	@Override
	public void onSeek(PlaylistEntry entry) {
		
	}
}
