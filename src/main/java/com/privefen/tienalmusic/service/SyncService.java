/*
 * Runs the app's background synchronisation as an Android service. Start intents and direct calls
 * become Handler messages, and one HandlerThread works through them in order. Each handler step
 * makes a blocking server call and writes the reply into the local providers or preferences. The
 * work covers user track lists (upload, cover, detail, publish and cancel), song and track-list
 * favorites (upload, delete, refresh), play, download and share statistics, ad and gift image
 * caching, and user ringtone sync and upload. Because every do* step runs on that one thread, a
 * finished step can queue follow-up messages, and these run after everything already queued.
 */
package com.privefen.tienalmusic.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.fenlalin.api.Api;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.CrbtBoxUserId;
import com.privefen.tienalmusic.data.Favorite;
import com.privefen.tienalmusic.data.GiftListInfo;
import com.privefen.tienalmusic.data.GiftListResult;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.ad.GetAdInfoOperation;
import com.privefen.tienalmusic.http.operation.chant.NativeMusicUploadOperation;
import com.privefen.tienalmusic.http.operation.crbt.CrbtBoxOpenVipOperation;
import com.privefen.tienalmusic.http.operation.favorite.DeleteFavoriteOperation;
import com.privefen.tienalmusic.http.operation.favorite.FavoriteListOperation;
import com.privefen.tienalmusic.http.operation.favorite.FavoriteUpdateTimeOperation;
import com.privefen.tienalmusic.http.operation.favorite.FavoriteUploadOperation;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaInteractShareStaticsOperation_v2;
import com.privefen.tienalmusic.http.operation.living.GiftListOperation;
import com.privefen.tienalmusic.http.operation.msg.UnreadMessageNumOperation;
import com.privefen.tienalmusic.http.operation.statistics.MusicDownloadStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.MusicEffectivePlayStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.MusicListenStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.MusicRingStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.ShareMusicStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.SkinUseStatisticsOperation;
import com.privefen.tienalmusic.http.operation.statistics.VideoStatisticsOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListImgUploadOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListUploadOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserCancelPublishTrackListOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserPublishTrackListOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserTrackListDetailOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserTrackListOperation;
import com.privefen.tienalmusic.http.operation.user.UserDownRecordOperation;
import com.privefen.tienalmusic.http.result.FavoriteListResult;
import com.privefen.tienalmusic.http.result.FavoriteResult;
import com.privefen.tienalmusic.http.result.FavoriteUpdateTimeResult;
import com.privefen.tienalmusic.http.result.TrackListImageUploadResult;
import com.privefen.tienalmusic.http.result.TrackListUploadResult;
import com.privefen.tienalmusic.http.result.UserTrackListResult;
import com.privefen.tienalmusic.image.ImageUtil;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.IFavoriteProvider;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started-only service: onBind returns null. Work arrives through start intents or through direct
 * calls on the instance that onCreate registers with VelvanorUserSyncManager.
 */
public class SyncService extends Service {
    public static final String TAG = "SyncService";
	
	private NotificationManager mNotificationManager = null;
	private Notification mNotification = null;
	private VelvanorApplication mApp = null;
	/**
	 * Obtained once in onCreate and then used from the handler thread, for track list rows,
	 * single-song favorite rows and track-list favorite rows.
	 */
	private ITrackListProvider mITrackListProvider = null;
	private ISingleFavoriteProvider mISingleFavoriteProvider = null;
	private IFavoriteProvider mIFavoriteProvider = null;
	
    /**
     * Bound to the HandlerThread looper created in onCreate, so every message and posted runnable
     * runs there one at a time.
     */
    private EventHandler mEventHandler;
    private VelvanorPreferencesSetting mPreferencesSetting = null;
    
    /**
     * Publish retry counters, one entry per local track list id. publishTrackListFailed adds an
     * entry on the first network-type failure and removes it when the count reaches 3.
     */
    private ArrayList<PublishSendTimes> mPublishSendList;
    /**
     * Actions accepted by dealStartCommand. Each one leads to a public enqueue method and from
     * there to one of the message codes below.
     */
    public static final String ACTION_UPLOAD_TRACK_LIST = "ACTION_UPLOAD_TRACK_LIST";
    public static final String ACTION_UPLOAD_TRACK_LIST_IMG = "ACTION_UPLOAD_TRACK_LIST_IMG";
    public static final String ACTION_SYNC_USER_DATA = "ACTION_SYNC_USER_DATA";
    public static final String ACTION_DOWNLOAD_TRACK_LIST_DETAIL = "ACTION_DOWNLOAD_TRACK_LIST_DETAIL";
    public static final String ACTION_PUBLISH_TRACK_LIST = "ACTION_PUBLISH_TRACK_LIST";
    public static final String ACTION_MUSIC_STATISTICS = "ACTION_MUSIC_STATISTICS";
    public static final String ACTION_QUERY_UNREAD_MSG = "ACTION_QUERY_UNREAD_MSG";
    public static final String ACTION_UPLOAD_FAVORITE = "ACTION_UPLOAD_FAVORITE";
    public static final String ACTION_DELETE_FAVORITE = "ACTION_DELETE_FAVORITE";
    public static final String ACTION_REFRESH_FAVORITE = "ACTION_REFRESH_FAVORITE";
    public static final String ACTION_MUSIC_DOWN_STATISTICS = "ACTION_MUSIC_DOWN_STATISTICS";
    public static final String ACTION_MUSIC_RING_STATISTICS = "ACTION_MUSIC_RING_STATISTICS";
    public static final String ACTION_SHARE_MUSIC_STATISTICS = "ACTION_SHARE_MUSIC_STATISTICS";
    public static final String ACTION_VIDEO_CLICK_STATISTICS = "ACTION_VIDEO_CLICK_STATISTICS";
    public static final String ACTION_VIDEO_SHARE_STATISTICS = "ACTION_VIDEO_SHARE_STATISTICS";
    public static final String ACTION_SKIN_USE_STATISTICS = "ACTION_SKIN_USE_STATISTICS";
    
    public static final String ACTION_USER_DOWN_RECORD = "ACTION_USER_DOWN_RECORD";
    public static final String ACTION_CBRT_BOX_OPEN_VIP = "ACTION_CBRT_BOX_OPEN_VIP";
    public static final String ACTION_CANCEL_PUBLISH_TRACK_LIST = "ACTION_CANCEL_PUBLISH_TRACK_LIST";
    
    public static final String ACTION_UPLOAD_MUSIC_EFFECTIVE_PLAY = "ACTION_UPLOAD_MUSIC_EFFECTIVE_PLAY";
    
    public static final String ACTION_GET_AD_LIST = "ACTION_GET_AD_LIST";
    public static final String ACTION_INTERACT_SHARE_STATISTICS = "ACTION_INTERACT_SHARE_STATISTICS";
    public static final String ACTION_GET_LIVING_GIFT_LIST = "ACTION_GET_LIVING_GIFT_LIST";
    
	/**
	 * Message codes 25 and 26 share one numbering with the codes 0 to 24 declared below, so every
	 * code must stay unique across both groups.
	 */
	public static final String ACTION_SYNC_USER_CHANT = "ACTION_SYNC_USER_CHANT";
	private static final int SYNC_USER_CHANT = 25;
	
	public static final String ACTION_UPLOAD_USER_MUSIC = "ACTION_UPLOAD_USER_MUSIC";
	private static final int USER_MUSIC_UPLOAD = 26;
    
    private static final int UPLOAD_TRACK_LIST = 0;
    private static final int UPLOAD_TRACK_LIST_IMG = 1;
    private static final int SYNC_TRACK_LIST = 2;
    private static final int DOWNLOAD_TRACK_LIST_DETAIL = 3;
    private static final int PUBLISH_TRACK_LIST = 4;
    private static final int MUSIC_STATISTICS = 5;
    private static final int QUERY_UNREAD_MSG = 6;
    private static final int UPLOAD_FAVORITE = 7;
    private static final int DELETE_FAVORITE = 8;
    private static final int REFRESH_FAVORITE = 9;
    private static final int MUSIC_DOWN_STATISTICS = 10;
    private static final int MUSIC_RING_STATISTICS= 11;
    private static final int SHARE_MUSIC_STATISTICS = 12;
    private static final int VIDEO_CLICK_STATISTICS= 13;
    private static final int VIDEO_SHARE_STATISTICS = 14;
    private static final int USER_DOWN_RECORD = 15;
    private static final int CBRT_BOX_OPEN_VIP= 16;
    private static final int CANCEL_PUBLISH_TRACK_LIST=17;
    private static final int GET_AD_LIST = 18;
    private static final int DOWN_AD_IMAGE = 19;
    private static final int SKIN_USE_STATISTICS = 20;
    private static final int INTERACT_SHARE_STATISTICS = 21;
    private static final int GET_LIVING_GIFT_LIST = 22;
    private static final int DOWN_LIVING_GIFT_IMAGE = 23;
    private static final int UPLOAD_MUSIC_EFFECTIVE_PLAY= 24;
    /**
     * One above the highest message code, 26. onDestroy removes codes 0 through MSG_MAX - 1, so
     * any new code of 27 or more needs this raised.
     */
    private static final int MSG_MAX = 27;
    /**
     * Kind tokens sent as msg.obj on favorite messages. hasMessages and removeMessages compare obj
     * by identity, so callers must pass these same constant instances and not equal strings built
     * elsewhere.
     */
    public static final String TRACKLIST = "TRACKLIST";
    public static final String SINGER = "SINGER";
    public static final String MUSIC = "MUSIC";
    public static final String VIDEO = "VIDEO";
	/**
	 * Banner bookkeeping for one ad round. getAdFinished resets both lists and puts banners whose
	 * image is already cached into mTempList. Each finished download in saveImage(InputStream,
	 * BannerInfo) appends to mBannerList and merges mTempList into it once.
	 */
	private ArrayList<BannerInfo> mBannerList;
	private ArrayList<BannerInfo> mTempList;
	// One shared Integer per localId, used as the message obj (hasMessages matches obj by identity).
	private final HashMap<Integer, Integer> mLocalIdKeys = new HashMap<Integer, Integer>();

