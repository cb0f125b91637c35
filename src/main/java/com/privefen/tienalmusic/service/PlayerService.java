/*
 * Runs music playback as a background service. It creates the player engine, publishes it to the
 * application object, and turns each engine callback into notification changes, broadcasts and
 * calls on the application's shared listener set. Commands arrive two ways: startService intents
 * go to dealStartCommand, which first syncs the engine's playlist with the application's, and
 * broadcasts from the notification buttons and the screen go to mReceiver. Cover art is taken from
 * a file cache when present; otherwise it is downloaded, posted back through the WeakHandler,
 * written to the cache on a worker thread and applied by URI. mPlaylistEntry, mCurrImagePath, mUri
 * and mRemoteViewHolder are shared by these paths.
 */
package com.privefen.tienalmusic.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.privefen.tienalmusic.KeyguardActivity;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.image.ImageDownUtil;
import com.privefen.tienalmusic.image.ImageUtil;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.VelvanorPlayerEngineImpl;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

/**
 * 提供播放器后台服务，对应 {@link VelvanorPlayerEngineImpl} ，并且引用到全局{@link VelvanorApplication}单例。
 * 启动播放时，自动显示通知栏Notification
 * 处理广播
 * 监听来电停止播放
 * WiFiLock <uses-permission android:name="android.permission.WAKE_LOCK"></uses-permission>
 * <uses-permission
 * android:name="android.permission.ACCESS_WIFI_STATE"></uses-permission>
 */
public class PlayerService extends Service implements WeakHandler.WeakHandlerHolder{
	/**
	 * Action of the repeating alarm set in startAlarmService; dealStartCommand only shows a toast
	 * for it and returns before the playlist is touched.
	 */
	public final static String ALARM_SERVICE_ACTION = "AlarmAction";

	/**
	 * These short names serve as startService actions and as broadcast actions. The receiver
	 * registered in onCreate handles play, next, prev and exit, which is how the notification
	 * buttons reach the service. Stop and pause are handled only in dealStartCommand.
	 */
	public final static String ACTION_PLAY = "play";
	public final static String ACTION_PAUSE = "pause";
	public final static String ACTION_PREV = "prev";
	public final static String ACTION_NEXT = "next";
	public final static String ACTION_STOP = "stop";
	public final static String ACTION_EXIT = "exit";
	public final static String ACTION_BIND_LISTENER = "bind_listener";
	/**
	 * Sent after the matching engine callback; a stream error also sends ACTION_TRACK_STOP, so
	 * listeners see stop and error the same way.
	 */
	public static final String ACTION_TRACK_CHANGED = "com.privefen.tienalmusic.service.trackchanged";
	public static final String ACTION_TRACK_START = "com.privefen.tienalmusic.service.trackstart";
	public static final String ACTION_TRACK_STOP = "com.privefen.tienalmusic.service.trackstop";
	public static final String ACTION_TRACK_PAUSED = "com.privefen.tienalmusic.service.trackpaused";

	/**
	 * PLAYING_NOTIFY_ID is the single id passed to both notify and startForeground, so every
	 * update replaces the same notification instead of adding one.
	 */
	private static final int PLAYING_NOTIFY_ID = R.drawable.ic_launcher;
	private static final int PLAYING_OUT_ID = R.drawable.ic_default_music_big;


	private NotificationManager mNotificationManager = null;
	/**
	 * Both are created by displayNotification on the first track change. Until then
	 * updateNotification, displayNotificationPlay and the image setters return early because these
	 * are null.
	 */
	private RemoteViews mContentView = null;
	private Notification mNotification = null;
	private TelephonyManager mTelephonyManager = null;
	private WifiManager mWifiManager = null;
	/**
	 * Made non-reference-counted in onCreate, so the acquire in each onTrackStart does not stack
	 * and one release in stop, pause or error drops it.
	 */
	private WifiManager.WifiLock mWifiLock = null;
	private VelvanorApplication mApp = null;
	private PlaylistEntry mPlaylistEntry = null;
	/**
	 * Holds the remote image URL last applied, not a file path; setImage compares against it to
	 * skip reloading the same art.
	 */
	private String mCurrImagePath = null;
	private WeakHandler mWeakHandler = null;
	private PowerManager.WakeLock mWakeLock = null;

	private VelvanorPlayerEngineImpl mPlayerEngine = null;
	private PhoneStateListener mPhoneStateListener;
	/**
	 * The file URI of the last applied cover, kept so a widget holder created later by the create
	 * action starts with the current image.
	 */
	private Uri mUri = null;
	/**
	 * Non-null only while a widget is active. While set, it is also a member of
	 * mRemoteEngineListeners, so it receives every forwarded engine callback.
	 */
	private PlayerRemoteViewHolder mRemoteViewHolder = null;

