package com.privefen.tienalmusic;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.download.DownloadEngine;
import com.privefen.tienalmusic.download.DownloadManager;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.listeners.OnFlowStateChangedListener;
import com.privefen.tienalmusic.listeners.OnSMSListener;
import com.privefen.tienalmusic.listeners.OnUserStateChangedListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.PlayerEngineListener;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;
import com.privefen.tienalmusic.media.api.PlaylistPlaybackMode;
import com.privefen.tienalmusic.media.lrc.Lrc;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.service.DownloadService;
import com.privefen.tienalmusic.service.PlayerService;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.velvanor.skin.config.SkinConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * The application: the logged-in user and its listeners, the play queue and the bridge to the
 * player service, the download engine, language and typeface, the skin key, the operator type and
 * the sleep timer.
 */
public class VelvanorApplication extends Application {

	/** Id of the logged-in user; "" when no one is logged in. */
	public static String USERID = "";
	/** Device id sent with every request. */
	public static String IMEI = "";
	/** Language of the interface: 0 Chinese, 1 Tibetan. */
	public static int mLanguage = 0;
	/** Typeface of the text views, made once by createTypeface. */
	public static Typeface mTypeface = null;
	/** Whether the China Mobile music platform is set up at start. */
	public static final boolean MIGU_ENABLE = true;
	/** Whether the user administers the live room's chat group. */
	public static boolean misGroupAdministrator = false;
	/** Whether the user is logged in to the chat server. */
	public static boolean mIsImLogin = false;

	/**
	 * Used when the skin config has no skin, or one without a key.
	 */
	private static final String DEFAULT_SKIN_KEY = "skinDefult";

	/**
	 * Null until onCreate runs, unless getApplication(Context) has filled it in earlier.
	 */
	private static VelvanorApplication sInstance = null;
	/**
	 * -1 means the dimension has not been read yet.
	 */
	private static int sMainPadding = -1;

	/** Effective play-and-download setting, which needs a VIP user. */
	public boolean mIsPlayingAndDown = false;

	private UserInfo mUserInfo = null;
	/**
	 * Stays 0 (unknown) until setmPhoneType is called.
	 */
	private int mPhoneType = 0;
	private int mCmmCode = 0;
	private String mSkinKey = null;
	private String mMediaCachingPath = null;

	/**
	 * Loaded on the first fetchPlaylist call. Writes to it hold this object's lock.
	 */
	private Playlist mPlaylist = null;
	/**
	 * Null while the player service is not running. Most player calls then do nothing or start the
	 * service.
	 */
	private IPlayerEngine mServicePlayerEngine = null;
	/**
	 * Created once, on first use.
	 */
	private IPlayerEngine mIntentPlayerEngine = null;
	/**
	 * A set, so a listener added twice is held only once.
	 */
	private final HashSet<PlayerEngineListener> mPlayerEngineListeners = new HashSet<PlayerEngineListener>();

	private IDownloadEngine mDownloadEngine = null;
	private IDownloadEngine mConcreteDownloadEngine = null;

	/**
	 * The listener lists are copied before notifying, so a listener may unregister itself during
	 * its callback.
	 */
	private final ArrayList<OnUserStateChangedListener> mOnUserStateChangedListeners = new ArrayList<OnUserStateChangedListener>();
	private final ArrayList<OnFlowStateChangedListener> mOnFlowStateChangedListeners = new ArrayList<OnFlowStateChangedListener>();
	private final ArrayList<OnPlaylistDoListener> mOnPlaylistDoListeners = new ArrayList<OnPlaylistDoListener>();
	private final ArrayList<OnUploadListener> mOnUploadListeners = new ArrayList<OnUploadListener>();
	private OnLocalMusicNumChangedListener mOnLocalMusicNumChangedListener = null;
	private OnSMSListener mSMSListener = null;
	private EventHandler mSmsEventHandler = null;

	private TimerCloseListener mTimerCloseListener = null;
	private Handler mTimerHandler = null;
	/**
	 * Seconds left on the sleep timer; 0 means the timer is off.
	 */
	private long mTimerCloseTime = 0;

	/**
	 * Told of changes to the play queue.
	 */
	public interface OnPlaylistDoListener {
		public void onPlaylistChanged(boolean succ);

		public void onPlaylistAdded(boolean succ);

		public void onPlaylistRemoved(boolean succ);
	}

	/**
	 * Told when an upload of the user's music has finished.
	 */
	public interface OnUploadListener {
		public void onUploadFinish();
	}

	/**
	 * Told when the local music changes.
	 */
	public interface OnLocalMusicNumChangedListener {
		public void onLocalMusicNumChanged();
	}