	/**
	 * Creates the providers, preferences and the HandlerThread before registering with
	 * VelvanorUserSyncManager, so the handler exists before any outside caller can reach the
	 * enqueue methods.
	 */
	@Override
	public void onCreate() {
		Log.i("velvanor", "Player Service onCreate");
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mApp = VelvanorApplication.getApplication();
		mITrackListProvider = ProviderFactory.getInstance().getITrackListProvider();
		mISingleFavoriteProvider = ProviderFactory.getInstance().getISingleFavoriteProvider();
		mIFavoriteProvider = ProviderFactory.getInstance().getIFavoriteProvider();
		mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
		mPublishSendList = new ArrayList<PublishSendTimes>();
		HandlerThread handlerThread = new HandlerThread("TrackListSyncManager");
        handlerThread.start();
        mEventHandler = new EventHandler(handlerThread.getLooper());
        
        VelvanorUserSyncManager.getInstance().setSyncService(this);
        
        // Clears the persisted set of MD5s marked as uploading. Without this, an entry left behind
        // from before the service started would make doSyncUserChant and uploadUserMusic skip that
        // file for good.
        mPreferencesSetting.saveUploadingMusic(new HashSet<String>());
	}
	
	/**
	 * Publish retry record for one local track list: its id and the number of network-type publish
	 * failures counted so far by publishTrackListFailed.
	 */
	class PublishSendTimes {
		int localId;
		int errorTimes;
	}

    /**
     * START_STICKY lets the system restart the service after killing it and call this method with
     * a null intent. dealStartCommand ignores that case.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dealStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }


    /**
     * Routes one start intent by action to the matching enqueue method, after reading that
     * action's extras. Unknown actions do nothing. Track list actions need a positive "LocalId"
     * extra, which defaults to -1. Favorite actions need a "type" extra other than -1.
     * Serializable extras may be null, and the statistics enqueue methods drop a null info.
     */
    private void dealStartCommand(Intent intent, int flags, int startId) {
    	if ( null == intent ) {
            return;
        }

        String action = intent.getAction();
        if ( null == action ) {
            return;
        }
        
        Log.i(TAG, "SyncService onStart - " + action);

        if(action.equals(ACTION_UPLOAD_TRACK_LIST)) {
            int localId = intent.getIntExtra("LocalId", -1);
            if(localId > 0) {
            	uploadTrackList(localId);
            }
            return;
        }
        
        if(action.equals(ACTION_UPLOAD_TRACK_LIST_IMG)) {
            int localId = intent.getIntExtra("LocalId", -1);
            if(localId > 0) {
            	uploadTrackListImage(localId);
            }
            return;
        }
        
        //所有用户数据同步的入口在此统一
        if(action.equals(ACTION_SYNC_USER_DATA)) {
        	// A full user sync starts only when getUserId_2 returns a non-empty id, which is then
        	// also used as the VIP lookup key in syncAllUserData.
        	String userId = mApp.getUserId_2();
            if(!TextUtils.isEmpty(userId)) {
            	syncAllUserData(userId);
            } 
            return;
        }
        
        if(action.equals(ACTION_DOWNLOAD_TRACK_LIST_DETAIL)) {
            int localId = intent.getIntExtra("LocalId", -1);
            if(localId > 0) {
            	downloadTrackListDetail(localId);
            }
            return;
        }
        
        if(action.equals(ACTION_PUBLISH_TRACK_LIST)) {
            int localId = intent.getIntExtra("LocalId", -1);
            if(localId > 0) {
            	publishTrackList(localId);
            }
            return;
        }
        
        // The "Online" extra defaults to true and is passed on as the boolean second argument of
        // the statistics encoder.
        if(action.equals(ACTION_MUSIC_STATISTICS)) {
			uploadMusicListen((VelvanorMusicInfo) intent
					.getSerializableExtra("VelvanorMusicInfo"),
					intent.getBooleanExtra("Online", true));
        	return;
        }

        if(action.equals(ACTION_QUERY_UNREAD_MSG)) {
        	queryUnreadMessageNum();
        	return;
        }
        
        if(action.equals(ACTION_MUSIC_DOWN_STATISTICS)) {
			uploadMusicDownStatistics((VelvanorMusicInfo) intent
					.getSerializableExtra("VelvanorMusicInfo"),
					intent.getBooleanExtra("Online", true));
        	return;
        }
        
        if(action.equals(ACTION_MUSIC_RING_STATISTICS)) {
        	uploadCrbtStatistics((VelvanorToneInfo) intent
					.getSerializableExtra("VelvanorToneInfo"));
        	return;
        }
        
        if(action.equals(ACTION_SHARE_MUSIC_STATISTICS)) {
        	uploadShareMusicStatistics((VelvanorMusicInfo) intent
        			.getSerializableExtra("VelvanorMusicInfo"),
					intent.getBooleanExtra("Online", true));
        	return;
        }
        
        if(action.equals(ACTION_VIDEO_CLICK_STATISTICS)) {
			uploadVideoClickStatistics(
					(VelvanorVideoInfo) intent
							.getSerializableExtra("VelvanorVideoInfo"),
					intent.getBooleanExtra("Online", true));
        	return;
        }
        
        if(action.equals(ACTION_VIDEO_SHARE_STATISTICS)) {
        	uploadVideoShareStatistics((VelvanorVideoInfo) intent
        			.getSerializableExtra("VelvanorVideoInfo"),
					intent.getBooleanExtra("Online", true));
        	return;
        }
        
        if(action.equals(ACTION_USER_DOWN_RECORD)) {
        	uploadUserDownRecord((VelvanorMusicInfo) intent
					.getSerializableExtra("VelvanorMusicInfo"));
        	return;
        }
        
        if(action.equals(ACTION_SKIN_USE_STATISTICS)) {
			uploadSkinUseStatistics(intent.getIntExtra("skinId", 0));
        	return;
        }
        
        if(action.equals(ACTION_INTERACT_SHARE_STATISTICS)) {
			uploadInteractShareStatistics(intent.getIntExtra("moduleType", -1),
					intent.getStringExtra("title"));
        	return;
        }
        
        if(action.equals(ACTION_GET_AD_LIST)) {
        	 getAdList();
        	return;
        }
        
        if(action.equals(ACTION_GET_LIVING_GIFT_LIST)) {
       	 getLivingGiftList();
       	return;
       }
        
        if(action.equals(ACTION_UPLOAD_FAVORITE)) {
        	int type = intent.getIntExtra("type", -1);
        	if(type != -1) {
        		uploadFavorite(type);
        	}
        	return;
        }
        if(action.equals(ACTION_DELETE_FAVORITE)) {
        	int type = intent.getIntExtra("type", -1);
        	if(type != -1) {
        		// When the "id" extra is missing it stays -1. The delete step then skips the
        		// single-row branch and processes only the provider's pending-delete rows.
        		int localId = intent.getIntExtra("id", -1);
        		deleteFavorite(type,localId);
        	}
        	return;
        }
        if(action.equals(ACTION_REFRESH_FAVORITE)) {
        	int type = intent.getIntExtra("type", -1);
        	// When "immediately" is true, the refresh replaces any pending refresh of the same
        	// kind and goes to the front of the queue; see refreshFavorite.
        	boolean first = intent.getBooleanExtra("immediately", false);
        	if(type != -1) {
        		refreshFavorite(type,first);
        	}
        	return;
        }
        
        if(action.equals(ACTION_CBRT_BOX_OPEN_VIP)) {
        	//取本地标示
        	String key = intent.getStringExtra("key");
        	crbtBoxOpenVip(key);
        	return;
        }
        
        
        if(action.equals(ACTION_CANCEL_PUBLISH_TRACK_LIST)) {
        	int localId = intent.getIntExtra("LocalId", -1);
            if(localId > 0) {
            	cancelPublishTrackList(localId);
            }
        	return;
        }
        
        if(action.equals(ACTION_UPLOAD_MUSIC_EFFECTIVE_PLAY)) {
        	// The effective-play record is encoded to JSON here, on the calling thread. An
        	// encoding failure only prints the trace and queues nothing.
        	try {
				uploadMusicEffectivePlay(VelvanorMusicInfo
						.encodeRecommendJson((VelvanorMusicInfo) intent
								.getSerializableExtra("VelvanorMusicInfo")).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	return;
        }
        
        if(action.equals(ACTION_SYNC_USER_CHANT)) {
        	syncUserChant((ArrayList<RecordInfo>) intent
					.getSerializableExtra("chant_list"));
        	return;
        }
        
        if(action.equals(ACTION_UPLOAD_USER_MUSIC)) {
        	uploadUserMusicUpload((ArrayList<RecordInfo>) intent
					.getSerializableExtra("upload_list"));
        	return;
        }
	}
    
    private ITrackListProvider getITrackListProvider() {
    	return mITrackListProvider;
    }

	/**
	 * Removes every queued message with codes 0 through MSG_MAX - 1 and clears the reference given
	 * to VelvanorUserSyncManager in onCreate. A step already running on the handler thread is not
	 * interrupted by removeMessages.
	 */
	@Override
	public void onDestroy() {
		if(mEventHandler != null) {
			for(int i = 0; i < MSG_MAX; i++) {
				mEventHandler.removeMessages(i);
			}
		}
		VelvanorUserSyncManager.getInstance().setSyncService(null);
		VelvanorLog.e(TAG, "SyncService onDestroy");
		super.onDestroy();
	}
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Handler on the HandlerThread looper, so each do* method runs there one message at a time. A
	 * long blocking network call delays every message queued behind it.
	 */
	class EventHandler extends Handler {
		
		public EventHandler(Looper looper) {
			super(looper);
		}
		
		/**
		 * The payload's place depends on the code. Track list and cover uploads carry the shared
		 * Integer key in obj. Detail, publish, cancel and refresh carry an int in arg1. Most
		 * statistics carry a JSON string in obj. Interact share uses both arg1 and obj. Unmatched
		 * codes are ignored.
		 */
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case UPLOAD_TRACK_LIST:
				doUploadTrackList((Integer)msg.obj);
				break;
			case UPLOAD_TRACK_LIST_IMG:
				doUploadTrackListImage((Integer)msg.obj);
				break;
			case SYNC_TRACK_LIST:
				doSyncTrackList((String)msg.obj);
				break;
			case DOWNLOAD_TRACK_LIST_DETAIL:
				doDownloadTrackListDetail(msg.arg1);
				break;
			case PUBLISH_TRACK_LIST:
				doPublishTrackList(msg.arg1);
				break;
			case MUSIC_STATISTICS:
				doUploadMusicListen((String) msg.obj);
				break;
			case QUERY_UNREAD_MSG:
				doQueryUnreadMsg();
				break;
			case UPLOAD_FAVORITE:
				doUploadFavorite((String)msg.obj);
				break;
			case DELETE_FAVORITE:
				doDeleteFavorite((String)msg.obj,msg.arg1);
				break;
			case REFRESH_FAVORITE:
				doRefreshFavoriteTimeAndCount(msg.arg1);
				break;
			case MUSIC_DOWN_STATISTICS:
				doUploadMusicDownStatistics((String) msg.obj);
				break;
			case MUSIC_RING_STATISTICS:
				doUploadCrbtStatistics((String) msg.obj);
				break;
			case SHARE_MUSIC_STATISTICS:
				doUploadShareMusicStatistics((String) msg.obj);
				break;
			case VIDEO_CLICK_STATISTICS:
				doUploadVideoClickStatistics((String) msg.obj);
				break;
			case VIDEO_SHARE_STATISTICS:
				doUploadVideoShareStatistics((String) msg.obj);
				break;
			case USER_DOWN_RECORD:
				doUploadUserDownRecord((String) msg.obj);
				break;
			case CBRT_BOX_OPEN_VIP:
				doUploadCrbtBoxOpenVip((String) msg.obj);
				break;
			case CANCEL_PUBLISH_TRACK_LIST:
				doCancelPublishTrackList(msg.arg1);
				break;
			case GET_AD_LIST:
				doGetAdList();
				break;
			case DOWN_AD_IMAGE:
				doDownAdImage((BannerInfo)msg.obj);
				break;
			case SKIN_USE_STATISTICS:
				doUploadSkinUseStatistics((Integer) msg.obj);
				break;
			case INTERACT_SHARE_STATISTICS:
				doUploadInteractShareStatistics(msg.arg1, (String)msg.obj);
				break;
			case GET_LIVING_GIFT_LIST:
				doGetLivingGiftList();
				break;
			case DOWN_LIVING_GIFT_IMAGE:
				doDownLivingGiftImage((GiftListInfo)msg.obj);
				break;
			case UPLOAD_MUSIC_EFFECTIVE_PLAY:
				doUploadMusicEffectivePlayStatistics((String)msg.obj);
				break;
			case SYNC_USER_CHANT:
				doSyncUserChant((ArrayList<RecordInfo>)msg.obj);
				break;
			case USER_MUSIC_UPLOAD:
				uploadUserMusic((ArrayList<RecordInfo>)msg.obj);
				break;
			}
		}
	}
	