	/**
	 * Parameter types for the reflective lookups in initForegroundMethod: startForeground(int,
	 * Notification), stopForeground(boolean) and setForeground(boolean).
	 */
	private static final Class<?>[] mStartForegroundSignature = new Class<?>[] {
			int.class, Notification.class};
	private static final Class<?>[] mStopForegroundSignature = new Class<?>[] {
			boolean.class};
	private static final Class<?>[] mSetForegroundSignature = new Class<?>[] {
			boolean.class};
	private Method mStartForeground;
	private Method mStopForeground;
	private Method mSetForeground;
	/**
	 * Argument arrays sized to match the signatures above, for calls through invokeMethod.
	 */
	private Object[] mSetForegroundArgs = new Object[1];
	private Object[] mStartForegroundArgs = new Object[2];
	private Object[] mStopForegroundArgs = new Object[1];

	/**
	 * Invokes a reflected method on this service. Invocation and access failures are only logged,
	 * so the caller cannot tell the call failed.
	 */
	void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		} catch (InvocationTargetException e) {
			// Should not happen.
			Log.w("ApiDemos", "Unable to invoke method", e);
		} catch (IllegalAccessException e) {
			// Should not happen.
			Log.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	/**
	 * Calls Service.startForeground directly. With PLAYING_NOTIFY_ID, the notification made
	 * foreground is the same one that notify updates.
	 */
	void startForegroundCompat(int id, Notification notification) {
		startForeground(id, notification);
	}

	/**
	 * Cancels every notification this app posted through the manager; the id argument is not read.
	 */
	void stopForegroundCompat(int id) {
		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
		}
	}

	/**
	 * Returns null, so the service cannot be bound. Clients reach it through startService intents,
	 * broadcasts and the engine registered on the application.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Looks up startForeground and stopForeground first; when both exist it returns and
	 * mSetForeground stays null. Only if either is missing does it look up setForeground, and if
	 * that is missing too, onCreate fails with IllegalStateException.
	 */
	private void initForegroundMethod() {
		try {
			mStartForeground = getClass().getMethod("startForeground",
					mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground",
					mStopForegroundSignature);
			return;
		} catch (NoSuchMethodException e) {
			mStartForeground = mStopForeground = null;
		}
		try {
			mSetForeground = getClass().getMethod("setForeground",
					mSetForegroundSignature);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(
					"OS doesn't have Service.startForeground OR Service.setForeground!");
		}
	}

	/**
	 * Order matters here. The engine and its listener must exist before the phone listener, the
	 * application registration and updatePlaylist use them. The listener set is fetched from the
	 * application before the widget holder is added to it.
	 */
	@Override
	public void onCreate() {
		Log.i("velvanor", "Player Service onCreate");
		initForegroundMethod();
		mApp = VelvanorApplication.getApplication();
		mPlayerEngine = new VelvanorPlayerEngineImpl();
		mPlayerEngine.addListener(mLocalEngineListener);
		mWeakHandler = new WeakHandler(this);
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			// Ringing and off-hook both fall into the default branch and call hangUp; only a
			// return to idle calls playBack. The null checks guard against callbacks arriving
			// after onDestroy has nulled the engine.
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				Log.e("velvanor","onCallStateChanged");
				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE: { //挂机状态
						if (mPlayerEngine != null){
							mPlayerEngine.playBack();
						}
						break;
					}
					default: { // 摘机状态（电话响铃或通话状态）
						if (mPlayerEngine != null){
							mPlayerEngine.hangUp();
						}
						break;
					}
				}
			}
		};
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		mWifiLock = mWifiManager.createWifiLock("velvanor");
		mWifiLock.setReferenceCounted(false);

		// Makes this engine reachable through the application and takes the application's listener
		// set, which mLocalEngineListener fans every callback out to.
		mApp.setConcretePlayerEngine(mPlayerEngine);
		mRemoteEngineListeners = mApp.fetchPlayerEngineListener();

		// Only play, next, prev, exit and screen on/off are registered, so pause and stop reach
		// the service only via startService.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_PLAY);
		intentFilter.addAction(ACTION_NEXT);
		intentFilter.addAction(ACTION_PREV);
		intentFilter.addAction(ACTION_EXIT);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(mReceiver, intentFilter);

		// Syncs first so that the selected track read below comes from the application's current
		// playlist.
		updatePlaylist();
		// init UI info
		Playlist playlist = mPlayerEngine.getPlaylist();
		if (playlist != null){
			this.mPlaylistEntry = playlist.getSelectedTrack();
		}
		// With nothing selected, a blank entry with fixed display strings is used, so the widget
		// holder and the favorite check always get an entry with a non-null track.
		if (mPlaylistEntry == null){
			this.mPlaylistEntry = new PlaylistEntry();
			VelvanorMusicInfo trackInfo = new VelvanorMusicInfo();
			trackInfo.singerDisplayName = "\u5929\u7c41\u4e4b\u97f3";
			trackInfo.musicName = "\u8046\u542c\u6700\u7f8e\u5929\u7c41";
			trackInfo.musicNameZang = "\u8046\u542c\u6700\u7f8e\u5929\u7c41";
			mPlaylistEntry.setTrack(trackInfo);
		}
		mPlayerEngine.setLrcLanguage(VelvanorPreferencesSetting.getInstance()
				.getLrcLanguageSetting());
		if (VelvanorPreferencesSetting.getInstance().isCreateWidget()) {
			mRemoteViewHolder = new PlayerRemoteViewHolder(mPlaylistEntry, this);
			mRemoteEngineListeners.add(mRemoteViewHolder);
		}
	}

	/**
	 * Records whether this service disabled the keyguard, so reenableSystemKeyguard re-enables
	 * only what was disabled here. Each call makes a new KeyguardLock under the same tag.
	 */
	private boolean mDisableKeyguard = false;
	private void disableSystemKeyguard() {
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		if (keyguardManager != null) {
			KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("velvanor");
			if (lock != null) {
				lock.disableKeyguard();
				mDisableKeyguard = true;
			}
		}
	}

	private void reenableSystemKeyguard() {
		if (mDisableKeyguard) {
			KeyguardManager keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
			if (keyguardManager != null) {
				KeyguardManager.KeyguardLock lock = keyguardManager.newKeyguardLock("velvanor");
				if (lock != null) {
					lock.reenableKeyguard();
					mDisableKeyguard = false;
				}
			}
		}
	}

	/**
	 * The result of super.onStartCommand makes the service sticky, so after a restart by the
	 * system the intent can be null; dealStartCommand ignores that case.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		dealStartCommand(intent, flags, startId);

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Handles the actions delivered through {@link Context#startService},
	 * including those sent by the notification and the widget.
	 * 
	 * @param intent
	 *            The {@link Intent} to process.
	 */
	private void dealStartCommand(Intent intent, int flags,
			int startId) {
		// A null intent or a null action does nothing.
		if (intent == null)
			return;

		String action = intent.getAction();
		if (action == null)
			return;
		Log.i("velvanor", "Player Service onStart - " + action);

		// Exit, bind_listener and the alarm action return before updatePlaylist. bind_listener
		// only replaces the reference to the application's listener set.
		if (action.equals(ACTION_EXIT)) {
			stopSelf();
			return;
		} else if (action.equals(ACTION_BIND_LISTENER)) {
			mRemoteEngineListeners = VelvanorApplication.getApplication()
					.fetchPlayerEngineListener();
			return;
		}else if (action.equals(ALARM_SERVICE_ACTION)){
		    VelvanorToast.makeText(this,"ALARM_SERVICE_ACTION");
			return;
        }

		// Every remaining action works on the application's current playlist.
		updatePlaylist();

		// Creates the widget holder only once and seeds it with the current playing state and the
		// last cover URI, so the widget shows current state right away.
		if (action.equals("com.privefen.tienalmusic.create")) {
			if (mRemoteViewHolder == null) {
				mRemoteViewHolder = new PlayerRemoteViewHolder(mPlaylistEntry,
						this);
				mRemoteViewHolder.setIsPlaying(mPlayerEngine.isPlaying());
				if (mUri != null){
					mRemoteViewHolder.setImage(mUri);
				}
				mRemoteEngineListeners.add(mRemoteViewHolder);
			}
			return;
		} else if (action.equals("com.privefen.tienalmusic.delete")) {
			if (mRemoteViewHolder != null) {
				mRemoteEngineListeners.remove(mRemoteViewHolder);
				mRemoteViewHolder = null;
			}
			return;
		} else if (action
				.equals("com.privefen.tienalmusic.playingFavorite")) {
			// Does nothing when the current entry has no music id. Otherwise it runs the favorite
			// action and falls through to the chain below, where this action matches no branch, so
			// nothing more happens.
			if (TextUtils.isEmpty(mPlaylistEntry.track.musicId))
				return;
			if (mRemoteViewHolder != null) {
				mRemoteViewHolder.favorite();
			}
		} else if (action
				.equals("com.privefen.tienalmusic.playingRepeatMode")) {
			if (mRemoteViewHolder != null) {
				mRemoteViewHolder.switchPlayerMode();
			}
			return;
		} else if (action
				.equals("com.privefen.tienalmusic.playingStartOrPause")) {
			// Rewrites the toggle into ACTION_PAUSE or ACTION_PLAY so the chain below handles it.
			// For example, while playing it becomes pause, which calls mPlayerEngine.pause().
			action = mPlayerEngine.isPlaying() ? ACTION_PAUSE : ACTION_PLAY;
		}

		if (action.equals(ACTION_PLAY)) {
			mPlayerEngine.play();
		} else if (action.equals(ACTION_NEXT)
				|| action
						.equals("com.privefen.tienalmusic.playingNext")) {
			// After a track skip the widget's progress is reset so it does not keep showing the
			// old track's position.
			mPlayerEngine.next();
			if (mRemoteViewHolder != null) {
				mRemoteViewHolder.resetProgress();
			}
		} else if (action.equals(ACTION_PREV)
				|| action.equals("com.privefen.tienalmusic.playingPrev")) {
			mPlayerEngine.prev();
			if (mRemoteViewHolder != null) {
				mRemoteViewHolder.resetProgress();
			}
		} else if (action.equals(ACTION_STOP)
				|| action.equals("com.privefen.tienalmusic.playingStop")) {
			mPlayerEngine.stop();
		} else if (action.equals(ACTION_PAUSE)) {
			mPlayerEngine.pause();
		} else if (action.equals("Notify")) {
			VelvanorToast.makeText(this, "Notify");
			startForegroundCompat(PLAYING_NOTIFY_ID, mNotification);
		}
	}

	/**
	 * Compares by reference, so the application's playlist is reopened only when the engine holds
	 * a different object. Repeated calls with the same playlist do nothing.
	 */
	private void updatePlaylist() {
		if (mPlayerEngine.getPlaylist() != VelvanorApplication.getApplication()
				.fetchPlaylist()) {
			mPlayerEngine.openPlaylist(VelvanorApplication.getApplication()
					.fetchPlaylist());
		}
	}

	/**
	 * Detaches the engine from the application first, then exits it and nulls it. Afterwards it
	 * stops call-state updates, unregisters the receiver, cancels the notifications and destroys
	 * the widget holder.
	 */
	@Override
	public void onDestroy() {
		Log.i("velvanor", "Player Service onDestroy");
		mApp.setConcretePlayerEngine(null);
		mPlayerEngine.exit();
		mPlayerEngine = null;
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

		unregisterReceiver(mReceiver);
		stopForegroundCompat(PLAYING_NOTIFY_ID);
		if (mRemoteViewHolder != null) {
			mRemoteViewHolder.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Asks for at most one running task and returns its top activity component as a string, or
	 * null when the list is null.
	 */
	String getTopActivity() {
		ActivityManager activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null) {
			return (runningTaskInfos.get(0).topActivity).toString();
		} else
			return null;
	}



	/**
	 * Creates the small view and the notification once, then fills the title, singer and
	 * play-button icon. The buttons send broadcasts to mReceiver, where play toggles between play
	 * and pause. On Jelly Bean and later an expanded view with an exit button is also built. The
	 * notification is posted with notify, and cover art is handled last by setImage.
	 */
	private void displayNotification(PlaylistEntry entry, boolean isPlaying) {
		String text = entry.track.singerDisplayName + " - "
				+ entry.track.getMusicName();
		if (mContentView == null) {
			mContentView = new RemoteViews(getPackageName(),
					R.layout.player_bar_notify);
		}

		if (mNotification == null) {
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					new Intent(this, MainActivity.class), 0);
			// The two builders differ only in the small icon: Lollipop and later use the white
			// icon.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				mNotification = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
						.setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(false)
						.setContentIntent(pendingIntent).setOngoing(true).setContent(mContentView)
						.setSmallIcon(R.drawable.ic_notify_white).build();
			}else{
				mNotification = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name))
						.setContentText(text).setWhen(System.currentTimeMillis()).setAutoCancel(false)
						.setContentIntent(pendingIntent).setOngoing(true).setContent(mContentView)
						.setSmallIcon(R.drawable.ic_notify).build();
			}

		}
		mContentView.setTextViewText(R.id.playbar_notify_music_tv,
				entry.track.getMusicName());
		mContentView.setTextViewText(R.id.playbar_notify_singer_tv,
				entry.track.singerDisplayName);
		if (isPlaying) {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_pause);
		} else {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_play);
		}

		// All of these use request code 0 with flags 0. Their intents differ by action, so each
		// button gets its own PendingIntent instead of sharing one.
		PendingIntent playPendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(ACTION_PLAY), 0);
		mContentView.setOnClickPendingIntent(R.id.playbar_notify_play_btn,
				playPendingIntent);

		PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(ACTION_PREV), 0);
		mContentView.setOnClickPendingIntent(R.id.playbar_notify_prev_btn,
				prevPendingIntent);

		PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(ACTION_NEXT), 0);
		mContentView.setOnClickPendingIntent(R.id.playbar_notify_next_btn,
				nextPendingIntent);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// displayNotification runs only while the notification is unset, so this view is built
			// once. The updaters below change it in place.
			mNotification.bigContentView = new RemoteViews(getPackageName(),
					R.layout.player_bar_notify_big);
			mNotification.bigContentView.setTextViewText(
					R.id.big_playbar_notify_music_tv, entry.track.getMusicName());
			mNotification.bigContentView.setTextViewText(
					R.id.big_playbar_notify_singer_tv,
					entry.track.singerDisplayName);
			if (isPlaying) {
				mNotification.bigContentView.setImageViewResource(
						R.id.big_playbar_notify_play_btn,
						R.drawable.ic_notify_pause);
			} else {
				mNotification.bigContentView.setImageViewResource(
						R.id.big_playbar_notify_play_btn,
						R.drawable.ic_notify_play);
			}
			mNotification.bigContentView.setOnClickPendingIntent(
					R.id.big_playbar_notify_prev_btn, prevPendingIntent);
			mNotification.bigContentView.setOnClickPendingIntent(
					R.id.big_playbar_notify_play_btn, playPendingIntent);
			mNotification.bigContentView.setOnClickPendingIntent(
					R.id.big_playbar_notify_next_btn, nextPendingIntent);
			final PendingIntent exitPendingIntent = PendingIntent.getBroadcast(
					this, 0, new Intent(ACTION_EXIT), 0);
			mNotification.bigContentView.setOnClickPendingIntent(
					R.id.big_playbar_notify_exit_btn, exitPendingIntent);
		}

		// Ongoing keeps the user from clearing it, matching setOngoing(true) above.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;

		// Posted with notify, not startForeground. The service goes to the foreground on later
		// updateNotification calls, on screen broadcasts or on the Notify action.
		mNotificationManager.notify(PLAYING_NOTIFY_ID, mNotification);
		setImage(entry);
	}

	/**
	 * Requests a bitmap at VelvanorImageView.musicSize. Only non-null results are passed on; null
	 * results and thrown exceptions leave the current image as it is.
	 */
	private void loadImage(String url){
		try {
			ImageDownUtil.getImageBitmap(url, VelvanorImageView.musicSize,
					new ImageDownUtil.ImageDownloadBitmapListener() {
						@Override
						public void onResult(CloseableReference<CloseableStaticBitmap> imageReference, final String url) {
							if (imageReference != null) {
								loadImageComplete(imageReference, url);
							}
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Takes the file name that URLUtil.guessFileName derives from the URL (for example, a URL
	 * ending in /cover.jpg gives cover.jpg) and falls back to defaultName, the music id at each
	 * call site, when that is empty.
	 */
	private String getCacheFileName(String url, String defaultName){
		String cacheFileName = URLUtil.guessFileName(url, null, null);
		if (TextUtils.isEmpty(cacheFileName)){
			cacheFileName = defaultName;
		}
		return cacheFileName;
	}

	/**
	 * Hands a finished download to the handler as MSG_IMG_LOADED, after removing any pending one.
	 * A result is posted only if its URL still equals the current entry's image URL. A stale
	 * result, such as the previous track's art after a skip, is released here; once posted,
	 * releasing the reference is up to onImageDownloadCompleted.
	 */
	private void loadImageComplete(CloseableReference<CloseableStaticBitmap> imageReference, final String url) {
		try {
			mWeakHandler.removeMessages(MSG_IMG_LOADED);
			if (imageReference != null && mPlaylistEntry != null
					&& url.equals(mPlaylistEntry.track.getMusicImgUrl())) {
				Message message = Message.obtain();
				message.what = MSG_IMG_LOADED;
				message.obj = imageReference;
				Bundle bundle = new Bundle();
				bundle.putString("url",url);
				message.setData(bundle);
				mWeakHandler.sendMessage(message);
			}else{
				if (imageReference != null){
					ImageDownUtil.releaseCloseableImage(imageReference);
				}
				VelvanorLog.w(null,"Notify loadImageComplete is not curr img");
			}
		}catch (Exception e){
			e.printStackTrace();
			if (imageReference != null){
				ImageDownUtil.releaseCloseableImage(imageReference);
			}
		}
	}

	/**
	 * Same current-URL check as loadImageComplete, for a plain Bitmap, so there is no reference to
	 * release.
	 */
	private void loadImageCompleteEx(Bitmap bitmap, final String url) {
		try {
			mWeakHandler.removeMessages(MSG_IMG_LOADED);
			if (bitmap != null && mPlaylistEntry != null
					&& url.equals(mPlaylistEntry.track.getMusicImgUrl())) {
				Message message = Message.obtain();
				message.what = MSG_IMG_LOADED;
				message.obj = bitmap;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				message.setData(bundle);
				mWeakHandler.sendMessage(message);
			} else {
				VelvanorLog.w(null, "Notify loadImageComplete is not curr img");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * There are three outcomes. With no entry or no image URL, the default art is shown. If the
	 * URL equals mCurrImagePath, nothing happens. Otherwise a cached file is applied directly or a
	 * download starts. For example, after skipping to track B with no cache file, loadImage runs;
	 * the result goes through the handler, is saved, and setImageBitmapPath then sets
	 * mCurrImagePath to B's URL.
	 */
	private void setImage(final PlaylistEntry entry) {
		if (entry == null || TextUtils.isEmpty(entry.track.getMusicImgUrl())) {
			setImageBitmapPath(null, null);
			return;
		}

		if (entry.track.getMusicImgUrl().equals(mCurrImagePath)) {
			return;
		}

		String path = FileUtils.getNotifyImageCachePath(getCacheFileName(entry.track.getMusicImgUrl(), entry.track.musicId));
		// If no cache path can be formed, nothing changes and the previous art stays.
		if (path != null){
			if (new File(path).exists()){
				VelvanorLog.d(null, "@@Notify setImage from CacheUtils");
				setImageBitmapPath(path, entry.track.getMusicImgUrl());
			}else{
				loadImage(entry.track.getMusicImgUrl());
				VelvanorLog.d(null, "@@Notify setImage Cache not exists loadImage");
			}
		}
	}

	/**
	 * uri is a local file path that is parsed into a Uri; url is the remote image URL recorded in
	 * mCurrImagePath. A null path resets both views and the widget to the default image and clears
	 * mCurrImagePath, so the next setImage tries again. Either way the notification is re-posted.
	 */
	private void setImageBitmapPath(String uri, String url){
		try {
			if (mContentView == null || mNotification == null){
				return;
			}
			if (uri != null){
				Uri imageUri = Uri.parse(uri);
				mContentView.setImageViewUri(R.id.playbar_notify_iv, imageUri);
				// mUri changes only on success, so a widget created later gets the last image that
				// actually loaded.
				mUri = imageUri;
				if (mRemoteViewHolder != null){
					mRemoteViewHolder.setImage(imageUri);
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mNotification.bigContentView.setImageViewUri(R.id.big_playbar_notify_iv, imageUri);
				}
				mCurrImagePath = url;
			}else {
				mContentView.setImageViewResource(R.id.playbar_notify_iv, R.drawable.ic_default_music_big);
				mCurrImagePath = null;
				if (mRemoteViewHolder != null){
					mRemoteViewHolder.clearImage();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mNotification.bigContentView.setImageViewResource(R.id.big_playbar_notify_iv, R.drawable.ic_default_music_big);
				}
			}
			mNotificationManager.notify(PLAYING_NOTIFY_ID, mNotification);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the bitmap directly on both views. A null bitmap shows the launcher icon and leaves
	 * mCurrImagePath unchanged.
	 */
	private void setImageBitmap(Bitmap bitmap, String url){
		try {
			if (mContentView == null || mNotification == null){
				return;
			}
			if (bitmap != null){
				mContentView.setImageViewBitmap(R.id.playbar_notify_iv, bitmap);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mNotification.bigContentView.setImageViewBitmap(R.id.big_playbar_notify_iv, bitmap);
				}
				mCurrImagePath = url;
			}else {
				mContentView.setImageViewResource(R.id.playbar_notify_iv, R.drawable.ic_launcher);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					mNotification.bigContentView.setImageViewResource(R.id.big_playbar_notify_iv, R.drawable.ic_launcher);
				}
			}
			mNotificationManager.notify(PLAYING_NOTIFY_ID, mNotification);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the texts and play icon in place, then re-posts through startForeground rather
	 * than notify, so each track change keeps the service in the foreground. Cover art is updated
	 * last.
	 */
	private void updateNotification(PlaylistEntry entry, boolean isPlaying) {
		if (mContentView == null || mNotification == null) {
			return;
		}
		mContentView.setTextViewText(R.id.playbar_notify_music_tv,
				entry.track.getMusicName());
		mContentView.setTextViewText(R.id.playbar_notify_singer_tv,
				entry.track.singerDisplayName);
		if (isPlaying) {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_pause);
		} else {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_play);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (mNotification.bigContentView != null) {
				mNotification.bigContentView.setTextViewText(
						R.id.big_playbar_notify_music_tv,
						entry.track.getMusicName());
				mNotification.bigContentView.setTextViewText(
						R.id.big_playbar_notify_singer_tv,
						entry.track.singerDisplayName);
				if (isPlaying) {
					mNotification.bigContentView.setImageViewResource(
							R.id.big_playbar_notify_play_btn,
							R.drawable.ic_notify_pause);
				} else {
					mNotification.bigContentView.setImageViewResource(
							R.id.big_playbar_notify_play_btn,
							R.drawable.ic_notify_play);
				}
			}
		}

		startForegroundCompat(PLAYING_NOTIFY_ID, mNotification);
		setImage(entry);
	}

	/**
	 * Changes only the play-button icon (pause while playing, play otherwise) and re-posts with
	 * notify; the texts and image are left alone.
	 */
	private void displayNotificationPlay(boolean isPlaying) {
		if (mNotification == null || mContentView == null) {
			return;
		}
		if (isPlaying) {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_pause);
		} else {
			mContentView.setImageViewResource(R.id.playbar_notify_play_btn,
					R.drawable.ic_notify_play);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (mNotification.bigContentView != null) {
				if (isPlaying) {
					mNotification.bigContentView.setImageViewResource(
							R.id.big_playbar_notify_play_btn,
							R.drawable.ic_notify_pause);
				} else {
					mNotification.bigContentView.setImageViewResource(
							R.id.big_playbar_notify_play_btn,
							R.drawable.ic_notify_play);
				}
			}
		}

		mNotificationManager.notify(PLAYING_NOTIFY_ID, mNotification);
	}

	/**
	 * Closes the UI through MainActivity's static reference when it is set, otherwise through the
	 * application. It then clears the notifications and kills its own process, so onDestroy does
	 * not run.
	 */
	private void exitApp() {
		if (MainActivity.pThis != null) {
			MainActivity.pThis.exitApp();
			MainActivity.pThis = null;
		} else
			mApp.exit();
		stopForegroundCompat(PLAYING_NOTIFY_ID);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * The application's shared set of listeners. It is fetched in onCreate and on bind_listener,
	 * and the widget holder is added to and removed from it here. Every forwarding loop checks it
	 * for null.
	 */
	private HashSet<PlayerEngineListener> mRemoteEngineListeners = null;
	/**
	 * The only listener added to the engine. Each callback updates the service's own state first,
	 * such as the wifi lock, the notification button or the current entry, then forwards to every
	 * listener in the set, and some then broadcast.
	 */
	private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {

		@Override
		public void onTrackProgress(PlaylistEntry entry, int progress) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackProgress(entry, progress);
				}
			}
		}

		@Override
		public void onTrackStop(PlaylistEntry entry) {
			mWifiLock.release();
			displayNotificationPlay(false);
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackStop(entry);
				}
			}
			sendBroadcast(new Intent(ACTION_TRACK_STOP));
		}

		@Override
		public boolean onTrackStart(PlaylistEntry entry) {
			// The lock is held from track start until stop, pause or a stream error releases it.
			mWifiLock.acquire();
			displayNotificationPlay(true);
			// Updated before forwarding, so later image-load checks compare against the track that
			// has just started.
			mPlaylistEntry = entry;
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackStart(entry);
				}
			}

			sendBroadcast(new Intent(ACTION_TRACK_START));
			// The listeners' return values are ignored; this always reports true to the engine.
			return true;
		}

		@Override
		public void onTrackPause(PlaylistEntry entry) {
			mWifiLock.release();
			displayNotificationPlay(false);
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackPause(entry);
				}
			}
			sendBroadcast(new Intent(ACTION_TRACK_PAUSED));
		}

		@Override
		public void onTrackStreamError(PlaylistEntry entry, int errorCode) {
			mWifiLock.release();
			displayNotificationPlay(false);
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackStreamError(entry, errorCode);
				}
			}
			sendBroadcast(new Intent(ACTION_TRACK_STOP));
		}

		@Override
		public void onTrackDuration(PlaylistEntry entry, int duration) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackDuration(entry, duration);
				}
			}
		}

		@Override
		public void onOnInfoListener(PlaylistEntry entry, int extra) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onOnInfoListener(entry, extra);
				}
			}
			if (mWeakHandler != null){
				// Forwards the info code as a handler message whose what equals the code.
				// handleMessage acts only on buffering start, buffering completed and seek
				// completed.
				mWeakHandler.sendEmptyMessage(extra);
			}
		}

		@Override
		public void onLrcLoadCompleted(PlaylistEntry entry) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onLrcLoadCompleted(entry);
				}
			}
		}

		@Override
		public void onLrcLoadStart(PlaylistEntry entry) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onLrcLoadStart(entry);
				}
			}
		}

		@Override
		public void onTrackChanged(PlaylistEntry entry) {
			if (mContentView != null && mNotification != null) {
				updateNotification(entry, true);
			} else {
				displayNotification(entry, true);
			}

			// History is added only for entries not yet marked as saved.
			if (!entry.hasSavePlayHistory) {
				mApp.addHistory(entry);
			}

			// This is a reference check, so the last-played id is stored only when the changed
			// entry is the same object as the playlist's selected track.
			if (mPlayerEngine.getPlaylist().getSelectedTrack() == entry) {
				mApp.setLastPlayTrackId(entry.track.musicId);
			}

			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackChanged(entry);
				}
			}



			sendBroadcast(new Intent(ACTION_TRACK_CHANGED));
			VelvanorUserSyncManager.getInstance().uploadMusicListen(entry.track, entry.isPlayingOnline);
		}

		@Override
		public void onTrackBuffering(PlaylistEntry entry, int percent) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onTrackBuffering(entry, percent);
				}
			}
		}

		@Override
		public void onSeek(PlaylistEntry entry) {
			if (mRemoteEngineListeners != null) {
				for (PlayerEngineListener l : mRemoteEngineListeners) {
					l.onSeek(entry);
				}
			}
			// A seek sets the pause icon, so the notification shows the playing state afterwards.
			displayNotificationPlay(true);
		}
	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Screen on and screen off both re-post the notification as foreground once it exists and
		// may open the lock-screen activity. Play, prev and next are ignored when no track is
		// selected, and play toggles between play and pause.
		@Override
		public void onReceive(Context context, final Intent intent) {
			if (intent == null) {
				return;
			}else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
                VelvanorLog.e(null,"######Intent.ACTION_SCREEN_OFF");

                if(mNotification!=null)
				    startForegroundCompat(PLAYING_NOTIFY_ID, mNotification);
				showVelvanorKeyguard();
				return;
            }else if (intent.getAction().equals(ACTION_EXIT)) {
				exitApp();
				return;
			}

			// Reads the engine's playlist as it is; unlike dealStartCommand, it does not sync with
			// the application first.
			Playlist playlist = mPlayerEngine.getPlaylist();
			PlaylistEntry trackEntry = null;
			if (playlist != null)
				trackEntry = playlist.getSelectedTrack();
			if (trackEntry == null) {
				return;
			}
			if (intent.getAction().equals(ACTION_PLAY)) {
				if (mPlayerEngine.isPlaying()) {
					mPlayerEngine.pause();
				} else {
					mPlayerEngine.play();
				}
			} else if (intent.getAction().equals(ACTION_PREV)) {
				mPlayerEngine.prev();
			} else if (intent.getAction().equals(ACTION_NEXT)) {
				mPlayerEngine.next();
			}
		}
	};

	/**
	 * Built once and reused. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service
	 * context.
	 */
	private Intent mLockIntent = null;
	private void showVelvanorKeyguard() {
		// The activity opens only when the engine reports a normal playing state and the
		// lock-screen lyrics setting is on.
		if (mPlayerEngine != null && mPlayerEngine.isNormalPlayingState() && VelvanorPreferencesSetting.getInstance().isOpenLockLrc()) {
			if (mLockIntent == null) {
				mLockIntent = new Intent(this, KeyguardActivity.class);
				mLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			startActivity(mLockIntent);
		}
	}

	/**
	 * The message code used to post finished downloads to handleMessage, with the image URL in the
	 * data bundle under "url".
	 */
	public final static int MSG_IMG_LOADED = 10223;
	/**
	 * Runs on the WeakHandler's thread. The three engine info codes put the widget into its
	 * loading state. An image message hands its reference and bundled URL to
	 * onImageDownloadCompleted.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// info codes forwarded from the player engine that start loading
			case VelvanorPlayerEngineImpl.INFO_BUFFERING_START:
			case VelvanorPlayerEngineImpl.INFO_BUFFERING_COMPLETED:
			case VelvanorPlayerEngineImpl.INFO_SEEK_COMPLETED:
                if (mRemoteViewHolder!=null) {
                    mRemoteViewHolder.setLoading();
                }
                break;
			case MSG_IMG_LOADED:
				if (msg.obj != null) {
					Bundle bundle = msg.getData();
					onImageDownloadCompleted((CloseableReference<CloseableStaticBitmap>) msg.obj, bundle.getString("url"));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Bitmap variant: it checks that the URL is still current, then saves and applies the image on
	 * a worker thread with no reference to release.
	 */
	private void onImageDownloadCompletedEx(final Bitmap bitmap, final String url){
		try {
			if (bitmap != null && mPlaylistEntry != null
					&& mPlaylistEntry.track.getMusicImgUrl().equals(url)) {
				final String path = FileUtils.getNotifyImageCachePath(getCacheFileName(url, mPlaylistEntry.track.musicId));
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImageUtil.saveBitmapToFile(path, bitmap);
						setImageBitmapPath(path, url);
					}
				}).start();
			} else {
				VelvanorLog.w(null,"Notify loadImageComplete is not curr img");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Checks the URL again, because the track may have changed between posting and delivery. When
	 * it matches, a worker thread writes the bitmap to the cache path, applies that file, and only
	 * then releases the reference, so the bitmap stays valid while it is written. When it does not
	 * match, or the check throws, the reference is released at once.
	 */
	private void onImageDownloadCompleted(final CloseableReference<CloseableStaticBitmap> imageReference, final String url){
		try {
			if (imageReference != null && mPlaylistEntry != null
					&& mPlaylistEntry.track.getMusicImgUrl().equals(url)) {
				final String path = FileUtils.getNotifyImageCachePath(getCacheFileName(url, mPlaylistEntry.track.musicId));
				new Thread(new Runnable() {
					@Override
					public void run() {
						ImageUtil.saveBitmapToFile(path, imageReference.get().getUnderlyingBitmap());
						setImageBitmapPath(path, url);
						ImageDownUtil.releaseCloseableImage(imageReference);
					}
				}).start();
			} else {
				ImageDownUtil.releaseCloseableImage(imageReference);
				VelvanorLog.w(null,"Notify loadImageComplete is not curr img");
			}
		}catch (Exception e){
			e.printStackTrace();
			ImageDownUtil.releaseCloseableImage(imageReference);
		}
	}

    /**
	 * Alarm开启方法
	 */
	public static void startAlarmService(Context context){
		// Sets an inexact repeating RTC_WAKEUP alarm that first fires now and repeats about every
		// 10000 ms (10 seconds). Each firing starts this service with ALARM_SERVICE_ACTION, which
		// dealStartCommand answers with a toast. If building the PendingIntent fails, sender stays
		// null.
		VelvanorLog.i(null,"invokeTimerPOIService wac called..");
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction(PlayerService.ALARM_SERVICE_ACTION);
		PendingIntent sender = null;
		try {
			sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			VelvanorLog.i(null,"failed to start " + e.toString());
		}
		AlarmManager alarm = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(),
                10000L, sender);
	}

	/**
	 * Alarm关闭方法
	 * @param context
	 */
	public static void cancleAlarmManager(Context context){
		// Builds a PendingIntent equal to the one from startAlarmService (same component, action
		// and request code 0), so AlarmManager.cancel matches and removes that alarm.
		VelvanorLog.i(null, "cancleAlarmManager to start ");
		Intent intent = new Intent(context, PlayerService.class);
		intent.setAction(PlayerService.ALARM_SERVICE_ACTION);
		PendingIntent sender = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}

}