	/**
	 * Told every second of the seconds left until the sleep timer stops playback; 0 when the
	 * timer is off.
	 */
	public interface TimerCloseListener {
		public void onTimeChanged(long time);
	}

	public static VelvanorApplication getApplication() {
		return sInstance;
	}

	public static VelvanorApplication getApplication(Context context) {
		// Fallback for callers that run before onCreate has set sInstance.
		if (sInstance == null && context != null && context.getApplicationContext() instanceof VelvanorApplication) {
			sInstance = (VelvanorApplication) context.getApplicationContext();
		}
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set right after super.onCreate, so everything called below can already use
		// getApplication().
		sInstance = this;
		com.velvanor.skin.loader.SkinManager.getInstance().init(this);
		// Ticks run on the main thread, whichever thread starts the timer.
		mTimerHandler = new Handler(Looper.getMainLooper());
		IMEI = readDeviceId(this);
		VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance(this);
		mLanguage = setting.getLanguageSetting();
		initLoginUser();
		mIsPlayingAndDown = setting.isPlayingAndDown();
		initSms();
	}

	// ---------------------------------------------------------------- user

	/**
	 * Reads the logged-in user that was saved from the server's answer.
	 */
	public void initLoginUser() {
		mUserInfo = VelvanorPreferencesSetting.getInstance(this).getUserInfo();
		// No saved user, or one without an id, gives "".
		USERID = (mUserInfo == null || mUserInfo.id == null) ? "" : mUserInfo.id;
		// DataManager's user id is kept in step with USERID.
		DataManager.getInstance(this).setUserId(USERID);
	}

	/**
	 * Called when the saved user changes (log in, log out, new info from the server): reloads it,
	 * moves the data made before logging in to the user, syncs the user's data and tells the
	 * listeners.
	 */
	public void loginStateChanged() {
		// The old id is taken before reloading, to tell whether a different user has logged in.
		String oldUserId = USERID;
		initLoginUser();
		// Data is synced only when a user is logged in and differs from the one before. Logging
		// out, or reloading the same user, skips the sync.
		if (!TextUtils.isEmpty(USERID) && !USERID.equals(oldUserId)) {
			ProviderFactory factory = ProviderFactory.getInstance();
			factory.getITrackListProvider().syncToLoginUser(USERID);
			factory.getISceneProvider().syncToLoginUser(USERID);
			factory.getIFavoriteProvider().syncToLoginUser(USERID);
			factory.getISingleFavoriteProvider().syncToLoginUser(USERID);
			VelvanorUserSyncManager.getInstance().syncAllUserData(USERID);
		}
		boolean playingAndDown = VelvanorPreferencesSetting.getInstance(this).isPlayingAndDown();
		// The player is told only when the saved setting differs from the current one.
		if (playingAndDown != mIsPlayingAndDown) {
			playAndDownChanged(playingAndDown);
		}
		ArrayList<OnUserStateChangedListener> listeners = new ArrayList<OnUserStateChangedListener>(mOnUserStateChangedListeners);
		for (OnUserStateChangedListener l : listeners) {
			l.onUserInfoChanged(mUserInfo);
		}
	}

	/**
	 * Logs the user out: the saved user is removed, which loginStateChanged then reports.
	 */
	public void logout(UserInfo userInfo) {
		VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance(this);
		// commit writes synchronously, so the key is gone before loginStateChanged reloads the
		// user.
		setting.getSharedPreferences().edit().remove(VelvanorPreferencesSetting.KEY_USER_INFO).commit();
		// Only when a user was loaded, so that user gets cleared and the listeners hear of it.
		if (mUserInfo != null) {
			// the preference listener may not have run when the key was already gone
			loginStateChanged();
		}
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public String getUserId_2() {
		return USERID;
	}

	/**
	 * VIP as the server reported it for the logged-in user.
	 */
	public boolean isVipUser() {
		return mUserInfo != null && mUserInfo.isVip;
	}

	public void registerOnUserStateChangedListener(OnUserStateChangedListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !mOnUserStateChangedListeners.contains(listener)) {
			mOnUserStateChangedListeners.add(listener);
		}
	}

	public void unregisterOnUserStateChangedListener(OnUserStateChangedListener listener) {
		mOnUserStateChangedListeners.remove(listener);
	}

	// ---------------------------------------------------------------- SMS