	/**
	 * Count of consecutive failed track list syncs since the last syncAllUserData reset it.
	 * syncTrackListFinished requeues the sync only while the count is below 3.
	 */
	private int mSyncTrackListErrorTimes = 0;
	/**
	 * Queues in this order: VIP claim keyed by the user id, track list sync, favorite deletes,
	 * favorite uploads, favorite refreshes. The handler is FIFO, so pending local favorite changes
	 * reach the server before the refresh compares counts and times. The track list follow-ups
	 * that syncTrackListFinished queues land behind all of these.
	 */
	public void syncAllUserData(String userId) {
		mSyncTrackListErrorTimes = 0;
		crbtBoxOpenVip(userId);
		syncAllTrackList(userId);
		syncAllNeedDeleteFavorite();
		syncAllNeedUploadFavorite();
		refreshFavorite();
	}
	
	/**
	 * Skips queueing when any SYNC_TRACK_LIST message is already pending, whichever user id that
	 * message carries.
	 */
	private void syncAllTrackList(String userId) {
		if(!mEventHandler.hasMessages(SYNC_TRACK_LIST)) {
        	Message msg = Message.obtain();
            msg.what = SYNC_TRACK_LIST;
            msg.obj = userId;
            mEventHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Maps the favorite type to its kind token (0 music, 10 track list, 2 singer) and keeps at
	 * most one pending upload per kind. Other types are dropped. The handler reads the current
	 * user id when it runs, not when the message is queued.
	 */
	public void uploadFavorite(int type) {
		if(type == 0) {
			if(!mEventHandler.hasMessages(UPLOAD_FAVORITE, MUSIC)) {
	        	Message msg = Message.obtain();
	            msg.what = UPLOAD_FAVORITE;
	            msg.obj = MUSIC;
	            mEventHandler.sendMessage(msg);
	        }
		} else if (type == 10) {
			if(!mEventHandler.hasMessages(UPLOAD_FAVORITE, TRACKLIST)) {
	        	Message msg = Message.obtain();
	            msg.what = UPLOAD_FAVORITE;
	            msg.obj = TRACKLIST;
	            mEventHandler.sendMessage(msg);
	        }
		} else if (type == 2) {//TODO 添加未上传的歌手收藏处理
			if(!mEventHandler.hasMessages(UPLOAD_FAVORITE, SINGER)) {
				Message msg = Message.obtain();
				msg.what = UPLOAD_FAVORITE;
				msg.obj = SINGER;
				mEventHandler.sendMessage(msg);
			}
			
		}
	}
	
	/**
	 * Keeps at most one pending delete per kind. A call made while one is pending is dropped
	 * together with its id. That row is then reached only if the provider's pending-delete list,
	 * which the queued delete also processes, includes it.
	 */
	public void deleteFavorite(int type,int id) {
		if(type == 0) {
			if(!mEventHandler.hasMessages(DELETE_FAVORITE, MUSIC)) {
	        	Message msg = Message.obtain();
	            msg.what = DELETE_FAVORITE;
	            msg.obj = MUSIC;
	            msg.arg1 = id;
	            mEventHandler.sendMessage(msg);
	        }
		} else if (type == 10) {
			if(!mEventHandler.hasMessages(DELETE_FAVORITE, TRACKLIST)) {
				Message msg = Message.obtain();
				msg.what = DELETE_FAVORITE;
				msg.obj = TRACKLIST;
				msg.arg1 = id;
				mEventHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * When first is true, any pending refresh of the same kind is removed and the new one goes to
	 * the front of the queue, so it runs as soon as the current message finishes. Otherwise a
	 * refresh is queued only if none of that kind is pending. The handler reads the type from
	 * arg1; obj serves only as the dedup token.
	 */
	public void refreshFavorite(int type,boolean first) {
		if(type == 0) {
			if(first) {
				if(mEventHandler.hasMessages(REFRESH_FAVORITE, MUSIC)) {
					mEventHandler.removeMessages(REFRESH_FAVORITE, MUSIC);
				}
				Message msg = Message.obtain();
				msg.what = REFRESH_FAVORITE;
				msg.obj = MUSIC;
				msg.arg1 = type;
				mEventHandler.sendMessageAtFrontOfQueue(msg);
			} else {
				if(!mEventHandler.hasMessages(REFRESH_FAVORITE, MUSIC)) {
		        	Message msg = Message.obtain();
		            msg.what = REFRESH_FAVORITE;
		            msg.obj = MUSIC;
		            msg.arg1 = type;
		            mEventHandler.sendMessage(msg);
		        }
			}
		} else if (type == 10) {
			if(first) {
				if(mEventHandler.hasMessages(REFRESH_FAVORITE, TRACKLIST)) {
					mEventHandler.removeMessages(REFRESH_FAVORITE, TRACKLIST);
				}
				Message msg = Message.obtain();
				msg.what = REFRESH_FAVORITE;
				msg.obj = TRACKLIST;
				msg.arg1 = type;
				mEventHandler.sendMessageAtFrontOfQueue(msg);
			} else {
				if(!mEventHandler.hasMessages(REFRESH_FAVORITE, TRACKLIST)) {
		        	Message msg = Message.obtain();
		            msg.what = REFRESH_FAVORITE;
		            msg.obj = TRACKLIST;
		            msg.arg1 = type;
		            mEventHandler.sendMessage(msg);
		        }
			}
		}
	}
	
	/**
	 * A list not yet in upload state 2 gets a list upload, then a cover upload if its cover is a
	 * local path not yet uploaded. Because the handler is FIFO, the list upload runs first, and
	 * its success stores the remoteId that the cover upload requires. A list already in state 2
	 * queues only a cover upload, and doUploadTrackListImage does the remaining checks.
	 */
	private void syncAllNeedUpdateTrackList() {
		ArrayList<TrackList> list = getITrackListProvider().getAllNeedUploadBaseTrackList();
		if(list != null) {
			for(TrackList item : list) {
				VelvanorLog.d(TAG, "syncAllNeedUpdateTrackList :" + item.title);
				if(item.uploadState != 2) {
					uploadTrackList(item._id);
					if(item.imgUpdateState != 2 && !TextUtils.isEmpty(item.imgUrl)
							&& !URLUtil.isNetworkUrl(item.imgUrl)) {
						uploadTrackListImage(item._id);
					}
				} else {
					uploadTrackListImage(item._id);
				}
			}
		}
	}
	
	/**
	 * Only lists with a remoteId are queued, because the detail request is addressed by that
	 * remote id.
	 */
	private void syncAllNeedSyncDetailTrackList() {
		ArrayList<TrackList> list = getITrackListProvider().getAllNeedDownDetailTrackList();
		if(list != null) {
			for(TrackList item : list) {
				if(!TextUtils.isEmpty(item.remoteId)) {
					VelvanorLog.d(TAG, "syncAllNeedSyncDetailTrackList :" + item.title);
					downloadTrackListDetail(item._id);
				}
			}
		}
	}
	
	/**
	 * Only lists with a remoteId are queued. doPublishTrackList checks publishState and upload
	 * state again when it runs.
	 */
	private void syncAllNeedPublishTrackList() {
		ArrayList<TrackList> list = getITrackListProvider().getAllNeedPublishTrackList();
		if(list != null) {
			for(TrackList item : list) {
				if(!TextUtils.isEmpty(item.remoteId)) {
					VelvanorLog.d(TAG, "syncAllNeedPublishTrackList :" + item.title);
					publishTrackList(item._id);
				}
			}
		}
	}
	
	private void syncAllNeedUploadFavorite() {
		uploadFavorite(0);
		uploadFavorite(10);
	}
	
	/**
	 * Passing id -1 makes each delete step skip the single-row branch and process only the
	 * provider's pending-delete rows.
	 */
	private void syncAllNeedDeleteFavorite() {
		deleteFavorite(0,-1);
		deleteFavorite(10,-1);
	}
	
	/**
	 * Both refreshes are queued with first false, so a refresh of either kind that is already
	 * pending is kept rather than replaced.
	 */
	private void refreshFavorite() {
		refreshFavorite(0,false);
		refreshFavorite(10,false);
	}
	
	/**
	 * Returns one Integer instance per local id, created and stored on first use. Integer.valueOf
	 * shares instances only from -128 to 127, so two calls for id 500 would otherwise give
	 * distinct objects that identity matching treats as different. Synchronized because callers
	 * run both on the main thread (dealStartCommand) and on the handler thread
	 * (syncAllNeedUpdateTrackList, doPublishTrackList).
	 */
	private synchronized Integer getLocalIdKey(int localId) {
		Integer key = mLocalIdKeys.get(localId);
		if(key == null) {
			key = Integer.valueOf(localId);
			mLocalIdKeys.put(key, key);
		}
		return key;
	}
	
	public void uploadTrackList(int localId) {
		// Duplicate suppression compares msg.obj by identity with the shared key of localId, the
		// same way as for the favorite kind tokens.
		Integer key = getLocalIdKey(localId);
		if(!mEventHandler.hasMessages(UPLOAD_TRACK_LIST, key)) {
        	Message msg = Message.obtain();
            msg.what = UPLOAD_TRACK_LIST;
            msg.obj = key;
            mEventHandler.sendMessage(msg);
        }
	}
	
	public void uploadTrackListImage(int localId) {
		Integer key = getLocalIdKey(localId);
		if(!mEventHandler.hasMessages(UPLOAD_TRACK_LIST_IMG, key)) {
        	Message msg = Message.obtain();
            msg.what = UPLOAD_TRACK_LIST_IMG;
            msg.obj = key;
            mEventHandler.sendMessage(msg);
        }
	}
	
	/**
	 * No dedup here. A repeat after a successful download does nothing, because
	 * doDownloadTrackListDetail checks isNeedDownDetail again and the finished download clears it.
	 */
	public void downloadTrackListDetail(int localId) {
		Message msg = Message.obtain();
        msg.what = DOWNLOAD_TRACK_LIST_DETAIL;
        msg.arg1 = localId;
        mEventHandler.sendMessage(msg);
	}

	/**
	 * Encodes the record to JSON on the calling thread and queues only the string. A null info or
	 * an encoding failure queues nothing. The download, ring, share and video statistics methods
	 * below follow the same pattern, each with its own message code.
	 */
	public void uploadMusicListen(VelvanorMusicInfo info,boolean isListen) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorMusicInfo.encodeStatisticsJson(info, isListen)
					.toString();
			Message msg = Message.obtain();
			msg.what = MUSIC_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	public void uploadMusicDownStatistics(VelvanorMusicInfo info,boolean isOnline) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorMusicInfo.encodeStatisticsJson(info, isOnline)
					.toString();
			Message msg = Message.obtain();
			msg.what = MUSIC_DOWN_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	public void uploadCrbtStatistics(VelvanorToneInfo info) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorToneInfo.encodeStatisticsJson(info, true)
					.toString();
			Message msg = Message.obtain();
			msg.what = MUSIC_RING_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	public void uploadShareMusicStatistics(VelvanorMusicInfo info,boolean isOnline) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorMusicInfo.encodeStatisticsJson(info, isOnline)
					.toString();
			Message msg = Message.obtain();
			msg.what = SHARE_MUSIC_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	public void uploadVideoClickStatistics(VelvanorVideoInfo info,boolean isOnline) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorVideoInfo.encodeStatisticsJson(info, isOnline)
					.toString();
			Message msg = Message.obtain();
			msg.what = VIDEO_CLICK_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	public void uploadVideoShareStatistics(VelvanorVideoInfo info,boolean isOnline) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorVideoInfo.encodeStatisticsJson(info, isOnline)
					.toString();
			Message msg = Message.obtain();
			msg.what = VIDEO_SHARE_STATISTICS;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	/**
	 * The skin id is boxed into obj here and unboxed by the handler.
	 */
	public void uploadSkinUseStatistics(int skinId) {
		Message msg = Message.obtain();
		msg.what = SKIN_USE_STATISTICS;
		msg.obj = skinId;
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * The module type goes in arg1 and the title in obj. The title is null when the intent lacks
	 * it.
	 */
	public void uploadInteractShareStatistics(int moduleType, String title) {
		Message msg = Message.obtain();
		msg.what = INTERACT_SHARE_STATISTICS;
		msg.obj = title;
		msg.arg1 = moduleType;
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * Same encode-then-queue pattern, using the download-record JSON form of the song.
	 */
	public void uploadUserDownRecord(VelvanorMusicInfo info) {
		if (info == null) {
			return;
		}
		try {
			String json = VelvanorMusicInfo.encodeDownRecordJson(info)
					.toString();
			Message msg = Message.obtain();
			msg.what = USER_DOWN_RECORD;
			msg.obj = json;
			mEventHandler.sendMessage(msg);

		} catch (JSONException e) {
		}
	}
	
	/**
	 * No dedup: each call fetches the list again and starts a new banner round in getAdFinished.
	 */
	public void getAdList() {
		Message msg = Message.obtain();
		msg.what = GET_AD_LIST;
		mEventHandler.sendMessage(msg);
	}
	
	public void getLivingGiftList() {
		Message msg = Message.obtain();
		msg.what = GET_LIVING_GIFT_LIST;
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * Keeps at most one unread-count query pending at a time.
	 */
	public void queryUnreadMessageNum() {
		if(!mEventHandler.hasMessages(QUERY_UNREAD_MSG)) {
			mEventHandler.sendEmptyMessage(QUERY_UNREAD_MSG);
		}
	}
	
	/**
	 * A null key is ignored. Otherwise the key is queued without dedup, and the handler looks up
	 * the record stored under it.
	 */
	public void crbtBoxOpenVip(String key) {
		if(key != null) {
			Message msg = Message.obtain();
			msg.what = CBRT_BOX_OPEN_VIP;
			msg.obj = key;
			mEventHandler.sendMessage(msg);
		}
	}
	
	/**
	 * No dedup. doPublishTrackList acts only while publishState is 1, so a repeat after a
	 * successful publish, which sets state 4, does nothing.
	 */
	public void publishTrackList(int localId) {
		Message msg = Message.obtain();
        msg.what = PUBLISH_TRACK_LIST;
        msg.arg1 = localId;
        mEventHandler.sendMessage(msg);
	}
	
	/**
	 * No dedup. The handler needs a remoteId and sets publishState 0 only on success.
	 */
	public void cancelPublishTrackList(int localId) {
		Message msg = Message.obtain();
        msg.what = CANCEL_PUBLISH_TRACK_LIST;
        msg.arg1 = localId;
        mEventHandler.sendMessage(msg);
	}
	
	/**
	 * Takes JSON that is already encoded, unlike the other statistics enqueue methods.
	 */
	public void uploadMusicEffectivePlay(String json) {
		Message msg = Message.obtain();
		msg.what = UPLOAD_MUSIC_EFFECTIVE_PLAY;
		msg.obj = json;
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * The server's ringtone list is queued as-is, to be reconciled with the stored list by
	 * doSyncUserChant.
	 */
	public void syncUserChant(ArrayList<RecordInfo> list) {
		Message msg = Message.obtain();
		msg.what = SYNC_USER_CHANT;
		msg.obj = list;
		mEventHandler.sendMessage(msg);
	}

	public void uploadUserMusicUpload(ArrayList<RecordInfo> list) {
		Message msg = Message.obtain();
		msg.what = USER_MUSIC_UPLOAD;
		msg.obj = list;
		mEventHandler.sendMessage(msg);
	}
	
	/**
	 * Runs only when the row exists with both an image path and a remoteId. A network URL is sent
	 * as-is. A local path must point to an existing file; otherwise the step logs and returns
	 * without touching the row, so a later sync tries again.
	 */
	private void doUploadTrackListImage(int localId) {
		TrackList info = getITrackListProvider().getTrackList(localId);
		if(info != null && !TextUtils.isEmpty(info.imgUrl) && !TextUtils.isEmpty(info.remoteId)) {
			if(!URLUtil.isNetworkUrl(info.imgUrl)) {
				File file = new File(info.imgUrl);
				//跳过不存在的本地图片
				if(!file.exists()) {
					VelvanorLog.e(TAG, "begin upload trackList image localId:" + localId + " not exists path:" + info.imgUrl);
					return;
				}
			}
			VelvanorLog.d(TAG, "begin upload trackList image localId:" + localId + " path:" + info.imgUrl);
			
			TrackListImgUploadOperation op = TrackListImgUploadOperation.create(info.userId, info.remoteId, info.imgUrl, null);
			OperationResult result = op.startSync();
			if(result != null) {
				trackListImgUploadFinished(result,info);
			}
		}
	}
	
	/**
	 * Uploads a snapshot of the row encoded by TrackList.encodeUploadJSON. trackListUploadFinished
	 * later compares this snapshot's updateTime with the row as stored by then. An encoding
	 * failure is only printed.
	 */
	private void doUploadTrackList(int localId) {
		TrackList info = getITrackListProvider().getTrackList(localId);
		if(info != null) {
			try {
				VelvanorLog.d(TAG, "begin upload trackList localId:" + localId + " remoteId:" + info.remoteId);
				String json = TrackList.encodeUploadJSON(info);
				TrackListUploadOperation op = TrackListUploadOperation.create(info.userId, info.remoteId, json);
				op.setTrackList(info);
				OperationResult result = op.startSync();
				if(result != null) {
					trackListUploadFinished(info,result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Passes the user id the operation was created with to the result handler, which uses it on
	 * success. A null result ends the step without a retry.
	 */
	private void doSyncTrackList(String userId) {
		VelvanorLog.d(TAG, "doSyncTrackList");
		
		UserTrackListOperation op = UserTrackListOperation.create(userId);
		OperationResult result = op.startSync();
		if(result != null) {
			syncTrackListFinished(result,op.getUserId());
		}
	}
	
	/**
	 * The isNeedDownDetail check at run time makes queued repeats do nothing once a download has
	 * succeeded.
	 */
	private void doDownloadTrackListDetail(int localId) {		
		TrackList info = getITrackListProvider().getTrackList(localId);
		if(info != null && info.isNeedDownDetail) {
			UserTrackListDetailOperation op = UserTrackListDetailOperation.create(info.userId, info.remoteId);
			VelvanorLog.d(TAG, "begin dwonload trackList");
			OperationResult result = op.startSync();
			if(result != null) {
				syncTrackListDownloadDetailFinished(result,info._id);
			}
		}
	}
	
	/**
	 * Publishes only while publishState is 1. A list not yet in upload state 2 is uploaded
	 * instead. trackListUploadFinished queues the publish again after a successful upload if the
	 * row still has publishState 1.
	 */
	private void doPublishTrackList(int localId) {
		TrackList info = getITrackListProvider().getTrackList(localId);
		if(info != null && info.publishState == 1) {
			if(info.uploadState == 2) {
				UserPublishTrackListOperation op = UserPublishTrackListOperation.create(info.userId, info.remoteId);
				OperationResult result = op.startSync();
				if(result != null) {
					publishTrackListFinished(result,info);
				}
			} else {
				uploadTrackList(localId);
				//将在上传结束的回调中继续发布
			}
		}
	}
	
	/**
	 * Needs a remoteId. On success it stores publishState 0 with the server's update time, which
	 * the reply carries as a Long in data. On failure the state is left unchanged.
	 */
	private void doCancelPublishTrackList(int localId) {
		TrackList info = getITrackListProvider().getTrackList(localId);
		if(info != null && !TextUtils.isEmpty(info.remoteId)) {
			UserCancelPublishTrackListOperation op = UserCancelPublishTrackListOperation.create(info.userId, info.remoteId);
			OperationResult result = op.startSync();
			if(result != null && result.succ) {
				long updateTime = (Long) result.data;
				getITrackListProvider().updatePublishState(info._id, 0, updateTime, "", "");
			}
		}
	}
	
	/**
	 * The statistics steps from here on send their payload and ignore the reply, so a failed send
	 * is not retried.
	 */
	private void doUploadMusicListen(String json) {
		MusicListenStatisticsOperation.create(json).startSync();
	}
	
	private void doUploadMusicDownStatistics(String json) {
		MusicDownloadStatisticsOperation.create(json).startSync();
	}
	
	private void doUploadCrbtStatistics(String json) {
		MusicRingStatisticsOperation.create(json).startSync();
	}
	
	private void doUploadShareMusicStatistics(String json) {
		ShareMusicStatisticsOperation.create(json).startSync();
	}
	
	/**
	 * Click and share events use the same operation, told apart only by its first argument.
	 */
	private void doUploadVideoClickStatistics(String json) {
		VideoStatisticsOperation.create("click",json).startSync();
	}
	
	private void doUploadVideoShareStatistics(String json) {
		VideoStatisticsOperation.create("share",json).startSync();
	}
	
	
	private void doUploadSkinUseStatistics(int skinId) {
		SkinUseStatisticsOperation.create(skinId).startSync();
	}
	
	private void doUploadInteractShareStatistics(int moduleType, String title) {
		KangBaInteractShareStaticsOperation_v2.create(moduleType, title).startSync();
	}
	
	private void doUploadUserDownRecord(String json) {
		UserDownRecordOperation.create(json).startSync();
	}
	
	/**
	 * Sends the record stored in preferences under this key. If the server answers with a
	 * UserInfo, the stored user info is replaced only when it belongs to the current user. The
	 * key's record is cleared in both cases, so it is not sent again. Any other reply keeps the
	 * record for the next sync.
	 */
	private void doUploadCrbtBoxOpenVip(String key) {
		VelvanorPreferencesSetting instance = VelvanorPreferencesSetting.getInstance();
		CrbtBoxUserId data = instance.getCrbtBoxOpenVip(key);
		if(data != null) {
			CrbtBoxOpenVipOperation op = CrbtBoxOpenVipOperation.create(data.crbtBoxId, data.userId);
			OperationResult result = op.startSync();
			if(result != null && result.data instanceof UserInfo) {
				UserInfo info = (UserInfo) result.data;
				if(info.id.equals(VelvanorApplication.USERID)) {
					instance.saveUserInfo(info);
				}
				// Saving null under the key is how the pending record is cleared, so a later
				// doUploadCrbtBoxOpenVip for the same key finds no data and does nothing.
				instance.saveCrbtBoxOpenVip(key, null);
			}
		}
	}
	
	/**
	 * Image downloads are queued by getAdFinished and run afterwards on this same thread.
	 */
	private void doGetAdList() {
		GetAdInfoOperation op = GetAdInfoOperation.create();
		OperationResult result = op.startSync();
		getAdFinished(result);
	}
	
	private void doGetLivingGiftList() {
		GiftListOperation op = GiftListOperation.create();
		OperationResult result = op.startSync();
		getLivingGiftFinished(result);
	}
	
	/**
	 * Any exception from the request or the save is printed, and the banner is then not added to
	 * the saved list.
	 */
	private void doDownAdImage(BannerInfo info){
		try {
			InputStream is = ImageUtil.getRequest(info.imageUrl);
			saveImage(is,info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void doDownLivingGiftImage(GiftListInfo info){
		try {
			InputStream is = ImageUtil.getRequest(info.imgUrl);
			saveImage(is,info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Copies the stream to <id>.tmp in the image directory and then renames it to <id>.gift. A
	 * file with the final extension, which getLivingGiftFinished checks for, appears only after
	 * the whole stream has been written. Returns early on a null stream or when there is no image
	 * directory.
	 */
	private void saveImage(InputStream is,GiftListInfo info) {
		if (is == null) {
			return;
		}
		String path = getImagePath(info.id, ".tmp");
		if(path == null){
			return;
		}
		try {
			File imageFile = new File(path);
			if(imageFile.exists()) {
				imageFile.delete();
			}
			FileOutputStream out = new FileOutputStream(imageFile);
			byte []buff = new byte[8192];
			int len = 0;
			// read returns -1 at end of stream. A zero-length read writes nothing and the loop
			// continues.
			while ((len = is.read(buff)) >= 0) {
				out.write(buff, 0, len);
			}
			out.close();
			is.close();
			// The rename result is not checked. If no .gift file results, the next gift list round
			// sees it missing and queues the download again.
			path = getImagePath(info.id, ".gift");
			if(path != null){
				imageFile.renameTo(new File(path));
			}
			VelvanorLog.e("tj", "图片写入完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			VelvanorLog.e("tj", "异常："+e.toString());
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Builds <image dir>/<id><extension>; for example, id 42 with ".ad" gives <image dir>/42.ad.
	 * Returns null when FileUtils has no image directory, and every caller skips the image in that
	 * case.
	 */
	private String getImagePath(String id,String extension){
		String imageDir = FileUtils.getImageDir();
		if(imageDir == null){
			return null;
		}
		return imageDir + File.separator +  id + extension;
	}
	
	
	/**
	 * Same copy-then-rename as the gift version, ending in <id>.ad, and then updates the persisted
	 * banner list. Example: banner A is cached and B and C are missing. getAdFinished saves [A].
	 * After B downloads, mBannerList becomes [B] plus the merged [A], so [B, A] is saved. After C,
	 * [B, A, C] is saved.
	 */
	private void saveImage(InputStream is,BannerInfo info) {
		if (is == null) {
			return;
		}
		String path = getImagePath(info.id, ".tmp");
		if(path == null){
			return;
		}
		try {
			File imageFile = new File(path);
			if(imageFile.exists()) {
				imageFile.delete();
			}
			FileOutputStream out = new FileOutputStream(imageFile);
			byte []buff = new byte[8192];
			int len = 0;
			while ((len = is.read(buff)) >= 0) {
				out.write(buff, 0, len);
			}
			out.close();
			is.close();
			path = getImagePath(info.id, ".ad");
			if(path != null){
				imageFile.renameTo(new File(path));
			}
			if(mBannerList != null){
				mBannerList.add(info);
			}
			if(mTempList!= null && mTempList.size() != 0){
				mBannerList.addAll(mTempList);
				mTempList = null;
			}
			// The whole list is saved after every download, so the stored banner list grows as
			// images arrive.
			VelvanorPreferencesSetting.getInstance().saveAdInfoList(mBannerList);
			VelvanorLog.e("tj", "图片写入完成");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			VelvanorLog.e("tj", "异常："+e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Runs only with a logged-in user. The user id is captured before the blocking request so the
	 * result handler can compare it with the user current afterwards.
	 */
	private void doQueryUnreadMsg() {
		if(!TextUtils.isEmpty(VelvanorApplication.USERID)) {
			String userId = VelvanorApplication.USERID;
			UnreadMessageNumOperation op = UnreadMessageNumOperation.create(userId);
			OperationResult result = op.startSync();
			queryUnreadMsgFinished(userId,result);
		}
	}
	
	/**
	 * The row is read again here because it may have changed while the request ran. Example: the
	 * snapshot was uploaded with updateTime 100. If the row still has 100, it is marked upload
	 * state 2 and takes the server time. If it was edited to 120, the state is kept and the next
	 * sync uploads it again. A failed reply is only logged.
	 */
	private void trackListUploadFinished(TrackList info, OperationResult result) {
		if(result.succ && (result.data instanceof TrackListUploadResult)) {
			TrackListUploadResult resp = (TrackListUploadResult) result.data;
			//查询现有的歌单最新数据 回写新的上传结果 离线期间可能有有数据编辑
			TrackList localTrackList = getITrackListProvider().getBaseTrackList(info._id);
			if(localTrackList != null) {
				// The new remoteId is stored even when the row was edited meanwhile, so the next
				// upload and a cover upload can address the same server list.
				localTrackList.remoteId = resp.remoteId;
				//本地数据没有新的修改
				if(localTrackList.updateTime <= info.updateTime) {
					localTrackList.uploadState = 2;
					localTrackList.updateTime = resp.updateTime;
				}
				getITrackListProvider().syncTrackList(localTrackList);
				VelvanorLog.d(TAG, "upload trackList finished:[" + info.title + "] successful! update time:" + resp.updateTime);
				
				// This continues a publish that doPublishTrackList deferred until the upload had
				// finished.
				if(localTrackList.publishState == 1) {
					publishTrackList(localTrackList._id);
				}
			} else {
				VelvanorLog.e(TAG, "upload trackList finished:[" + info.title + "] is not in db now , may be deleted return");
			}
		} else {
			if(result.error != null && result.error.msg != null) {
				VelvanorLog.e(TAG, "upload trackList finished:" + info._id + "[" + info.title + "] failed!" + result.error.msg);
			} else {
				VelvanorLog.e(TAG, "upload trackList finished:" + info._id + "[" + info.title + "] failed! unknown");
			}
		}
	}
	
	/**
	 * Stores the returned cover URL and update time on the row. A failed reply leaves the row as
	 * it was for the next sync.
	 */
	private void trackListImgUploadFinished(OperationResult result,TrackList info) {
		if(result.succ && (result.data instanceof TrackListImageUploadResult) && info != null) {
			TrackListImageUploadResult resp = (TrackListImageUploadResult) result.data;
			//返回了封面地址 更新封面
			getITrackListProvider().syncImageUrl(info._id, resp.imageUrl, resp.updateTime);
		}
	}
	
	/**
	 * On success the provider merges the server's base lists. Uploads, detail downloads and
	 * publishes are then queued from the merged state, in that order, so uploads run first.
	 */
	private void syncTrackListFinished(OperationResult result, String userId) {
		if(result.succ && (result.data instanceof UserTrackListResult)) {
			UserTrackListResult resp = (UserTrackListResult) result.data;
			if(resp.trackListList != null) {
				VelvanorLog.d(TAG, "syncTrackListFinished remote tracklist size:" + resp.trackListList.size());
			} else {
				VelvanorLog.d(TAG, "syncTrackListFinished remote tracklist is null");
			}
			getITrackListProvider().syncBaseTrackList(resp.trackListList);
			
			syncAllNeedUpdateTrackList();
			syncAllNeedSyncDetailTrackList();
			syncAllNeedPublishTrackList();
		} else {
			if(result.error != null && result.error.msg != null) {
				VelvanorLog.d(TAG, "syncTrackListFinished failed:" + result.error.msg);
			} else {
				VelvanorLog.d(TAG, "syncTrackListFinished failed");
			}
			
			// Requeues the sync for the current user while the failure count is below 3. Counts 1
			// and 2 requeue and count 3 stops, which gives at most three attempts until
			// syncAllUserData resets the counter.
			mSyncTrackListErrorTimes ++;
			//下载失败从新拉取简单信息
			if(mSyncTrackListErrorTimes < 3) {
				if(!TextUtils.isEmpty(VelvanorApplication.USERID)) {
					syncAllTrackList(VelvanorApplication.USERID);
				}
			}
		}
	}
	
	/**
	 * The server copy replaces the local row. Its _id is set to the local id so the provider
	 * writes that row, and isNeedDownDetail is cleared so queued repeats stop.
	 */
	private void syncTrackListDownloadDetailFinished(OperationResult result, int localId) {
		if(result.succ && (result.data instanceof TrackList)) {
			TrackList resp = (TrackList)result.data;
			resp._id = localId;
			resp.isNeedDownDetail = false;
			getITrackListProvider().syncTrackList(resp);
		}
	}
	
	/**
	 * On success, state 4 is stored with the server time taken from data. An error with an HTTP
	 * code other than -1 stores state 3 with the server's message and code. Any other failure
	 * keeps state 1, the only value doPublishTrackList acts on, and schedules a delayed retry.
	 */
	private void publishTrackListFinished(OperationResult result,TrackList info) {
		if(result.succ) {
			long updateTime = (Long) result.data;
			getITrackListProvider().updatePublishState(info._id, 4, updateTime, "", "");
		} else {
			if(result.error != null && result.error.httpCode != -1) {//远程错误
				getITrackListProvider().updatePublishState(info._id, 3, 0, result.error.msg,result.error.code);
			} else {//未知错误
				getITrackListProvider().updatePublishState(info._id, 1, 0, "", "");
				//网络问题 延时自动重新发布
				publishTrackListFailed(info._id);
			}
		}
	}
	
	/**
	 * Retries only while the network is available, 10 seconds later on the handler. The first
	 * failure adds an entry with count 1 and retries. The second raises it to 2 and retries. The
	 * third reaches 3, removes the entry and stops. Entries are not removed on success, so a later
	 * failure continues from the stored count.
	 */
	private void publishTrackListFailed(int localId) {
    	if(VelvanorApplication.getApplication().isNetWorkAvailable()) {
    		PublishSendTimes timesObject = null;
    		for(int i = 0;i < mPublishSendList.size();i++) {
    			PublishSendTimes t = mPublishSendList.get(i);
    			if(t.localId == localId) {
    				t.errorTimes++;
    				if(t.errorTimes >= 3) {
    					mPublishSendList.remove(i);//del
    					return;//max
    				} else {
    					timesObject = t;
    					break;//cont
    				}
    			}
    		}
    		if(timesObject == null) {//new
    			timesObject = new PublishSendTimes();
    			timesObject.errorTimes = 1;
    			timesObject.localId = localId;
    			mPublishSendList.add(timesObject);
    		}
    		// The runnable runs on the handler thread, in order with queued messages. It reads the
    		// row again, so a list whose publishState changed in the meantime is skipped.
    		mEventHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doPublishTrackList(localId);
				}
			}, 10 * 1000);
    	}
	}
	
	private void queryUnreadMsgFinished(String userId,OperationResult result) {
		if(userId.equals(VelvanorApplication.USERID) && result.succ && (result.data instanceof Integer)) {
			int num = (Integer) result.data;
		}
	}
	
	/**
	 * Flattens the gift groups and queues a download for each gift whose .gift file is missing,
	 * then deletes cached .gift files whose id is not in the flattened list. An empty reply list
	 * returns before any cleanup, so cached images are kept.
	 */
	private void getLivingGiftFinished(OperationResult result){
		if (result.succ && result.data instanceof ArrayList) {
		
			ArrayList<GiftListResult> resultList = (ArrayList<GiftListResult>) result.data;
			ArrayList<GiftListInfo> tempList = new ArrayList<GiftListInfo>();
			
			if(resultList == null ||resultList.size() == 0){
			    return ;
			}
			
            for(int i =0;i < resultList.size();i++){
            	GiftListResult list = resultList.get(i);
            	if(list == null || list.list == null)
            		continue;
            	for(int j =0;j < list.list.size();j++){
            		GiftListInfo info = list.list.get(j);
            		tempList.add(info);
            		String path = getImagePath(info.id, ".gift");
            		if(!TextUtils.isEmpty(path) ){
            		   File file = new File(path);
            		   if(!file.exists()){
	 					 Message msg = new Message();
	 					 msg.what = DOWN_LIVING_GIFT_IMAGE;
	 					 msg.obj = info;
	 					 mEventHandler.sendMessage(msg);
            		   }
                    }
            	}
            }
            // Cleanup runs after the downloads are queued but before they run, and it uses the
            // full gift list, so files about to be written are not affected.
            clearImage(tempList, ".gift");
        }
	}
	
	/**
	 * Starts a new banner round. It resets both lists, deletes cached .ad files whose id is not in
	 * the reply, queues downloads for banners without a cached image and collects the others in
	 * mTempList. The persisted list is set to the cached banners now, or to null when none are
	 * cached, and saveImage extends it as downloads finish.
	 */
	private void getAdFinished(OperationResult result){
		if (result.succ && result.data instanceof ArrayList) {
			mBannerList = new ArrayList<BannerInfo>();
 		    ArrayList<BannerInfo> list = (ArrayList<BannerInfo>) result.data;
 		    mTempList = new ArrayList<BannerInfo>();
 		    // Cleanup runs before the loop, so .ad files for dropped banners are already gone when
 		    // existence is checked for the new ones.
 		    clearImage(list, ".ad");
 		   	 
		    if(list == null)
		        return ;
            for(int i =0;i < list.size();i++){
            	BannerInfo info = list.get(i);
            		String path = getImagePath(info.id, ".ad");
            		if(path == null)
            			continue;
            		File f = new File(path);
            		if(!f.exists()){
 					  Message msg = new Message();
 					  msg.what = DOWN_AD_IMAGE;
 					  msg.obj = info;
 					  mEventHandler.sendMessage(msg);
            		}else{
            		 	  mTempList.add(info);
                    }
            	
            }
            if(mTempList.size() == 0){
                VelvanorPreferencesSetting.getInstance().saveAdInfoList(null);
             }else {
            	 VelvanorPreferencesSetting.getInstance().saveAdInfoList(mTempList);
            }
		}
	}
	 /*
	 * 清除sdcard中文件
	 */
	 public static void clearImage(ArrayList list,String extension){
		// Deletes files in the image directory that end with the extension and whose base name
		// matches no id in the list. Ids come from BannerInfo or GiftListInfo entries. Example
		// with ".ad" and list ids 1 and 2: 1.ad and 2.ad stay, 3.ad is deleted, and 3.gift is
		// untouched.
		String imageDir = FileUtils.getImageDir();
		if(imageDir == null){
			return;
		}
		File imageDirFile = new File(imageDir);
		File []files = imageDirFile.listFiles();
		// keepFile is set only inside the list loop. With a null or empty list it stays false for
		// every file, so every file with the extension is deleted.
		boolean keepFile = false;
		int i = 0;
		for(File file :files){
			if(file == null)	
				return;
			if(file.getName().toLowerCase().endsWith(extension)){
				String name = file.getName().substring(0, file.getName().lastIndexOf(extension));
				if(list != null){
					for(int q = 0; q < list.size(); q++){
						String imageId = "";
						if(list.get(q) instanceof BannerInfo){
							BannerInfo info = (BannerInfo) list.get(q);
							if(info == null)
								return;
		 				    imageId = info.id;
						}else  if(list.get(q) instanceof GiftListInfo){
							GiftListInfo info = (GiftListInfo) list.get(q);
							if(info == null)
								return;
						    imageId = info.id;
						}
					   if(name.equals(imageId)){
						   keepFile = true;
					       break;
						}else{
							 keepFile = false;
						}
					}
				}
				if(!keepFile){
					file.delete();
					i++;
					VelvanorLog.e("tj", "清除图片："+name+extension);
				}
			}
		}
		VelvanorLog.e("tj", "清除图片数："+i);
	 }
	
	
	/**
	 * Reads the current user at run time. The music and track list kinds lead to an upload; any
	 * other kind, or a logged-out state, does nothing.
	 */
	private void doUploadFavorite(String kind) {
		if(!TextUtils.isEmpty(VelvanorApplication.USERID)) {
			if(kind.equals(MUSIC)) {
				String userId = VelvanorApplication.USERID;
				doUploadSingleFavorite(userId);
			} else if (kind.equals(TRACKLIST)) {
				String userId = VelvanorApplication.USERID;
				doUploadTrackListFavorite(userId);
			}
		}
	}
	
	/**
	 * Routes a successful reply by type. A failed or unexpected reply changes nothing, so the rows
	 * stay pending for the next sync.
	 */
	private void doUploadFavoriteFinished(int type,String userId,ArrayList<Favorite> needList,OperationResult result) {
		if(result.succ && result.data instanceof FavoriteResult) {
			FavoriteResult resp = (FavoriteResult)result.data;
			if(type == 0) {
				doUploadSingleFavoriteFinished(userId,resp);
			} else if(type == 10) {
				doUploadTrackListFavoriteFinished(userId,needList,resp);
			}
		}
	}
	
	private void doDeleteFavorite(String kind,int id) {
		if(kind.equals(MUSIC)) {
			doDeleteMusicFavorite(id);
		} else if(kind.equals(TRACKLIST)) {
			doDeleteTrackListFavorite(id);
		}
	}
	
	/**
	 * Asks the server for the favorite count and last update time of this type for the current
	 * user. A null result ends the step.
	 */
	private void doRefreshFavoriteTimeAndCount(int type) {
		if(!TextUtils.isEmpty(VelvanorApplication.USERID)) {
			String userId = VelvanorApplication.USERID;
			FavoriteUpdateTimeOperation op = FavoriteUpdateTimeOperation.create(userId, type);
			OperationResult result = op.startSync();
			if(result != null) {
				doRefreshFavoriteTimeAndCountFinished(type,userId,result);
			}
		}
	}
	
	private void doRefreshFavoriteTimeAndCountFinished(int type,String userId,OperationResult result) {
		if(result.succ && result.data instanceof FavoriteUpdateTimeResult) {
			FavoriteUpdateTimeResult resp = (FavoriteUpdateTimeResult)result.data;
			int localCount = -1;
			if(type == 0) {
				localCount = mISingleFavoriteProvider.getMusicCount();
			} else if(type == 10) {
				localCount = mIFavoriteProvider.getTrackListCount();
			} else {
				VelvanorLog.e(TAG, "doRefreshFavoriteFinished unknown type:" + type);
				return;
			}
			// A full refetch happens when the server time is newer than the stored time or when
			// the counts differ. Example: stored and server time are both 500, with 12 local and
			// 13 remote favorites, so the list is refetched. With equal times and equal counts
			// nothing is fetched.
			long localTime = mPreferencesSetting.getFavoriteLastUpdateTime(type);
			//比较收藏个数和更新时间 不一致时重新拉取
			if((resp.updateTime > localTime) || (localCount != resp.count)) {
				VelvanorLog.d(TAG, "doRefreshFavoriteFinished type:" + type + " local favorite count:" + localCount + " remote count:" + resp.count + " local updateTime:" + localTime + " remote updateTime:" + resp.updateTime);
				doGetFavoriteList(userId,type);
			} else {
				VelvanorLog.d(TAG, "doRefreshFavoriteFinished type:" + type + " local favorite is latest no need update");
			}
		}
	}
	
	/**
	 * The finisher drops the list if the logged-in user changed during the request.
	 */
	private void doGetFavoriteList(String userId,int type) {
		FavoriteListOperation op = FavoriteListOperation.create(userId,type);
		OperationResult result = op.startSync();
		if(result != null) {
			doGetFavoriteListFinished(type,userId,result);
		}
	}
	
	private void doGetFavoriteListFinished(int type,String userId,OperationResult result) {
		if(result.succ && (result.data instanceof FavoriteListResult) && userId.equals(VelvanorApplication.USERID)) {
			FavoriteListResult resp = (FavoriteListResult)result.data;
			if(type == 0) {
				getFavoriteMusicListFinished(resp);
			} else if (type == 10) {
				getFavoriteTrackListFinished(resp);
			}
		}
	}
	
	/**
	 * Sends all pending songs in one JSON array. Each item has type 0 and the music id as
	 * object_id. The song itself is encoded with encodeTrackListJson, except when its source is 0,
	 * in which case an empty string is sent.
	 */
	private void doUploadSingleFavorite(String userId) {
		ArrayList<VelvanorMusicInfo> needUploadList = mISingleFavoriteProvider.getNeedUploadMusicList();
		if(needUploadList != null && needUploadList.size() > 0) {
			Log.d(TAG, "doUploadSingleFavorite size:" + needUploadList.size());
			try {
				JSONArray array = new JSONArray();
				for(VelvanorMusicInfo info : needUploadList) {
					JSONObject item = new JSONObject();
					item.put("type", 0);
					if(info.source == 0) {
						item.put("music", "");
					} else {
						item.put("music", VelvanorMusicInfo.encodeTrackListJson(info));
					}
					item.put("object_id", info.musicId);
					array.put(item);
				}
				
				FavoriteUploadOperation op = FavoriteUploadOperation.create(userId,array.toString());
				OperationResult result = op.startSync();
				if(result != null) {
					doUploadFavoriteFinished(0, userId,null, result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Marks each song whose code is 0000 or 1300 as uploaded, keyed by music id. Songs with other
	 * codes stay pending. The reply's update time is stored for type 0 whenever the user is still
	 * current, even if some items failed.
	 */
	private void doUploadSingleFavoriteFinished(String userId,FavoriteResult result) {
		if(result.resultMap != null) {
			Set<Map.Entry<String, String>> set = result.resultMap.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> item = it.next();
				String musicId = item.getKey();
				String resultCode = item.getValue();
				if("0000".equals(resultCode) || "1300".equals(resultCode)) {// 重复上传的也认为成功
					mISingleFavoriteProvider.syncMusicUpDoneWithOperation(musicId,0);
				}
			}
		}
		if(userId.equals(VelvanorApplication.USERID))
			mPreferencesSetting.setFavoriteLastUpdateTime(result.updateTime,0);
	}
	
	//可能需要全部删除
	private void doDeleteMusicFavorite(int id) {
		// A positive id deletes that row first. Id -1 from a full sync goes straight to the
		// provider's pending-delete rows.
		if(id > 0) {
			SingleFavorite info = mISingleFavoriteProvider.getFavorite(id);
			if(info != null) {
				Log.d(TAG, "doDeleteMusicFavorite id:" + id);
				doDeleteMusicFavorite(info.userId, info);
			}
		}
		ArrayList<SingleFavorite> otherNeedDeleteList = mISingleFavoriteProvider.getNeedDeleteMusicFavorite();
		if(otherNeedDeleteList != null) {
			Log.d(TAG, "doDeleteMusicFavorite delete others size:" + otherNeedDeleteList.size());
			for(SingleFavorite others : otherNeedDeleteList) {
				doDeleteMusicFavorite(others.userId,others);
			}
		}
	}
	
	/**
	 * A favorite in any update state other than 0 is deleted on the server by singleId under its
	 * own user. The local row is removed only after the reply, in
	 * doUploadDeleteMusicFavoriteFinished.
	 */
	private void doDeleteMusicFavorite(String userId,SingleFavorite info) {
		if(info.updateState == 0) {
			//未上传 只删除本地
			mISingleFavoriteProvider.deleteMusic(info.singleId);
			Log.d(TAG, "doDeleteMusicFavorite not upload so only delete on local db:" + info.singleId);
		} else {
			Log.d(TAG, "doDeleteMusicFavorite need upload:" + info.singleId);
			DeleteFavoriteOperation op = DeleteFavoriteOperation.create(userId,info.singleId,0);
			OperationResult result = op.startSync();
			if(result != null) {
				doUploadDeleteMusicFavoriteFinished(info,result);
			}
		}
	}
	
	/**
	 * The row is read again and removed only if it still exists with operation 1. A row whose
	 * operation changed during the request is kept. The server's update time, a Long in data, is
	 * stored for type 0 only when the favorite's owner is the current user.
	 */
	private void doUploadDeleteMusicFavoriteFinished(SingleFavorite info,OperationResult result) {
		if(result.succ) {
			SingleFavorite checkInfo = mISingleFavoriteProvider.getFavorite(info._id);
			if(checkInfo != null && (checkInfo.operation == 1)) {
				mISingleFavoriteProvider.deleteFavorite(info._id);
				if(info.userId.equals(VelvanorApplication.USERID)) {
					mPreferencesSetting.setFavoriteLastUpdateTime((Long)result.data,0);
				}
			}
		}
	}
	
	/**
	 * The update time is stored only when the provider reports the sync succeeded. A failed write
	 * keeps the old time, so the next refresh fetches the list again.
	 */
	private void getFavoriteMusicListFinished(FavoriteListResult result) {
		//保存最新的收藏状态
		if(mISingleFavoriteProvider.syncMusicList(result.musicList)) {
			mPreferencesSetting.setFavoriteLastUpdateTime(result.updateTime,0);
		}
	}
	
	/**
	 * Track list favorites go out as type 10 with an empty music field and the remote track list
	 * id as object_id. The pending list is passed on so the finisher can map reply keys back to
	 * local rows.
	 */
	private void doUploadTrackListFavorite(String userId) {
		ArrayList<Favorite> needUploadList = mIFavoriteProvider.getNeedUploadFavoriteList();
		if(needUploadList != null && needUploadList.size() > 0) {
			Log.d(TAG, "doUploadTrackListFavorite Track List size:" + needUploadList.size());
			try {
				JSONArray array = new JSONArray();
				for(Favorite info : needUploadList) {
					JSONObject item = new JSONObject();
					item.put("type", 10);
					item.put("music", "");
					item.put("object_id", info.remoteId);
					array.put(item);
				}
				
				FavoriteUploadOperation op = FavoriteUploadOperation.create(userId,array.toString());
				OperationResult result = op.startSync();
				if(result != null) {
					doUploadFavoriteFinished(10, userId,needUploadList,result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reply keys are remote ids. Each successful key marks the first pending favorite with that
	 * remoteId as uploaded and removes it from needList, so a row is matched at most once. Keys
	 * with other codes, and pending rows with no key, stay pending.
	 */
	private void doUploadTrackListFavoriteFinished(String userId,ArrayList<Favorite> needList,FavoriteResult result) {
		if(result.resultMap != null) {
			Set<Map.Entry<String, String>> set = result.resultMap.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while(it.hasNext()) {
				Map.Entry<String, String> item = it.next();
				String remoteId = item.getKey();
				String resultCode = item.getValue();
				if("0000".equals(resultCode) || "1300".equals(resultCode)) {// 重复上传的也认为成功
					for(int i = 0;i < needList.size();i++) {
						Favorite pendingFavorite = needList.get(i);
						if(pendingFavorite.remoteId.equals(remoteId)) {
							mIFavoriteProvider.syncUpDoneWithOperation(pendingFavorite._id, 0);
							needList.remove(i);//删除成功的
							break;
						}
					}
				}
			}
		}
		if(userId.equals(VelvanorApplication.USERID))
			mPreferencesSetting.setFavoriteLastUpdateTime(result.updateTime,10);
	}
	
	//可能需要全部删除
	private void doDeleteTrackListFavorite(int id) {
		// Same order as the song version: the given row first when the id is positive, then every
		// pending-delete row.
		if(id > 0) {
			Favorite info = mIFavoriteProvider.getFavorite(id);
			if(info != null) {
				Log.d(TAG, "doDeleteTrackListFavorite id:" + id);
				doDeleteTrackListFavorite(info);
			}
		}
		ArrayList<Favorite> otherNeedDeleteList = mIFavoriteProvider.getNeedDeleteFavoriteList();
		if(otherNeedDeleteList != null) {
			Log.d(TAG, "doDeleteTrackListFavorite delete others size:" + otherNeedDeleteList.size());
			for(Favorite others : otherNeedDeleteList) {
				doDeleteTrackListFavorite(others);
			}
		}
	}
	
	/**
	 * Rows with uploadState 0 are removed locally. All others are deleted on the server by
	 * remoteId with type 10 under the row's own user.
	 */
	private void doDeleteTrackListFavorite(Favorite info) {
		if(info.uploadState == 0) {
			//未上传 只删除本地
			mIFavoriteProvider.delete(info._id);
			Log.d(TAG, "doUploadDeleteTrackListFavorite not upload so only delete on local db:" + info.remoteId);
		} else {
			Log.d(TAG, "doUploadDeleteTrackListFavorite need upload:" + info.remoteId);
			DeleteFavoriteOperation op = DeleteFavoriteOperation.create(info.userId,info.remoteId,10);
			OperationResult result = op.startSync();
			if(result != null) {
				doUploadDeleteTrackListFavoriteFinished(info,result);
			}
		}
	}
	
	/**
	 * Same check as the song version: the row is removed only if it still exists with operation 1,
	 * and the time is stored for type 10 only for the current user.
	 */
	private void doUploadDeleteTrackListFavoriteFinished(Favorite info,OperationResult result) {
		if(result.succ) {
			Favorite checkInfo = mIFavoriteProvider.getFavorite(info._id);
			if(checkInfo != null && (checkInfo.operation == 1)) {
				mIFavoriteProvider.delete(info._id);
				if(info.userId.equals(VelvanorApplication.USERID)) {
					mPreferencesSetting.setFavoriteLastUpdateTime((Long)result.data,10);
				}
			}
		}
	}
	
	/**
	 * The time for type 10 is stored only when the provider reports the sync succeeded, so a
	 * failed write leads to another fetch on the next refresh.
	 */
	private void getFavoriteTrackListFinished(FavoriteListResult result) {
		if(mIFavoriteProvider.syncTrackListFavorite(result.trackListList)) {
			mPreferencesSetting.setFavoriteLastUpdateTime(result.updateTime,10);
		}
	}
	
	private void doUploadMusicEffectivePlayStatistics(String json) {
		MusicEffectivePlayStatisticsOperation.create(json).start();
	}

	
	/**
	 * Reconciles the server's ringtone list with the stored one in two passes, using RecordInfo
	 * equality for membership. The first pass adds server entries missing locally and downloads
	 * any entry whose file is absent, reporting the download path to the server. The stored list
	 * is then saved and applied. The second pass uploads local entries the server lacks and whose
	 * file exists, and registers each upload with ChantApi.Save.
	 */
	private void doSyncUserChant(ArrayList<RecordInfo> list){
		VelvanorPreferencesSetting preferencesSetting = VelvanorPreferencesSetting.getInstance();		
		ArrayList<RecordInfo> infoList = preferencesSetting.getChangeRing();
		
		// The list and the stored list from getChangeRing are both iterated without a null check,
		// so the caller must supply a non-null list.
		for(int i = 0; i < list.size(); i++){
			RecordInfo serverInfo = list.get(i);
			if(infoList.contains(serverInfo)){
				String musicPath = serverInfo.getRecord_url();
				File musicFile = new File(musicPath);
				
				if(!musicFile.exists()){
					DownloadHolder.doDownloadMusicByRecordInfo(serverInfo);
					serverInfo.setRecord_url(serverInfo.getDownLoadPath());
					
					Api api = ChantApi.UpdateInfo(VelvanorApplication.USERID, serverInfo.getFileMd5(), "true", serverInfo.getDownLoadPath());
					final Client client = new Client(api, null);
					client.request(false);
				}
			}else{
				// The server entry object itself is added, so the record URL set on it below is
				// the value that setChangeRing later saves.
				infoList.add(serverInfo);
				
				String musicPath = serverInfo.getRecord_url();
				File musicFile = new File(musicPath);
				
				if(!musicFile.exists()){
					DownloadHolder.doDownloadMusicByRecordInfo(serverInfo);
					serverInfo.setRecord_url(serverInfo.getDownLoadPath());
					
					Api api = ChantApi.UpdateInfo(VelvanorApplication.USERID, serverInfo.getFileMd5(), "true", serverInfo.getDownLoadPath());
					final Client client = new Client(api, null);
					client.request(false);
				}
			}
		}
		
		// Saved before the upload pass, so the applied ringtone list holds every server entry even
		// if a later upload fails.
		preferencesSetting.setChangeRing(infoList);
		CommonMethod.setChantMusic(getApplicationContext());
		
		//上传服务端没有的本地铃声
		for(int i = 0; i < infoList.size(); i++){
			RecordInfo localInfo = infoList.get(i);
			if(!list.contains(localInfo)){
				
				String musicPath = localInfo.getRecord_url();
				File musicFile = new File(musicPath);
				
				if(musicFile.exists()){
					String filePath = localInfo.getRecord_url();
					File file = new File(filePath);
					String md5Music = FileUtils.getFileMD5(file);
					// Files whose MD5 is already in the persisted uploading set are skipped. The
					// MD5 is added for the length of this upload and removed afterwards whatever
					// the outcome, and the set is saved after each item.
					Set<String> set = VelvanorPreferencesSetting.getInstance().getUploadingMusic();
					
					if(!set.contains(md5Music)){
						set.add(md5Music);
						OperationResult result = NativeMusicUploadOperation.create(VelvanorApplication.USERID,
								localInfo.getRecord_name(), "", localInfo.getRecord_url(), null).startSync();
						
						if (result != null && result.succ) {
							try {
								JSONObject jsonData = (JSONObject) result.data;
								JSONObject musicInfoJsonObject = jsonData.getJSONObject("music_info");
								
								String id = Common.decodeJSONString(musicInfoJsonObject, "id");
								String musicUrl = "";
								// The URL is chosen in the order 320, 192, 128. The first key that
								// decodeShareUrlWithJSON finds non-empty supplies the value read
								// with decodeJSONString. If none is present, the URL stays empty.
								if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_320"))){
									musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_320");
								}else if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_192"))){
									musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_192");
								}else if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_128"))){
									musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_128");
								}
								
								Api api = ChantApi.Save(md5Music,localInfo.type+"",
										localInfo.getRecord_name(), "", "true", 
										musicUrl, localInfo.getRecord_url(),id,VelvanorApplication.USERID);
								final Client client = new Client(api, null);
								client.request(false);
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.sync_fail), Toast.LENGTH_SHORT).show();
						}
						
						set.remove(md5Music);
						preferencesSetting.saveUploadingMusic(set);
					}
				} 
			}
		}
		
		// Shown after both passes, including when some uploads failed and showed their own failure
		// message.
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.sync_finish), Toast.LENGTH_SHORT).show();
		
		//发送通知给大本营 刷新UI
        String msg = getResources().getString(R.string.event_bus_chant_data_refresh);
        // The event posted is a plain String taken from resources, delivered through the default
        // EventBus.
        EventBus.getDefault().post(msg);
	}
	
	/**
	 * Uploads the given recordings one at a time, keyed by file MD5. The server check decides each
	 * item: code 100 leads to an upload and a ChantApi.Save; code 101 carries a message that is
	 * shown. MD5s already marked in progress are skipped. At the end both the in-progress set and
	 * the completed set are saved, and the application is notified.
	 */
	private void uploadUserMusic(ArrayList<RecordInfo> uploadMusicList) {
		if(uploadMusicList == null)
			return;
		VelvanorPreferencesSetting prefsSetting = VelvanorPreferencesSetting.getInstance();
		Set<String> set = prefsSetting.getUploadingMusic();
		Set<String> uploadedSet = prefsSetting.getUploadingCompleteMusic();
		
		for(int i = 0; i < uploadMusicList.size(); i++){
			
			RecordInfo localInfo = uploadMusicList.get(i);			
			String filePath = localInfo.getRecord_url();
			File file = new File(filePath);
			String md5Music = FileUtils.getFileMD5(file);
			
			if(!set.contains(md5Music)){
				
				set.add(md5Music);
				
				Api api = ChantApi.Check(VelvanorApplication.USERID, md5Music);
				final Client client = new Client(api, null);
				
				DataResponse dataResponse = (DataResponse) client.request(false);
				// A null response or any code other than 100 and 101 leaves the file neither
				// uploaded nor marked as complete.
				if (dataResponse != null && dataResponse.getCode().equals("100")) {
					OperationResult result = NativeMusicUploadOperation.create(VelvanorApplication.USERID,
							localInfo.getRecord_name(), "", localInfo.getRecord_url(), null).startSync();
					
					if (result.succ && result.data != null) {
						try {
							JSONObject jsonData = (JSONObject) result.data;
							JSONObject musicInfoJsonObject = jsonData.getJSONObject("music_info");
							
							String id = Common.decodeJSONString(musicInfoJsonObject, "id");
							String musicUrl = "";
							if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_320"))){
								musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_320");
							}else if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_192"))){
								musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_192");
							}else if(!TextUtils.isEmpty(Common.decodeShareUrlWithJSON(musicInfoJsonObject, "music_url_128"))){
								musicUrl = Common.decodeJSONString(musicInfoJsonObject, "music_url_128");
							}
							
							// Unlike doSyncUserChant, which always sends "true", the save here
							// sends the item's isChecked flag as "true" or "false".
							Api saveApi = ChantApi.Save(md5Music,localInfo.type+"",
									localInfo.getRecord_name(), "", localInfo.isChecked?"true":"false", 
									musicUrl, localInfo.getRecord_url(),id,VelvanorApplication.USERID);
							Client saveClient = new Client(saveApi, null);
							saveClient.request(false);
							
							uploadedSet.add(md5Music);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} 
				} else if (dataResponse != null && dataResponse.getCode().equals("101")) {
					// Only a String payload is shown. When it equals the exact message compared
					// below, the MD5 is added to the completed set even though nothing was sent.
					if(dataResponse.getData() instanceof String){
						String s = (String) dataResponse.getData();
						if(s.equals("Fail:[该歌曲已上传]")){
							uploadedSet.add(md5Music);
						}
						Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
					}
					
				}
				
				// Removed after each processed item, so only MD5s that were in the set before this
				// call are still saved as in progress.
				set.remove(md5Music);
			}
		}
		
		prefsSetting.saveUploadingMusic(set);
		prefsSetting.saveUploadingCompleteMusic(uploadedSet);
		
		// Called once after the whole list, even when no item was uploaded.
		mApp.notifyOUploadFinish();
	}
}