	/**
	 * Starts the SMS verification service and passes its results to the SMS listener.
	 */
	public void initSms() {
		String appKey = null;
		String appSecret = null;
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				appKey = metaData.getString("SMSSDK_APPKEY");
				appSecret = metaData.getString("SMSSDK_APPSECRET");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Called even without meta-data, with a null key and secret.
		SMSSDK.initSDK(this, appKey, appSecret);
		// The handler is registered only once, so calling initSms again does not deliver each
		// event twice.
		if (mSmsEventHandler == null) {
			mSmsEventHandler = new EventHandler() {
				@Override
				public void afterEvent(int event, int result, Object data) {
					// Read once into a local, so a concurrent setSMSListener(null) cannot clear it
					// between the check and the call.
					OnSMSListener listener = mSMSListener;
					if (listener == null) {
						return;
					}
					// Every non-complete result goes to smsResultError, whatever the event.
					// Complete results for other events are dropped.
					if (result == SMSSDK.RESULT_COMPLETE) {
						if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
							listener.submitVerificationCode(data);
						} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
							listener.getVerificationCode(data);
						} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
							listener.getSupportedCountries(data);
						}
					} else {
						listener.smsResultError(data);
					}
				}
			};
			SMSSDK.registerEventHandler(mSmsEventHandler);
		}
	}

	public void setSMSListener(OnSMSListener listener) {
		mSMSListener = listener;
	}

	// ---------------------------------------------------------------- device and network

	private static String readDeviceId(Context context) {
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// May throw without the phone-state permission; that case is caught below.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			id = null;
		}
		// Falls back to ANDROID_ID. Returns "" when neither can be read.
		if (TextUtils.isEmpty(id)) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * The subscriber id of the SIM card; null when it cannot be read.
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// A missing permission or telephony service gives null.
			return tm == null ? null : tm.getSubscriberId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Operator of the SIM card, set from its subscriber id: 0 unknown, 1 China Mobile, 2 China
	 * Telecom, 3 China Unicom.
	 */
	public void setmPhoneType(int phoneType) {
		mPhoneType = phoneType;
	}

	public int getOpenApiType() {
		return mPhoneType;
	}

	public int getCmmCode() {
		return mCmmCode;
	}

	public void setCmmCode(int code) {
		mCmmCode = code;
	}

	public String getVersionCode() {
		return String.valueOf(Common.getVersionCode(this));
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public boolean isNetWorkAvailable() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWifi() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * True on a slow (2G) mobile connection.
	 */
	public boolean is2g() {
		NetworkInfo info = getActiveNetworkInfo();
		// Only a connected mobile network can count as 2G. Wi-Fi and no network give false.
		if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// Only these subtypes count as 2G; every other subtype, unknown included, gives false.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	// ---------------------------------------------------------------- language, typeface, skin

	/**
	 * Sets the interface language (0 Chinese, 1 Tibetan) and saves it.
	 */
	public void setLanguage(int language) {
		mLanguage = language;
		VelvanorPreferencesSetting.getInstance(this).saveLanguageSetting(language);
		updateLanguageResources(this);
	}

	/**
	 * Sets the language and makes the typeface it needs.
	 */
	public void setTypefaceAndLanguage(int language) {
		// Unlike setLanguage, this does not save the language. The typeface is created only once
		// and is never replaced.
		mLanguage = language;
		if (mTypeface == null) {
			mTypeface = createTypeface();
		}
	}

	/**
	 * The Tibetan font from the assets; null when the app holds none.
	 */
	public Typeface createTypeface() {
		try {
			// A missing or unreadable font file gives null, and callers keep the default typeface.
			return Typeface.createFromAsset(getAssets(), "fonts/himalaya.ttf");
		} catch (Exception e) {
			return null;
		}
	}

	private static Locale getLanguageLocale() {
		// Any value other than 1 gives Simplified Chinese.
		return mLanguage == 1 ? new Locale("bo", "CN") : Locale.SIMPLIFIED_CHINESE;
	}

	/**
	 * A context whose resources follow the chosen language.
	 */
	public static Context updateLanguageResources(Context context) {
		if (context == null) {
			return null;
		}
		// The configuration is copied, so the context's own configuration is left as it is.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(getLanguageLocale());
		// createConfigurationContext needs API 17 or later.
		return context.createConfigurationContext(config);
	}

	public static boolean isChangeSkinEnable() {
		return true;
	}

	/**
	 * Whether pages draw under a translucent status bar.
	 */
	public static boolean isIosStatusBarMode() {
		// The translucent status bar flag exists only from KitKat on.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * The page padding, in pixels.
	 */
	public static int getMainPadding() {
		// Cached after the first read. Before onCreate it returns 0 and does not cache.
		if (sMainPadding < 0 && sInstance != null) {
			sMainPadding = sInstance.getResources().getDimensionPixelSize(R.dimen.main_page_padding);
		}
		return sMainPadding < 0 ? 0 : sMainPadding;
	}

	/**
	 * Key of the skin in use, sent with the requests.
	 */
	public String getSkinKey() {
		if (mSkinKey == null) {
			SkinInfo skinInfo = SkinConfig.getCurrUseSkinInfo(this);
			// Cached after the first call; setSkinKey replaces the cached value.
			mSkinKey = (skinInfo == null || TextUtils.isEmpty(skinInfo.key)) ? DEFAULT_SKIN_KEY : skinInfo.key;
		}
		return mSkinKey;
	}

	public void setSkinKey(String skinKey) {
		mSkinKey = skinKey;
	}

	/**
	 * Memory-leak watching hook of the base classes; nothing is watched.
	 */
	public void addRefWatcher(Object watchedReference) {
	}

	// ---------------------------------------------------------------- listeners

	public void registerOnFlowStateChangedListener(OnFlowStateChangedListener listener) {
		if (listener != null && !mOnFlowStateChangedListeners.contains(listener)) {
			mOnFlowStateChangedListeners.add(listener);
		}
	}

	public void unregisterOnFlowStateChangedListener(OnFlowStateChangedListener listener) {
		mOnFlowStateChangedListeners.remove(listener);
	}

	/**
	 * Tells the listeners the saved flow setting.
	 */
	public void notifyFlowStateChanged() {
		int flow = VelvanorPreferencesSetting.getInstance(this).getFlowSetting();
		ArrayList<OnFlowStateChangedListener> listeners = new ArrayList<OnFlowStateChangedListener>(mOnFlowStateChangedListeners);
		for (OnFlowStateChangedListener l : listeners) {
			l.onFlowChanged(flow);
		}
	}

	public void registerOnUploadListener(OnUploadListener listener) {
		if (listener != null && !mOnUploadListeners.contains(listener)) {
			mOnUploadListeners.add(listener);
		}
	}

	public void unregisterOnUploadListener(OnUploadListener listener) {
		mOnUploadListeners.remove(listener);
	}

	public void notifyOUploadFinish() {
		ArrayList<OnUploadListener> listeners = new ArrayList<OnUploadListener>(mOnUploadListeners);
		for (OnUploadListener l : listeners) {
			l.onUploadFinish();
		}
	}

	public void setOnLocalMusicNumChangedListener(OnLocalMusicNumChangedListener listener) {
		mOnLocalMusicNumChangedListener = listener;
	}

	public void localMusicChanged() {
		if (mOnLocalMusicNumChangedListener != null) {
			mOnLocalMusicNumChangedListener.onLocalMusicNumChanged();
		}
	}

	public void registerOnPlaylistDoListener(OnPlaylistDoListener listener) {
		if (listener != null && !mOnPlaylistDoListeners.contains(listener)) {
			mOnPlaylistDoListeners.add(listener);
		}
	}

	public void unregisterOnPlaylistDoListener(OnPlaylistDoListener listener) {
		mOnPlaylistDoListeners.remove(listener);
	}

	private void notifyPlaylistChanged(boolean succ) {
		for (OnPlaylistDoListener l : new ArrayList<OnPlaylistDoListener>(mOnPlaylistDoListeners)) {
			l.onPlaylistChanged(succ);
		}
	}

	private void notifyPlaylistAdded(boolean succ) {
		for (OnPlaylistDoListener l : new ArrayList<OnPlaylistDoListener>(mOnPlaylistDoListeners)) {
			l.onPlaylistAdded(succ);
		}
	}

	private void notifyPlaylistRemoved(boolean succ) {
		for (OnPlaylistDoListener l : new ArrayList<OnPlaylistDoListener>(mOnPlaylistDoListeners)) {
			l.onPlaylistRemoved(succ);
		}
	}

	// ---------------------------------------------------------------- async tasks

	/**
	 * Runs the task on the thread pool, so tasks do not wait for each other.
	 */
	@SafeVarargs
	public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
		// A null task is ignored.
		if (task != null) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

	public static void cancelAsyncTaskIfRunning(AsyncTask<?, ?, ?> task) {
		// cancel(true) also interrupts the task's thread if it is running.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	// ---------------------------------------------------------------- formatting

	public static String converDayTime(Date date) {
		// A new format on every call, since SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String converHHMMTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
	}

	/**
	 * Lets a note fly from the clicked view to the player bar of the main screen.
	 */
	public static void startMusicTagAnimation(View view) {
		if (view == null) {
			return;
		}
		int[] location = new int[2];
		// Only the vertical position in the window is passed on.
		view.getLocationInWindow(location);
		MainActivity.startMusicTagAnimation(location[1]);
	}

	// ---------------------------------------------------------------- play queue

	/**
	 * The play queue, read from the database the first time, in the saved playback mode and with
	 * the last played track selected.
	 */
	public synchronized Playlist fetchPlaylist() {
		// Synchronized, so concurrent first calls read the database only once.
		if (mPlaylist == null) {
			Playlist playlist = ProviderFactory.getInstance().getIPlaylistProvider().getPlaylist();
			VelvanorPreferencesSetting setting = VelvanorPreferencesSetting.getInstance(this);
			playlist.setPlaylistPlaybackMode(setting.getLastPlaybackMode());
			String lastTrackId = setting.getLastTrackId();
			// Without a saved id, the provider's selection is kept.
			if (!TextUtils.isEmpty(lastTrackId)) {
				ArrayList<PlaylistEntry> entries = playlist.getPlaylistEntryList();
				for (int i = 0; i < entries.size(); i++) {
					// The first entry with the saved id is selected.
					if (entries.get(i).track != null && lastTrackId.equals(entries.get(i).track.musicId)) {
						playlist.select(i);
						break;
					}
				}
			}
			mPlaylist = playlist;
		}
		return mPlaylist;
	}

	private static ArrayList<PlaylistEntry> toEntries(ArrayList<VelvanorMusicInfo> musicList) {
		ArrayList<PlaylistEntry> entries = new ArrayList<PlaylistEntry>();
		if (musicList != null) {
			for (VelvanorMusicInfo info : musicList) {
				// Null items are dropped. For example, [a, null, b] gives two entries, and
				// position 2 then falls out of range and becomes 0.
				if (info == null) {
					continue;
				}
				PlaylistEntry entry = new PlaylistEntry();
				entry.track = info;
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Makes the list the play queue and plays the track at position.
	 */
	public void addPlayList(ArrayList<VelvanorMusicInfo> musicList, int position) {
		ArrayList<PlaylistEntry> entries = toEntries(musicList);
		// An empty or null list leaves the current queue and playback untouched.
		if (entries.isEmpty()) {
			return;
		}
		Playlist playlist = new Playlist();
		playlist.setPlaylistPlaybackMode(VelvanorPreferencesSetting.getInstance(this).getLastPlaybackMode());
		for (PlaylistEntry entry : entries) {
			playlist.addPlaylistEntry(entry);
		}
		// An out-of-range position plays the first track.
		playlist.select(position < 0 || position >= entries.size() ? 0 : position);
		synchronized (this) {
			mPlaylist = playlist;
		}
		// The database result only sets the flag sent to the listeners. The player gets the new
		// queue either way.
		boolean succ = ProviderFactory.getInstance().getIPlaylistProvider().resetPlayList(entries);
		IPlayerEngine engine = getPlayerEngineInterface();
		engine.openPlaylist(playlist);
		engine.play();
		notifyPlaylistChanged(succ);
	}

	/**
	 * Adds the track at the end of the play queue unless it is in it already.
	 */
	public void addPlayListEnd(VelvanorMusicInfo musicInfo) {
		ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
		list.add(musicInfo);
		addPlayListEnd(list);
	}

	/**
	 * Adds the tracks that are not in the play queue at its end.
	 */
	public void addPlayListEnd(ArrayList<VelvanorMusicInfo> musicList) {
		Playlist playlist = fetchPlaylist();
		// Taken before adding, so the player is reopened only when the queue started out empty.
		boolean wasEmpty = playlist.isEmpty();
		ArrayList<PlaylistEntry> added = new ArrayList<PlaylistEntry>();
		for (PlaylistEntry entry : toEntries(musicList)) {
			// Duplicates are matched by musicId, including repeats within musicList, since added
			// entries are already in the queue. A track with a null musicId is always added.
			if (findEntry(playlist, entry.track.musicId) == null) {
				playlist.addPlaylistEntry(entry);
				added.add(entry);
			}
		}
		// When nothing new is added, the listeners are still told, with true.
		boolean succ = true;
		if (!added.isEmpty()) {
			succ = ProviderFactory.getInstance().getIPlaylistProvider().addPlaylistEntry(added);
			if (wasEmpty) {
				getPlayerEngineInterface().openPlaylist(playlist);
			}
		}
		notifyPlaylistAdded(succ);
	}

	private static PlaylistEntry findEntry(Playlist playlist, String musicId) {
		if (musicId == null) {
			return null;
		}
		for (PlaylistEntry entry : playlist.getPlaylistEntryList()) {
			if (entry.track != null && musicId.equals(entry.track.musicId)) {
				return entry;
			}
		}
		return null;
	}

	/**
	 * Takes the track out of the play queue when it is there.
	 */
	public void removeMusicIfInPlayList(VelvanorMusicInfo musicInfo) {
		if (musicInfo == null) {
			return;
		}
		Playlist playlist = fetchPlaylist();
		PlaylistEntry entry = findEntry(playlist, musicInfo.musicId);
		if (entry == null) {
			return;
		}
		ArrayList<PlaylistEntry> list = new ArrayList<PlaylistEntry>();
		list.add(entry);
		removePlaylist(list);
	}

	/**
	 * Takes the entries out of the play queue; playback stops when the playing entry goes.
	 */
	public void removePlaylist(ArrayList<PlaylistEntry> entryList) {
		if (entryList == null || entryList.isEmpty()) {
			return;
		}
		Playlist playlist = fetchPlaylist();
		PlaylistEntry selected = playlist.getSelectedTrack();
		boolean selectedRemoved = false;
		// Iterates over a copy, so the caller may pass the queue's own entry list.
		for (PlaylistEntry entry : new ArrayList<PlaylistEntry>(entryList)) {
			// Compared by identity with the selected entry object.
			if (entry == selected) {
				selectedRemoved = true;
			}
			playlist.remove(entry);
		}
		boolean succ = ProviderFactory.getInstance().getIPlaylistProvider().removeMusic(entryList);
		// Stops only a running service; the removal is saved either way.
		if (selectedRemoved && mServicePlayerEngine != null) {
			mServicePlayerEngine.stop();
		}
		// An emptied queue is handed to the player again.
		if (playlist.isEmpty()) {
			getPlayerEngineInterface().openPlaylist(playlist);
		}
		notifyPlaylistRemoved(succ);
	}

	/**
	 * Empties the play queue and stops playback.
	 */
	public void clearPlaylist() {
		Playlist playlist = fetchPlaylist();
		// Playback stops before the entries are cleared.
		if (mServicePlayerEngine != null) {
			mServicePlayerEngine.stop();
		}
		// The same Playlist object is kept with a new, empty list.
		playlist.setPlaylistEntryList(new ArrayList<PlaylistEntry>());
		boolean succ = ProviderFactory.getInstance().getIPlaylistProvider().clear();
		getPlayerEngineInterface().openPlaylist(playlist);
		notifyPlaylistRemoved(succ);
	}

	/**
	 * Puts the play queue in the new order; the selected entry stays selected.
	 */
	public void changedPlaylistOrder(ArrayList<PlaylistEntry> entryList) {
		Playlist playlist = fetchPlaylist();
		playlist.setPlaylistEntryList(entryList);
		boolean succ = ProviderFactory.getInstance().getIPlaylistProvider().resetPlayList(playlist.getPlaylistEntryList());
		notifyPlaylistChanged(succ);
	}

	public PlaylistEntry getSelectTrack() {
		return fetchPlaylist().getSelectedTrack();
	}

	/**
	 * The entry being played or loaded; null when the player is idle.
	 */
	public PlaylistEntry getPlayingTrack() {
		IPlayerEngine engine = mServicePlayerEngine;
		// Returns null when the service is not running, the engine is not in its normal playing
		// state, or it holds no queue.
		if (engine == null || !engine.isNormalPlayingState() || engine.getPlaylist() == null) {
			return null;
		}
		return engine.getPlaylist().getSelectedTrack();
	}

	/**
	 * Saves the played track in the play history.
	 */
	public void addHistory(PlaylistEntry entry) {
		if (entry == null || entry.track == null) {
			return;
		}
		ProviderFactory.getInstance().getIHistoryProvider().addMusic(entry.track);
		// Marks the entry as already saved to the history.
		entry.hasSavePlayHistory = true;
	}

	public void setLastPlayTrackId(String trackId) {
		VelvanorPreferencesSetting.getInstance(this).setLastTrackId(trackId);
	}

	/**
	 * The saved playback mode changed: the queue and the player follow it.
	 */
	public void playModeChanged() {
		PlaylistPlaybackMode mode = VelvanorPreferencesSetting.getInstance(this).getLastPlaybackMode();
		fetchPlaylist().setPlaylistPlaybackMode(mode);
		// Without a running service, only the queue takes the mode.
		if (mServicePlayerEngine != null) {
			mServicePlayerEngine.setPlaybackMode(mode);
		}
	}

	public void playAndDownChanged(boolean isPlayingAndDown) {
		mIsPlayingAndDown = isPlayingAndDown;
		if (mServicePlayerEngine != null) {
			mServicePlayerEngine.playAndDownChanged(isPlayingAndDown);
		}
	}

	public boolean isPlayAndDwon() {
		return mIsPlayingAndDown;
	}

	/**
	 * Folder of the files kept while a track is played and downloaded.
	 */
	public String getPlayDownCacheDir() {
		return FileUtils.getDownTempDir();
	}

	public String getPlayDownCachePath(String fileName) {
		return getPlayDownCacheDir() + File.separator + fileName;
	}

	public void setMediaCachingPath(String path) {
		mMediaCachingPath = path;
	}

	// ---------------------------------------------------------------- player

	/**
	 * Set by the player service when it starts (its engine) and stops (null).
	 */
	public void setConcretePlayerEngine(IPlayerEngine playerEngine) {
		// Null means the service has stopped, and IntentPlayerEngine then falls back to starting
		// it.
		mServicePlayerEngine = playerEngine;
	}

	/**
	 * The listeners the player service reports to.
	 */
	public HashSet<PlayerEngineListener> fetchPlayerEngineListener() {
		// Returns the live set, not a copy.
		return mPlayerEngineListeners;
	}

	public void addPlayerEngineListener(PlayerEngineListener listener) {
		if (listener != null) {
			mPlayerEngineListeners.add(listener);
		}
	}

	public void removePlayerEngineListener(PlayerEngineListener listener) {
		mPlayerEngineListeners.remove(listener);
	}

	/**
	 * The player: calls go to the service's engine when it runs, otherwise the service is started
	 * with the action.
	 */
	public IPlayerEngine getPlayerEngineInterface() {
		if (mIntentPlayerEngine == null) {
			mIntentPlayerEngine = new IntentPlayerEngine();
		}
		return mIntentPlayerEngine;
	}

	private class IntentPlayerEngine implements IPlayerEngine {

		private void startAction(String action) {
			Intent intent = new Intent(VelvanorApplication.this, PlayerService.class);
			intent.setAction(action);
			// The service reads the action when it is started.
			startService(intent);
		}

		@Override
		public void skipTo(int index) {
			// Without a service, the index is selected in the local queue and the service is
			// started to play it.
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.skipTo(index);
			} else {
				fetchPlaylist().select(index);
				startAction(PlayerService.ACTION_PLAY);
			}
		}

		@Override
		public void openPlaylist(Playlist playlist) {
			synchronized (VelvanorApplication.this) {
				// Stored even when no service runs, so a service started later can pick it up
				// through fetchPlaylist.
				mPlaylist = playlist;
			}
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.openPlaylist(playlist);
			}
		}

		@Override
		public PlayerEngineListener getListener() {
			return mServicePlayerEngine == null ? null : mServicePlayerEngine.getListener();
		}

		@Override
		public void play() {
			if (mServicePlayerEngine != null) {
				// Hands the current queue to the engine if it holds another one, for example after
				// addPlayList replaced mPlaylist.
				if (mServicePlayerEngine.getPlaylist() != fetchPlaylist()) {
					mServicePlayerEngine.openPlaylist(fetchPlaylist());
				}
				mServicePlayerEngine.play();
			} else {
				startAction(PlayerService.ACTION_PLAY);
			}
		}

		@Override
		public void pause() {
			// Pause, stop, seek and similar calls do nothing without a running service. They never
			// start it.
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.pause();
			}
		}

		@Override
		public void stop() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.stop();
			}
		}

		@Override
		public void next() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.next();
			} else {
				fetchPlaylist().selectNext();
				startAction(PlayerService.ACTION_PLAY);
			}
		}

		@Override
		public void prev() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.prev();
			} else {
				fetchPlaylist().selectPrev();
				startAction(PlayerService.ACTION_PLAY);
			}
		}

		@Override
		public Playlist getPlaylist() {
			return fetchPlaylist();
		}

		@Override
		public void addListener(PlayerEngineListener listener) {
			addPlayerEngineListener(listener);
		}

		@Override
		public void removeListener(PlayerEngineListener listener) {
			removePlayerEngineListener(listener);
		}

		@Override
		public void setPlaybackMode(PlaylistPlaybackMode playMode) {
			// Saved first, so a queue read later from the database gets the same mode.
			VelvanorPreferencesSetting.getInstance(VelvanorApplication.this).setLastPlaybackMode(playMode);
			fetchPlaylist().setPlaylistPlaybackMode(playMode);
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.setPlaybackMode(playMode);
			}
		}

		@Override
		public PlaylistPlaybackMode getPlaybackMode() {
			return fetchPlaylist().getPlaylistPlaybackMode();
		}

		@Override
		public int getDuration() {
			return mServicePlayerEngine == null ? 0 : mServicePlayerEngine.getDuration();
		}

		@Override
		public int getCurrentPosition() {
			return mServicePlayerEngine == null ? 0 : mServicePlayerEngine.getCurrentPosition();
		}

		@Override
		public int getPercent() {
			return mServicePlayerEngine == null ? 0 : mServicePlayerEngine.getPercent();
		}

		@Override
		public void exit() {
			// Only sent when the service is running, so exiting never starts the service.
			if (mServicePlayerEngine != null) {
				startAction(PlayerService.ACTION_EXIT);
			}
		}

		@Override
		public void seekTo(int position) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.seekTo(position);
			}
		}

		@Override
		public boolean isWaiting() {
			return mServicePlayerEngine != null && mServicePlayerEngine.isWaiting();
		}

		@Override
		public boolean isPlaying() {
			return mServicePlayerEngine != null && mServicePlayerEngine.isPlaying();
		}

		@Override
		public void playAndDownChanged(boolean chboxIsChecked) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.playAndDownChanged(chboxIsChecked);
			}
		}

		@Override
		public void hangUp() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.hangUp();
			}
		}

		@Override
		public Lrc getLrc() {
			return mServicePlayerEngine == null ? null : mServicePlayerEngine.getLrc();
		}

		@Override
		public void getLrcWithLanguage(int languageCode) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.getLrcWithLanguage(languageCode);
			}
		}

		@Override
		public void setLrcLanguage(int languageCode) {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.setLrcLanguage(languageCode);
			}
		}

		@Override
		public void prevList() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.prevList();
			}
		}

		@Override
		public boolean isNormalPlayingState() {
			return mServicePlayerEngine != null && mServicePlayerEngine.isNormalPlayingState();
		}

		@Override
		public void playBack() {
			if (mServicePlayerEngine != null) {
				mServicePlayerEngine.playBack();
			}
		}
	}

	// ---------------------------------------------------------------- downloads

	public IDownloadManager getDownloadManager() {
		return DownloadManager.getInstance(this);
	}

	/**
	 * The download engine: calls go to the download service, started when needed.
	 */
	public IDownloadEngine getDownloadEngine() {
		// Created on first use and kept.
		if (mDownloadEngine == null) {
			mDownloadEngine = new DownloadEngine(this);
		}
		return mDownloadEngine;
	}

	/**
	 * Set by the download service when it starts (itself) and stops (null).
	 */
	public void setConcreteDownloadEngine(IDownloadEngine downloadEngine) {
		mConcreteDownloadEngine = downloadEngine;
	}

	public IDownloadEngine getConcreteDownloadEngine() {
		return mConcreteDownloadEngine;
	}

	// ---------------------------------------------------------------- sleep timer

	private final Runnable mTimerTick = new Runnable() {
		@Override
		public void run() {
			// Decremented before the check. For example, 3 seconds gives ticks of 2, 1 and 0, and
			// playback pauses on the third tick, about 3 seconds after the start.
			mTimerCloseTime--;
			if (mTimerCloseTime <= 0) {
				mTimerCloseTime = 0;
				// Playback is paused, not stopped, and no further tick is posted.
				getPlayerEngineInterface().pause();
			} else {
				mTimerHandler.postDelayed(this, 1000);
			}
			// The listener also gets the final 0.
			if (mTimerCloseListener != null) {
				mTimerCloseListener.onTimeChanged(mTimerCloseTime);
			}
		}
	};

	/**
	 * Starts the sleep timer: playback stops after the given number of seconds.
	 */
	public void createTimerCloseTime(long seconds) {
		// Any running countdown is removed first, so two ticks never run at the same time.
		mTimerHandler.removeCallbacks(mTimerTick);
		mTimerCloseTime = seconds;
		if (mTimerCloseListener != null) {
			mTimerCloseListener.onTimeChanged(mTimerCloseTime);
		}
		// 0 or less tells the listener but starts no countdown.
		if (seconds > 0) {
			mTimerHandler.postDelayed(mTimerTick, 1000);
		}
	}

	/**
	 * Turns the sleep timer off.
	 */
	public void closeTimerClose() {
		mTimerHandler.removeCallbacks(mTimerTick);
		mTimerCloseTime = 0;
		if (mTimerCloseListener != null) {
			mTimerCloseListener.onTimeChanged(0);
		}
	}

	/**
	 * The listener gets the time left every second while the timer runs.
	 */
	public void setTimerCloseListener(TimerCloseListener listener) {
		mTimerCloseListener = listener;
	}

	public TimerCloseListener getTimerCloseListener() {
		return mTimerCloseListener;
	}

	// ---------------------------------------------------------------- exit

	/**
	 * Stops playback, the sleep timer and the services.
	 */
	public void exit() {
		// The timer is cancelled first, so no tick can reach the player after it is stopped.
		closeTimerClose();
		if (mServicePlayerEngine != null) {
			mServicePlayerEngine.stop();
		}
		// Both services are stopped even when they are not running.
		stopService(new Intent(this, PlayerService.class));
		stopService(new Intent(this, DownloadService.class));
	}
}
