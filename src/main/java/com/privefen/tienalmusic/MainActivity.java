/*
 * Hosts the app's main screen. It has a three-tab TabHost whose tabs are fragments managed by the
 * nested TabManager, plus a bottom player bar. Full-screen fragments (player, search, more, ad
 * targets) are pushed onto the back stack over it. onCreate runs startup in order: theme and skin,
 * permission checks that may show a cached ad or the one-time language picker, player service
 * start, background HTTP operations (user info, unread messages, flow and ring settings, a delayed
 * version check) and IM SDK setup. Every operation reports to onHttpOperationFinished, which tells
 * them apart by comparing against the stored operation fields and saves results to
 * VelvanorPreferencesSetting. Static fields outlive one instance, so an activity recreated in the
 * same process skips the ad and the first VIP check.
 */
package com.privefen.tienalmusic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.VersionInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.ServerMessageDialog;
import com.privefen.tienalmusic.fragments.MainContainerFragment;
import com.privefen.tienalmusic.fragments.MainMoreFragment;
import com.privefen.tienalmusic.fragments.MainMyMusicFragment;
import com.privefen.tienalmusic.fragments.MainSceneFragment;
import com.privefen.tienalmusic.fragments.WebFragment;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.kangba.KangBaMainFragment;
import com.privefen.tienalmusic.fragments.music.NewMusicListFragment;
import com.privefen.tienalmusic.fragments.music.WeListenFragment;
import com.privefen.tienalmusic.fragments.music.WeRecommendFragment;
import com.privefen.tienalmusic.fragments.news.NewsDetailFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerDetailFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodMusicFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodVideoFragment;
import com.privefen.tienalmusic.fragments.player.PlayerFragment;
import com.privefen.tienalmusic.fragments.ranking.RankingFragment;
import com.privefen.tienalmusic.fragments.ranking.RecommendRankingFragment;
import com.privefen.tienalmusic.fragments.scene.SceneDetailFragment;
import com.privefen.tienalmusic.fragments.search.MainSearchFragment;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectDetailFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodMusicFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodVideoFragment;
import com.privefen.tienalmusic.fragments.velvanor.VelvanorTrackListFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.FlowGateOperation;
import com.privefen.tienalmusic.http.operation.flow.SettingGateOperation;
import com.privefen.tienalmusic.http.operation.msg.UnreadMessageNumOperation;
import com.privefen.tienalmusic.http.operation.user.UserInfoOperation;
import com.privefen.tienalmusic.http.operation.version.VersionInfoOperation;
import com.privefen.tienalmusic.listeners.OnUserStateChangedListener;
import com.privefen.tienalmusic.logic.OpenPlatformManager;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.logic.VersionDownloadManager;
import com.privefen.tienalmusic.service.PlayerService;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.MainAdView;
import com.privefen.tienalmusic.views.MainLanguageView;
import com.privefen.tienalmusic.views.PlayerBar;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.velvanor.api.SharedsettingApi;
import com.velvanor.skin.base.BaseFragmentActivity;
import com.velvanor.skin.loader.SkinManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces for the player fragment, view clicks, its WeakHandler, HTTP
 * results, user state, the ad view and the language picker, so each of those objects calls back
 * into this one instance.
 */
public class MainActivity extends BaseFragmentActivity implements
		PlayerFragment.PlayerFragmentListener, View.OnClickListener,
		WeakHandler.WeakHandlerHolder, HttpOperationListener,
		OnUserStateChangedListener, MainAdView.OnAdClickListener,
		MainLanguageView.OnLanguageClickListener {

	/**
	 * Request code checked in onActivityResult; a RESULT_OK result carrying it opens the singer
	 * page.
	 */
	private static final int REQUEST_PLAYER = 0;
	public static Bitmap localBitmap;
	/**
	 * Set to the most recently created instance. onDestroy clears it only if it still points at
	 * the instance being destroyed, so a replacement started by resetMainUI keeps its reference.
	 */
	public static MainActivity pThis = null;
	private TabHost mTabHost;
	private TabManager mTabManager;
	private PlayerBar mPlayerBar;
	private VelvanorApplication mApp = null;
	private UserInfoOperation mUserInfoOperation = null; // 获取用户信息(vip)
	private VersionInfoOperation mVersionInfoOperation;
	private UnreadMessageNumOperation mUnreadMessageNumOperation = null;// 获取未读消息数量
	private ImageView mHasMessage = null;
	/**
	 * Unread count handed to MainMoreFragment and updated by its callback. It is zeroed when the
	 * user logs out, and only positive server counts are written to it.
	 */
	private int mMessageNum = 0;
	/**
	 * Static so startMusicTagAnimation can reach it without an instance. Each onCreate replaces it
	 * with a handler bound to the new activity, and it is null until the first onCreate.
	 */
	private static WeakHandler mWeakHandler;
	/**
	 * Set after one successful user-info response; being static, it stops later instances in the
	 * same process from repeating the startup VIP check.
	 */
	private static boolean mIsVipChecked = false;
	private MainAdView mAdView = null;
	/**
	 * Set when showAd displays an ad. onCreate then skips the flow-gate request, and onAdDismiss
	 * sends it instead.
	 */
	private static boolean mIsAdAlreadyShow = false;
	private MainLanguageView mLanguageView = null;
	private FlowGateOperation mFlowGateOperation;
	//铃声开关
	private SettingGateOperation mRingSettingOperation;

	private VersionDownloadManager downloadManager;

	/**
	 * Request code for the four-permission request in checkPermission; grantResults arrives in
	 * that request's array order.
	 */
	private static final int PERMISSIONS = 33;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		VelvanorLog.e(null, "******* MainActivity onCreate");
		VelvanorImageView.initFresco(this);
		// Theme and skin activity are set before super.onCreate so the chosen theme is in place
		// when the window and layout are created.
		setTheme(SkinManager.getInstance().getCurrThemeResId());
		SkinManager.getInstance().setSkinChangeActivity(this);

		super.onCreate(savedInstanceState);

		// Matched by the unregister in onDestroy; onEventBus then receives String events on the
		// main thread.
		EventBus.getDefault().register(this);

		pThis = this;
		mApp = VelvanorApplication.getApplication();
		mApp.initLoginUser();

		setContentView(R.layout.tabs_fragment_main);
		// 初始化第三方分享
		ShareSDK.initSDK(getApplication());
		// Must come after setContentView because showAd inflates a ViewStub from this layout. It
		// reads the static mIsShowAd as it stands here, before the showGuide and language checks
		// below change it.
		checkPermission();
		// 如果是iOS模式
		if (VelvanorApplication.isIosStatusBarMode()) {
			// A translucent status bar lets content draw under it, so the title bar is padded down
			// by the status bar height to stay visible.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			findViewById(R.id.tab_title_bar_ll).setPadding(0,
					Screen.getStatusBarHeight(this), 0, 0);
		}

		// When the launching intent carries showGuide set to true, the static ad flag is cleared
		// and a fresh ad list is requested.
		boolean isZjrConfirm = getIntent().getBooleanExtra("showGuide", false);
		if (isZjrConfirm) {
			mIsShowAd = !isZjrConfirm;
			VelvanorUserSyncManager.getInstance().getAdList();
		}
		// While an ad is up, the flow-gate request waits until onAdDismiss.
		if (!mIsAdAlreadyShow)
			getFlowGate();
		// The language picker takes priority over the ad: if it is shown, the static ad flag is
		// cleared.
		if (showLanguageView())
			mIsShowAd = false;
		startService(new Intent(this, PlayerService.class));

		mWeakHandler = new WeakHandler(this);
		// 第一次获取common_url的值保存，以便其他界面使用
		new Client(SharedsettingApi.Bygroup("", "common_url", ""),
				commonUrlCallback).request();

		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup();
		mTabHost.getTabWidget().setDividerDrawable(null);
		// Tab fragments go into the TabHost's own content frame; the DummyTabFactory views only
		// fill each tab's content slot as empty placeholders.
		mTabManager = new TabManager(this, mTabHost, android.R.id.tabcontent);

		// The order of these calls sets the tab order. The tag strings are what
		// onSaveInstanceState stores and the restore below selects. Each fragment class must
		// extend TabFragment, because TabManager casts to it.
		mTabManager.addTab(setIndicator("home", R.drawable.tab_velvanor_select),
				MainContainerFragment.class, null);
		mTabManager.addTab(setIndicator("sence", R.drawable.tab_scene_select),
				MainSceneFragment.class, null);
		mTabManager.addTab(setIndicator("type", R.drawable.tab_mymusic_select),
				MainMyMusicFragment.class, null);

		findViewById(R.id.tab_more_iv).setOnClickListener(this);
		findViewById(R.id.tab_search_iv).setOnClickListener(this);

		// Unread-message badge, shown or hidden by the unread count result and the
		// MainMoreFragment callback.
		mHasMessage = (ImageView) findViewById(R.id.tab_message_unread_iv);

		VelvanorApplication.getApplication().registerOnUserStateChangedListener(
				this);
		getUnreadMsgNum();

		mPlayerBar = (PlayerBar) findViewById(R.id.player_bar);
		// Tapping the picture on the player bar opens the full player fragment.
		mPlayerBar.setOnPicClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchPlayerFragment();
			}
		});

		// Reselects the tab saved by onSaveInstanceState when the activity is recreated.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}

		// The startup VIP check runs only if no earlier instance finished one, no user-info
		// request is already running, and a user id is present. An empty id skips the request.
		if (!mIsVipChecked && (this.mUserInfoOperation == null
				|| !this.mUserInfoOperation.isRunning())) {
			String userId = mApp.getUserId_2();
			if (!TextUtils.isEmpty(userId)) {
				this.mUserInfoOperation = UserInfoOperation.create(userId);
				this.mUserInfoOperation.addOperationListener(this);
				this.mUserInfoOperation.setObject(userId);
				this.mUserInfoOperation.start();
			}
		}

		// Automatic activity duration tracking is off; page timing is reported by hand in onResume
		// and onPause under the class name.
		MobclickAgent.openActivityDurationTrack(false);

		// The version check is posted one second later through the handler, so onAdDismiss can
		// repost it and onDestroy can remove it.
		mWeakHandler.postDelayed(mCheckVersionRunnable, 1000L);
		// 授权key
		int im_sdk_appid = 0;
		boolean if_enable_log_print = false;
		TIMLogLevel log_level_set = TIMLogLevel.DEBUG;
		// 不启用崩溃日志上传功能，这设置为 false 即可
		boolean if_set_crash_handler = false;
		String log_path = Environment.getExternalStorageDirectory().getPath()
				+ "/justfortest/";
		// 初始化 config 对象
		TIMSdkConfig config = new TIMSdkConfig(im_sdk_appid)
				.enableCrashReport(if_set_crash_handler)
				.enableLogPrint(if_enable_log_print)
				.setLogLevel(log_level_set).setLogPath(log_path);
		// The IM SDK is initialised with crash reporting and log printing off, DEBUG log level,
		// and a log folder under external storage; the app id is the value set just above.
		TIMManager.getInstance().init(this, config);
		// Fetches the ring switch; its result is stored as a boolean preference in
		// onHttpOperationFinished.
		getSettingGate();
		VelvanorLog.e(null, "******* MainActivity onCreate end!!!");
	}
	
	
	/**
	 * Each call replaces mFlowGateOperation, so only the latest request's result is matched in
	 * onHttpOperationFinished.
	 */
	private void getFlowGate() {
		mFlowGateOperation = FlowGateOperation.create();
		mFlowGateOperation.addOperationListener(this);
		mFlowGateOperation.start();
	}
	
	private void getSettingGate(){
		// Asks for the setting stored under the key velvanor_app_ring_value; the handler saves
		// true only for the exact string true.
		mRingSettingOperation = SettingGateOperation.create("velvanor_app_ring_value");
		mRingSettingOperation.addOperationListener(this);
		mRingSettingOperation.start();
	}

	/**
	 * Decides at startup whether to init the open platform, fetch the gift list, and show the
	 * cached ad or handle the launch intent. Any missing permission is then requested, and the
	 * result arrives in onRequestPermissionsResult.
	 */
	private void checkPermission() {
		// Runtime permissions apply only from Android 6.0. Older versions grant them at install,
		// so the else branch does all the work without checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (VelvanorApplication.MIGU_ENABLE) {
				// Open platform init needs contacts access and runs only when MIGU_ENABLE is on;
				// failures are printed and otherwise ignored.
				if (Common.isHasContactsPermission(this)) {
					try {
						OpenPlatformManager.getInstance(this)
								.initOpenPlatform();
					} catch (Exception e) {
						e.printStackTrace();
					}
					VelvanorLog.e("velvanor", "有通讯录权限");
				}
			}

			// With storage access, either the cached ad is shown or, if the ad flag is off,
			// playOutMusic receives the launch intent.
			if (Common.isHasStoragePermission(this)) {
				VelvanorUserSyncManager.getInstance().getGiftList();
				if (mIsShowAd) {
					showAd();
				} else {
					playOutMusic(this.getIntent());
				}
				VelvanorLog.e("velvanor", "有存储权限");
			}
			// If any of the four permissions is missing, all four are requested together. A
			// rationale toast appears only for those the system marks as needing an explanation.
			if (!Common.isHasContactsPermission(this)
					|| !Common.isHasReadPhonePermission(this)
					|| !Common.isHasStoragePermission(this)
					|| !Common.isHasSmsPermission(this)) {
				VelvanorLog.e("velvanor", "没有完整获取手机权限");
				if (ActivityCompat
						.shouldShowRequestPermissionRationale(
								this,
								Manifest.permission.READ_PHONE_STATE)) {
					Toast.makeText(this,
							"没有该权限将无法使用电信联通话费支付功能", Toast.LENGTH_SHORT)
							.show();
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.READ_CONTACTS)) {
					Toast.makeText(this, "必要的权限", Toast.LENGTH_SHORT).show();
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(this, "必要的权限", Toast.LENGTH_SHORT).show();
				}
				if (ActivityCompat.shouldShowRequestPermissionRationale(this,
						Manifest.permission.SEND_SMS)) {
					Toast.makeText(this,
							"订购彩铃必要的权限，否则可能无法订购彩铃", Toast.LENGTH_SHORT).show();
				}
				String[] permissions = { Manifest.permission.READ_PHONE_STATE,
						Manifest.permission.READ_CONTACTS,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.SEND_SMS };
				ActivityCompat.requestPermissions(this, permissions,
						PERMISSIONS);
			}
		} else {
			if (VelvanorApplication.MIGU_ENABLE) {
				OpenPlatformManager.getInstance(this).initOpenPlatform();
			}
			VelvanorUserSyncManager.getInstance().getGiftList();
			if (mIsShowAd) {
				showAd();
			} else {
				playOutMusic(this.getIntent());
			}
		}
	}

	/**
	 * Result indexes follow the array built in checkPermission: 0 phone state, 1 contacts, 2
	 * storage, 3 SMS.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case PERMISSIONS:
			if (grantResults != null && grantResults.length > 1) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						// The carrier type is derived and the gift list fetched only when
						// phone-state access was granted and the open API type is 0.
						if (VelvanorApplication.getApplication()
								.getOpenApiType() == 0) {
							initPhoneMainCardType();
							VelvanorUserSyncManager.getInstance().getGiftList();
						}
					}

					// The open platform is initialised if contacts or SMS access was granted,
					// again only with MIGU_ENABLE on.
					if (grantResults[1] == PackageManager.PERMISSION_GRANTED
							|| grantResults[3] == PackageManager.PERMISSION_GRANTED) {
						// perform action when allow permission success
						if (VelvanorApplication.MIGU_ENABLE) {
							try {
								OpenPlatformManager.getInstance(MainActivity.this)
										.initOpenPlatform();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;
		// Single-permission result. A grant is announced through EventBus with the
		// storage-permission string so listeners can retry; a denial shows a dialog built from a
		// server text key.
		case 1001:
			if (requestCode == 1001) {
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					EventBus.getDefault().post(
							getResources().getString(
									R.string.event_bus_storage_permission));
				} else {
					ServerMessageDialog dialog = new ServerMessageDialog(this,
							"language_string_app_message_no_storage_permission");
					dialog.showDialog();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Maps the SIM's IMSI prefix to a phone type stored on the application. Prefixes 46000, 46002
	 * and 46007 give 1, 46001 gives 3, and 46003 gives 2; any other non-empty IMSI keeps the
	 * default 2, and an empty IMSI gives 0. For example, an IMSI starting 46001 yields 3.
	 */
	private void initPhoneMainCardType() {
		int phoneType = 2;
		String imsi = VelvanorApplication.getIMSI(this);
		VelvanorLog.d("-------------------------------------imsi=" + imsi);
		if (!StringUtils.isEmpty(imsi)) {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")
					|| imsi.startsWith("46007"))
			{
				// 中国移动
				phoneType = 1;
			} else if (imsi.startsWith("46001")) {
				// 中国联通
				phoneType = 3;
			} else if (imsi.startsWith("46003")) {
				// 中国电信
				phoneType = 2;
			}
		} else {
			phoneType = 0;
		}
		VelvanorApplication.getApplication().setmPhoneType(phoneType);
	}

	/**
	 * Opens the system page for this app's details in a new task.
	 */
	private void goAppDetailSettingIntent() {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and above use the standard app-details action with a package URI; API 8 and below
		// open the legacy settings screen by component, passing the package name as an extra.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(android.net.Uri.fromParts("package",
					getPackageName(), null));
		} else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName",
					getPackageName());
		}
		startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Shows the first-run language picker until a language has been saved. It returns true when
	 * the picker was inflated, so onCreate can suppress the ad; the ViewStub can be inflated only
	 * once, which one call per onCreate respects.
	 */
	private boolean showLanguageView() {
		if (!VelvanorPreferencesSetting.getInstance().getIsLanguageSetting()) {
			View view = ((ViewStub) findViewById(R.id.main_language_s))
					.inflate();
			mLanguageView = (MainLanguageView) view
					.findViewById(R.id.main_stub_language);
			if (mLanguageView != null)
				mLanguageView.setLanguageClickListener(this);
			return true;
		}
		return false;
	}

	/**
	 * Static: showAd clears it on first use, so within one process the ad is offered at most once,
	 * and later checkPermission calls go straight to playOutMusic.
	 */
	private static boolean mIsShowAd = true;

	/**
	 * Prunes the cached ad list to entries whose image file exists, saves the pruned list, and
	 * shows one at random in an inflated MainAdView. With nothing left, playOutMusic runs instead.
	 * A refreshed ad list is requested in every case.
	 */
	private void showAd() {
		mIsShowAd = false;
		List<BannerInfo> remove = new ArrayList<BannerInfo>();
		ArrayList<BannerInfo> infos = VelvanorPreferencesSetting.getInstance()
				.getAdInfoList();
		if (infos != null && infos.size() != 0) {
			for (int i = 0; i < infos.size(); i++) {
				BannerInfo info = infos.get(i);
				if (info != null) {
					File file = null;
					String dir = FileUtils.getImageDir();
					if (dir != null) {
						// Each ad image is expected at the image directory plus the banner id and
						// a .ad suffix; an entry with no file, or no image directory, is dropped.
						dir += File.separator + info.id + ".ad";
						file = new File(dir);
					}
					// without an image directory the ad image cannot exist
					boolean result = file != null && file.exists();
					if (!result) {
						remove.add(info);
					}
				}

			}
			// Removal happens after the loop so the index walk is not disturbed. Saving the pruned
			// list means missing ads are not checked again.
			infos.removeAll(remove);
			VelvanorPreferencesSetting.getInstance().saveAdInfoList(infos);
			if (infos.size() != 0) {
				mIsAdAlreadyShow = true;
				// The list is non-empty here, so the guard always passes the real size. For
				// example, 3 cached ads with one missing file leave 2, and nextInt(2) picks index
				// 0 or 1.
				BannerInfo info = infos.get(new Random()
						.nextInt(infos.size() != 0 ? infos.size() : 1));
				View view = ((ViewStub) findViewById(R.id.main_ad_s)).inflate();
				mAdView = (MainAdView) view.findViewById(R.id.main_stub_ad);
				if (mAdView != null) {
					mAdView.setOnAdClickListener(this);
					mAdView.setData(info);
				}
			} else {
				playOutMusic(getIntent());
			}
			// The ad list is refreshed whether or not an ad was shown.
			VelvanorUserSyncManager.getInstance().getAdList();
		} else {
			VelvanorUserSyncManager.getInstance().getAdList();
			playOutMusic(this.getIntent());
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Uses the static USERID; with no logged-in user no request is made and the badge stays as it
	 * is.
	 */
	private void getUnreadMsgNum() {
		if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
			this.mUnreadMessageNumOperation = UnreadMessageNumOperation
					.create(VelvanorApplication.USERID);
			this.mUnreadMessageNumOperation.addOperationListener(this);
			this.mUnreadMessageNumOperation.start();
		}

	}

	/**
	 * Opens the full player with a slide from the bottom. Adding it to the back stack lets the
	 * back key close it with the matching slide out.
	 */
	private void launchPlayerFragment() {
		PlayerFragment fragment = new PlayerFragment();
		fragment.setPlayerFragmentListener(this);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_bottom, 0, 0,
				R.anim.slide_out_bottom);
		// Replaces main_ll, the whole main area, not just the tab area that launchFragment uses.
		transaction.replace(R.id.main_ll, fragment, "PlayerFragment");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onLaunchSinger() {
		this.onBackPressed();
		launchSinger();
	}

	@Override
	public void onPlayerFragmentDestroy() {
		// The player bar listens to the playback engine again once the full player is gone.
		if (mPlayerBar != null) {
			mPlayerBar.registerEngineListener();
		}
	}

	@Override
	protected void onResume() {
		if (mPlayerBar != null) {
			mPlayerBar.registerEngineListener();
		}
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		// Reset so a back press from an earlier visit cannot count as the second press of the exit
		// gesture.
		mIsBack = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);

		if (mPlayerBar != null) {
			// Unregistered so the bar stops getting engine updates while the activity is not in
			// front; onResume registers it again.
			mPlayerBar.unregisterEngineListener();
		}
		super.onPause();
	}

	/**
	 * Builds a tab spec whose indicator is the tabimage layout showing the given drawable, keyed
	 * by tag.
	 */
	private TabHost.TabSpec setIndicator(String tag, int resId) {
		View tabView = LayoutInflater.from(mTabHost.getContext()).inflate(
				R.layout.tabimage, null);
		ImageView tabImg = (ImageView) tabView.findViewById(R.id.tab_iv);
		tabImg.setImageResource(resId);

		return mTabHost.newTabSpec(tag).setIndicator(tabView);
	}

	/**
	 * Keeps one fragment per tab, created on first selection and afterwards only hidden and shown,
	 * so a tab's fragment keeps its state across switches. Tabs are looked up in mTabs by their
	 * TabHost tag.
	 */
	public static class TabManager implements TabHost.OnTabChangeListener {
		private final FragmentActivity mActivity;
		private final TabHost mTabHost;
		private final int mContainerId;
		private final HashMap<String, TabInfo> mTabs = new HashMap<String, TabInfo>();
		/**
		 * Tab whose fragment is currently shown; null before the first selection.
		 */
		TabInfo mLastTab;

		/**
		 * fragment stays null until the tab is first selected, unless a restored fragment with the
		 * same tag is found in addTab.
		 */
		static final class TabInfo {
			private final String tag;
			private final Class<?> clss;
			private final Bundle args;
			private Fragment fragment;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * TabHost needs content for every tab; this supplies an empty zero-size view, since the
		 * real content is the fragment in the container.
		 */
		static class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabManager(FragmentActivity activity, TabHost tabHost,
				int containerId) {
			mActivity = activity;
			mTabHost = tabHost;
			mContainerId = containerId;
			mTabHost.setOnTabChangedListener(this);
		}

		/**
		 * The TabInfo must be in mTabs before mTabHost.addTab. Adding the first tab makes TabHost
		 * select it and call onTabChanged, which looks the tag up.
		 */
		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			tabSpec.setContent(new DummyTabFactory(mActivity));
			String tag = tabSpec.getTag();

			TabInfo info = new TabInfo(tag, clss, args);

			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state. If so, deactivate it, because our
			// initial state is that a tab isn't shown.
			info.fragment = mActivity.getSupportFragmentManager()
					.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = mActivity
						.getSupportFragmentManager().beginTransaction();
				ft.hide(info.fragment);
				ft.commit();
			}

			mTabs.put(tag, info);
			mTabHost.addTab(tabSpec);
		}

		@Override
		public void onTabChanged(String tabId) {
			// A reselect of the current tab does nothing. Otherwise the old fragment is hidden,
			// the new one is created if needed and shown, and the transaction runs at once.
			TabInfo newTab = mTabs.get(tabId);
			if (mLastTab != newTab) {
				FragmentTransaction ft = mActivity
						.getSupportFragmentManager().beginTransaction();
				if (mLastTab != null) {
					if (mLastTab.fragment != null) {
						ft.hide(mLastTab.fragment);
					}
				}
				if (newTab != null) {
					if (newTab.fragment == null) {
						// Fragment.instantiate creates the class by name with the tab's args, so
						// each tab class needs a public no-argument constructor.
						newTab.fragment = Fragment.instantiate(mActivity,
								newTab.clss.getName(), newTab.args);
						ft.add(mContainerId, newTab.fragment, newTab.tag);
					}

					ft.show(newTab.fragment);
				}

				mLastTab = newTab;
				ft.commit();
				// Pending transactions run now so the shown fragment is attached before
				// onTabSelected is called on it.
				mActivity.getSupportFragmentManager()
						.executePendingTransactions();
				((TabFragment) mLastTab.fragment).onTabSelected();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("tab", mTabHost.getCurrentTabTag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_more_iv:
			// The fragment starts with the current unread count. Its callback shows the badge for
			// counts above 0, hides it otherwise, and stores the count.
			MainMoreFragment fragment = MainMoreFragment
					.newInstance(mMessageNum);
			fragment.setHasMessageListener(new MainMoreFragment.HasMessageListener() {

				@Override
				public void onHasMessage(boolean hasMsg, int number) {
					if (number > 0) {
						mHasMessage.setVisibility(View.VISIBLE);
					} else {
						mHasMessage.setVisibility(View.GONE);
					}

					mMessageNum = number;

				}
			});
			launchFragment(fragment, "MainMoreFragment", R.anim.slide_in_right);
			break;
		case R.id.tab_search_iv:
			launchFragment(new MainSearchFragment(), "MainSearchFragment",
					R.anim.slide_in_left);
			break;

		default:
			break;
		}
	}

	/**
	 * Replaces main_tab_ll and adds to the back stack, so the back key removes the page. animRes
	 * is the enter animation (0 for none), with no exit animation.
	 */
	private void launchFragment(Fragment fragment, String tag, int animRes) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(animRes, 0);
		transaction.replace(R.id.main_tab_ll, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				// Any pending reset is cancelled first so the 3000 ms window restarts from this
				// press.
				mWeakHandler.removeCallbacks(mBackRunnable);
				if (mIsBack) {
					// Moves the task to the background rather than finishing, so the activity and
					// its static state stay alive.
					runInBackground();
				} else {
					mIsBack = true;
					VelvanorToast.makeText(this, R.string.main_exit_app_hint);
					mWeakHandler.postDelayed(mBackRunnable, 3000);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private WindowManager mWindowManager = null;
	private WindowManager.LayoutParams mNightViewParam;
	private boolean mIsAddedView;
	/**
	 * Covers the screen for 2000 ms with a snapshot of the current window, drawn in a separate
	 * system window.
	 */
	private void showNightView() {
		if (mIsAddedView)
			return;
		// The overlay window is neither touchable nor focusable, so input reaches the activity
		// underneath while it shows.
		mNightViewParam = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | 
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Set before the snapshot and not cleared in this class, so the overlay runs at most once
		// per instance, even on API levels where nothing is drawn.
		mIsAddedView = true;
		View view = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache(true);
			// A copy is taken because the drawing cache is released when caching is turned off on
			// the next line.
			final Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
			if (bmp != null && view instanceof ViewGroup){
				mNightView = new View(getApplicationContext());
				mNightView.setBackgroundDrawable(new BitmapDrawable(getResources(), bmp));
				mWindowManager.addView(mNightView, mNightViewParam);
				// After 2000 ms the overlay is removed at once and the snapshot bitmap recycled,
				// which is only done once the view no longer draws it.
				mNightView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mWindowManager.removeViewImmediate(mNightView);
						bmp.recycle();
					}
				}, 2000);
			}
		}
	}
	
	private boolean mIsBack = false;

	/**
	 * Ends the double-back window 3000 ms after the first press.
	 */
	private Runnable mBackRunnable = new Runnable() {
		@Override
		public void run() {
			mIsBack = false;
		}

	};

	private void runInBackground() {
		moveTaskToBack(true);
	}

	/**
	 * Finishes this activity, then asks the application to exit.
	 */
	public void exitApp() {
		finish();
		if (mApp != null) {
			mApp.exit();
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onUserInfoChanged(UserInfo userInfo) {
		if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
			mHasMessage.setVisibility(View.GONE);
			mMessageNum = 0;
		} else {
			// 获取未读消息的数量
			getUnreadMsgNum();
		}
	}

	@Override
	public void onAdClick(int moduleType, BannerInfo bannerInfo) {
		if (bannerInfo.webData != null) {
			launchWebFragment(bannerInfo.webData);
			return;
		}
		// Types carrying an object check its class before casting and do nothing on a mismatch.
		// Types keyed by dataId need a non-empty id. Types 3, 4, 5, 9, 40 and 41 open their page
		// without checks, and unknown types are ignored.
		switch (moduleType) {
		case 1:
			if (bannerInfo.data instanceof VelvanorVideoInfo) {
				VelvanorVideoInfo velvanorVideoInfo = (VelvanorVideoInfo) bannerInfo.data;
				launchVideoActivity(velvanorVideoInfo);
			}
			break;
		case 2:
			if (bannerInfo.data instanceof VelvanorSingerInfo) {
				VelvanorSingerInfo singerInfo = (VelvanorSingerInfo) bannerInfo.data;
				launchSingerFragment(singerInfo);
			}
			break;
		case 3:
			launchWeListenFragment();
			break;
		case 4:
			launchWeRecommendFragment();
			break;
		case 5:
			launchNewTrackFragment();
			break;
		case 9: // 天籁
			launchVelvanorFragment();
			break;
		case 10: // 歌单
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchTrackListDetailFragment(bannerInfo.dataId, "");
			}
			break;
		case 11: // 场景
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchSceneDetailFragment(bannerInfo.dataId);
			}
			break;
		case 14: // 专题
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchSubjectDetailFragment(bannerInfo.dataId, "");
			}
			break;
		case 15:
			if (bannerInfo.data instanceof SubjectPeriods) {
				SubjectPeriods subjectPeriods = (SubjectPeriods) bannerInfo.data;
				launchPeriodsDetailFragment(subjectPeriods);
			}
			break;
		case 16: // 合作伙伴
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				// A Partner is built from the id alone and passed to launchPartnerDetailFragment.
				Partner partner = new Partner();
				partner.id = bannerInfo.dataId;
				launchPartnerDetailFragment(partner);
			}
			break;
		case 17: // 期号合作伙伴
			if (bannerInfo.data instanceof PartnerPeriods) {
				PartnerPeriods partnerPeriods = (PartnerPeriods) bannerInfo.data;
				launchPeriodsDetailFragment(partnerPeriods);
			}
			break;
		case 19:// 铃音盒子
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchCrbtBoxDetailActivity(bannerInfo.dataId);

			}
			break;
		case 20:// 活动
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchEventDetailActivity(bannerInfo.dataId);

			}
			break;
		case 21:// 新闻
			if (bannerInfo.data instanceof NewsInfo) {
				launchNewsDetailFragment((NewsInfo) bannerInfo.data);
			}

			break;
		case 22:
			if (bannerInfo.webData != null) {
				launchWebFragment(bannerInfo.webData);
			}
			break;
		case 27: // 排行榜
			if (!TextUtils.isEmpty(bannerInfo.dataId)) {
				launchRankingFragment(bannerInfo.dataId);
			}
			break;
		case 37: // 音乐会详情
			if (bannerInfo.data instanceof LivingActivitiesListInfo) {
				launchLivingDetailActivity((LivingActivitiesListInfo) bannerInfo.data);
			}
			break;
		case 40:
			launchRecommendRankingFragment();
			break;
		case 41:
			launchLotteryActivity();
			break;
		default:
			break;
		}
	}

	private void launchWebFragment(WebData webData) {
		launchFragment(WebFragment.newInstance(webData), "WebFragment", 0);
	}

	private void launchSingerFragment(VelvanorSingerInfo singerInfo) {
		launchFragment(SingerFragment.newInstance(singerInfo),
				"SingerFragment", 0);

	}

	private void launchWeListenFragment() {
		launchFragment(WeListenFragment.newInstance(), "WeListenFragment", 0);
	}

	private void launchWeRecommendFragment() {
		launchFragment(WeRecommendFragment.newInstance(),
				"WeRecommendFragment", 0);
	}

	private void launchNewTrackFragment() {
		launchFragment(NewMusicListFragment.newInstance(),
				"NewMusicListFragment", 0);
	}

	private void launchVelvanorFragment() {
		// No argument is passed to the track list fragment here.
		launchFragment(VelvanorTrackListFragment.newInstance(null),
				"VelvanorTrackListFragment", 0);
	}

	private void launchTrackListDetailFragment(String trackListId,
			String trackListTitle) {
		launchFragment(
				TrackListDetailFragment.newInstance(trackListId,
						trackListTitle), "launchTrackListDetailFragment", 0);
	}

	private void launchSceneDetailFragment(String sceneId) {
		launchFragment(SceneDetailFragment.newInstance(sceneId, ""),
				"SceneDetailFragment", 0);
	}

	private void launchSubjectDetailFragment(String subjectId,
			String subjectTitle) {
		launchFragment(
				SubjectDetailFragment.newInstance(subjectId, subjectTitle),
				"NewsDetailFragment", 0);
	}

	/**
	 * 专题期号
	 * 
	 * @param subjectPeriods
	 */
	private void launchPeriodsDetailFragment(SubjectPeriods subjectPeriods) {
		// Picks a page by content counts. Music only opens the music page, video only the video
		// page, and both the combined page; when neither count is positive, nothing opens. For
		// example, musicNum 3 and videoNum 0 opens SubjectPeriodMusicFragment.
		if (subjectPeriods.musicNum > 0 && subjectPeriods.videoNum == 0) {
			launchFragment(SubjectPeriodMusicFragment.newInstance(
					subjectPeriods.periodId, subjectPeriods.periodName),
					"SubjectPeriodMusicFragment", 0);
		} else if (subjectPeriods.musicNum == 0 && subjectPeriods.videoNum > 0) {
			launchFragment(SubjectPeriodVideoFragment.newInstance(
					subjectPeriods.periodId, subjectPeriods.periodName),
					"SubjectPeriodVideoFragment", 0);
		} else if (subjectPeriods.musicNum > 0 && subjectPeriods.videoNum > 0) {
			launchFragment(SubjectPeriodFragment.newInstance(
					subjectPeriods.periodId, subjectPeriods.periodName, null),
					"SubjectPeriodFragment", 0);
		}
	}

	private void launchRankingFragment(String rankId) {
		launchFragment(RankingFragment.newInstance(rankId), "RankingFragment",
				0);
	}

	private void launchRecommendRankingFragment() {
		launchFragment(RecommendRankingFragment.newInstance(),
				"recommendRankingFragment", 0);
	}

	private void launchPartnerDetailFragment(Partner partner) {
		// moduleType 33 opens the KangBa main page instead of the generic partner detail.
		if (partner.moduleType == 33) {
			launchKangBaMainFragment();
		} else {
			launchFragment(PartnerDetailFragment.newInstance(partner),
					"PartnerDetailFragment", 0);
		}
	}

	/**
	 * 康巴主页面
	 */
	private void launchKangBaMainFragment() {
		launchFragment(KangBaMainFragment.newInstance(), "KangBaMainFragment",
				0);
	}

	/**
	 * 合作伙伴期号
	 * 
	 * @param partnerPeriods
	 */
	private void launchPeriodsDetailFragment(PartnerPeriods partnerPeriods) {
		// Same routing as the subject version: music only, video only, or both, with nothing
		// opened when neither count is positive.
		if (partnerPeriods.musicNum > 0 && partnerPeriods.videoNum == 0) {
			launchFragment(PartnerPeriodMusicFragment.newInstance(
					partnerPeriods.periodId, partnerPeriods.periodName),
					"PartnerPeriodMusicFragment", 0);
		} else if (partnerPeriods.musicNum == 0 && partnerPeriods.videoNum > 0) {
			launchFragment(PartnerPeriodVideoFragment.newInstance(
					partnerPeriods.periodId, partnerPeriods.periodName),
					"PartnerPeriodVideoFragment", 0);
		} else if (partnerPeriods.musicNum > 0 && partnerPeriods.videoNum > 0) {
			launchFragment(PartnerPeriodFragment.newInstance(
					partnerPeriods.periodId, partnerPeriods.periodName, null),
					"PartnerPeriodFragment", 0);
		}
	}

	private void launchCrbtBoxDetailActivity(String ringBoxId) {
		Intent intent = new Intent(this, CrbtBoxDetailActivity.class);
		intent.putExtra("RingBoxId", ringBoxId);
		startActivity(intent);
	}

	private void launchEventDetailActivity(String eventId) {
		Intent intent = new Intent(this, EventDetailActivity.class);
		intent.putExtra("EventId", eventId);
		startActivity(intent);
	}

	private void launchNewsDetailFragment(NewsInfo newsInfo) {

		// Web news opens in WebFragment; if conversion yields null, a data error toast shows
		// instead. Other news opens the native detail page by id and title.
		if (newsInfo.isWebNews()) {
			WebData webData = WebData.convertToWebData(newsInfo);
			if (webData != null) {
				launchWebFragment(webData);
			} else {
				VelvanorToast.makeText(this, R.string.data_error);
			}
		} else {
			launchFragment(
					NewsDetailFragment.newInstance(newsInfo.id, newsInfo.title),
					"NewsDetailFragment", 0);
		}
	}

	private void launchVideoActivity(VelvanorVideoInfo velvanorVideoInfo) {

		Intent intent = new Intent(this, VideoDetailActivity.class);
		intent.putExtra("VideoInfo", velvanorVideoInfo);
		startActivity(intent);
	}

	private void launchLotteryActivity() {
		Intent intent = new Intent(this, LotteryActivity.class);
		startActivity(intent);
	}

	private void launchLivingDetailActivity(LivingActivitiesListInfo info) {
		Intent intent = new Intent(this, LivingActivitiesDetailActivity.class);
		intent.putExtra("livingInfo", info);
		startActivity(intent);
	}

	@Override
	public void onAdDismiss() {
		getFlowGate();
		mAdView = null;
		playOutMusic(getIntent());
		// The pending version check is removed and reposted so it runs one second after the ad
		// closes rather than being skipped.
		mWeakHandler.removeCallbacks(mCheckVersionRunnable);
		mWeakHandler.postDelayed(mCheckVersionRunnable, 1000L);

	}

	@Override
	public void onLanguageClick(int language) {
		VelvanorPreferencesSetting.getInstance().saveIsLanguageSetting();
		if (language != VelvanorApplication.mLanguage) {
			VelvanorApplication.getApplication().setLanguage(language);
			mWeakHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					resetMainUI();
				}
			}, 200);
		}
		VelvanorPreferencesSetting.getInstance().setVersionCode(
				Common.getVersionCode(this));
	}

	private void resetMainUI() {
		this.finish();
		startActivity(new Intent(VelvanorApplication.getApplication(),
				MainActivity.class));
	}

	@Override
	public void onLanguageDismiss() {
		if (mLanguageView != null) {
			mLanguageView.setLanguageClickListener(null);
			mLanguageView = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PLAYER && resultCode == RESULT_OK) {
			mWeakHandler.post(new Runnable() {
				@Override
				public void run() {
					launchSinger();
				}
			});
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Opens the singer page in the tab area. If one tagged singerInfo already exists, one
	 * back-stack entry is popped and the method tries again, until no such fragment is found.
	 */
	private void launchSinger() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Fragment singerFragment = fragmentManager
				.findFragmentByTag("singerInfo");
		if (singerFragment == null) {
			FragmentTransaction transaction = fragmentManager
					.beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_right, 0);
			transaction.replace(R.id.main_tab_ll, new SingerFragment(),
					"singerInfo");
			transaction.addToBackStack(null);
			transaction.commit();
		} else {
			this.onBackPressed();
			launchSinger();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000:
			int topMargin = msg.arg1;
			move(topMargin);
			break;

		default:
			break;
		}
	}

	/**
	 * Static entry for other screens. It does nothing if no handler exists yet, and otherwise
	 * hands the margin to the current instance on the handler's thread.
	 */
	public static void startMusicTagAnimation(int topMargin) {
		if (mWeakHandler != null) {
			Message msg = Message.obtain();
			msg.what = 1000;
			msg.arg1 = topMargin;
			mWeakHandler.sendMessage(msg);
		}
	}

	/**
	 * Adds a music tag icon, centred horizontally at the given top margin in main_ll, and slides
	 * it over one second to the player bar's picture centre, then removes it.
	 */
	public void move(int topMargin) {
		final RelativeLayout rl = (RelativeLayout) this
				.findViewById(R.id.main_ll);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMargin;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		final ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.drawable.ic_music_tag);
		imageView.setLayoutParams(lp);
		rl.addView(imageView);
		// Deferred until after layout so getLocationInWindow returns the placed position.
		imageView.post(new Runnable() {
			@Override
			public void run() {
				int imgCenterX;
				Point currPoint = mPlayerBar.getImageCenterPoint();
				if (currPoint == null)
					return;
				imgCenterX = currPoint.x;
				int playCenterY = currPoint.y;
				float toXDelta;
				float toYDelta;
				int[] location = new int[2];
				imageView.getLocationInWindow(location);
				// Moves the icon's top-left corner onto the bar's centre point. For example, an
				// icon at (300, 200) and a centre at (540, 1800) give deltas of 240 and 1600.
				toXDelta = imgCenterX - location[0];
				toYDelta = playCenterY - location[1];
				TranslateAnimation translateAnimation = new TranslateAnimation(
						0, toXDelta, 0, toYDelta);
				translateAnimation.setDuration(1000);
				// fillAfter keeps the icon at its end position until onAnimationEnd removes it.
				translateAnimation.setFillAfter(true);
				imageView.startAnimation(translateAnimation);
				translateAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								rl.removeView(imageView);
							}
						});
			}
		});

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(String type) {
		if (type.equals(getResources().getString(
				R.string.event_bus_userinfo_changed))) {
			if (this.mUserInfoOperation == null
					|| !this.mUserInfoOperation.isRunning()) {
				String userId = mApp.getUserId_2();
				if (!TextUtils.isEmpty(userId)) {
					this.mUserInfoOperation = UserInfoOperation.create(userId);
					this.mUserInfoOperation.addOperationListener(this);
					this.mUserInfoOperation.setObject(userId);
					this.mUserInfoOperation.start();
				}
			}
		}
	}

	private void playOutMusic(Intent newIntent) {
	}

	@Override
	protected void onDestroy() {
		// Unregistering here balances the register in onCreate so EventBus stops delivering to
		// this instance.
		EventBus.getDefault().unregister(this);
		BaseHttpOperation.cancelIfRunning(this.mUserInfoOperation);
		BaseHttpOperation.cancelIfRunning(mFlowGateOperation);
		BaseHttpOperation.cancelIfRunning(this.mVersionInfoOperation);
		BaseHttpOperation
				.cancelIfRunning(this.mUnreadMessageNumOperation);
		// Only cleared if no newer instance has replaced it.
		if (pThis == this) {
			pThis = null;
		}
		// The static handler outlives this instance, so its pending runnables are removed here.
		mWeakHandler.removeCallbacks(mBackRunnable);
		mWeakHandler.removeCallbacks(mCheckVersionRunnable);
		super.onDestroy();
	}

	/**
	 * Skips the check while the ad view is visible; onAdDismiss reposts it.
	 */
	private void versionUpdate() {
		if (mAdView == null || mAdView.getVisibility() != View.VISIBLE) {
			mVersionInfoOperation = VersionInfoOperation.create();
			mVersionInfoOperation.addOperationListener(this);
			mVersionInfoOperation.start();
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		if (op == this.mVersionInfoOperation) {
			getVersionInfo(result);
		}else if (op == mUserInfoOperation) {
			getUserInfoFinished(result);
		}else if (op == mUnreadMessageNumOperation) {
			// Only a successful Integer result is used. A positive count is stored and the badge
			// shown; zero or less hides the badge.
			if (result.succ) {
				if (result.data instanceof Integer) {
					int num = (Integer) result.data;
					if (num > 0) {
						mMessageNum = num;
						mHasMessage.setVisibility(View.VISIBLE);
					} else {
						mHasMessage.setVisibility(View.GONE);
					}
				}
			}
		}else if (op == mFlowGateOperation) {
			// If Common.isByte returns true for any position from 0 to 3 of the returned Integer,
			// flow setting 15 is saved, otherwise 0. Listeners are then told the flow state
			// changed.
			if (result.data != null && result.succ) {
				if (Common.isByte((Integer) result.data, 0)
						|| Common.isByte((Integer) result.data, 1)
						|| Common.isByte((Integer) result.data, 2)
						|| Common.isByte((Integer) result.data, 3))
					VelvanorPreferencesSetting.getInstance().saveFlowSetting(15);
				else
					VelvanorPreferencesSetting.getInstance().saveFlowSetting(0);
				VelvanorApplication.getApplication().notifyFlowStateChanged();
			}
		}else if (op == mRingSettingOperation){
			if (result.succ && result.data != null){
				String value = (String) result.data;
				// Only the exact string true turns the ring setting on; any other value saves
				// false.
				VelvanorPreferencesSetting.getInstance().saveRingSetting(value.equals("true"));
			}
		}
	}

	/**
	 * Stops without an app directory, on a failed result, on missing data, or while a download
	 * thread is running. Otherwise VersionDownloadManager compares the version.
	 */
	private void getVersionInfo(OperationResult result) {
		if (FileUtils.getAppDir() == null) {
			return;
		}
		if (result == null || !result.succ)
			return;
		VersionInfo info = (VersionInfo) result.data;
		if (info == null)
			return;

		downloadManager = VersionDownloadManager.getInstance();
		if (downloadManager.IsDownThreadIsAlive())
			return;
		// A true checkVersionCode result hands over to checkVersionExist; a false one resets the
		// stored version error count to 0.
		if (downloadManager.checkVersionCode(this, info)) {
			downloadManager.checkVersionExist(this);
		} else {
			VelvanorPreferencesSetting.getInstance().setVersionErrorNum(0);
		}
	}

	/**
	 * Compares the fresh user info with the saved copy to raise VIP dialogs, then saves the fresh
	 * copy. Unsuccessful or non-UserInfo results are ignored and leave mIsVipChecked unset.
	 */
	private void getUserInfoFinished(OperationResult result) {
		if (result == null || !result.succ || !(result.data instanceof UserInfo))
			return;
		mIsVipChecked = true;
		VelvanorPreferencesSetting preferencesSetting = VelvanorPreferencesSetting.getInstance();
		UserInfo responseUserInfo = (UserInfo) result.data;

		// A user with a WeChat id but no union id is logged out, and the response is not saved.
		if (!TextUtils.isEmpty(responseUserInfo.weiXinId)
				&& TextUtils.isEmpty(responseUserInfo.weiXinUnionId)) {
			mApp.logout(responseUserInfo);
		} else {
			UserInfo oldUserInfo = preferencesSetting.getUserInfo();
			// Expiry dialogs apply only when the saved user has the same id and was VIP.
			if (oldUserInfo != null
					&& responseUserInfo.id.equals(oldUserInfo.id)) {
				if (oldUserInfo.isVip) {
					if (!responseUserInfo.isVip) {// vip过期
						// Was VIP, is no longer: the expired dialog offers the VIP intro page.
						vipExpired();
					} else if (responseUserInfo.vipRemainTime < 172800000L) {
						if (oldUserInfo.isTip == 1) {
							vipWillExpire(responseUserInfo.vipOverdueDate);
						}
						responseUserInfo.isTip = 0;
					}
				}
			}
			preferencesSetting.saveUserInfo(responseUserInfo);
		}
	}

	/**
	 * OK opens the VIP intro page and dismisses; cancel has no listener.
	 */
	private void vipExpired() {
		final MessageDialog dialog = new MessageDialog(this,
				getString(R.string.prompt), getResources().getString(
						R.string.vip_overtime));
		dialog.setCancelbtn(getString(R.string.cancel), null);
		dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showVipIntro();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Builds the warning text around the formatted expiry date; OK opens the VIP order page.
	 */
	private void vipWillExpire(long time) {
		final MessageDialog dialog = new MessageDialog(this,
				getString(R.string.prompt), getResources().getString(
						R.string.vip_time_will_over)
						+ Common.converDayTime(new Date(time))
						+ " "
						+ getResources().getString(R.string.vip_time_will_tip));
		dialog.setCancelbtn(getString(R.string.cancel), null);
		dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showVipOrder();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showVipIntro() {
		startActivity(new Intent(this, VipIntroActivity.class));
	}

	private void showVipOrder() {
		startActivity(new Intent(this, VipOrderActivity.class));
	}

	/**
	 * Shows or hides the whole player bar container.
	 */
	public void showPlayerBar(boolean isShow) {
		findViewById(R.id.player_bar_container).setVisibility(
				isShow ? View.VISIBLE : View.GONE);
	}

	// 版本升级
	private final Runnable mCheckVersionRunnable = new Runnable() {
		@Override
		public void run() {
			// Only launches whose intent puts checkVersion equal to 2457 trigger a check; without
			// the extra the default -1 never matches.
			if (getIntent().getIntExtra("checkVersion", -1) == 2457)
				versionUpdate();
		}
	};

	/**
	 * 第一次获取common_url的值保存，以便其他界面使用
	 */
	private ApiCallback commonUrlCallback = new ApiCallback() {
		@Override
		public void onPostExecute(Object result) {
			// Only a response with code "100" has its data list stored; a null response or any
			// other code leaves the setting unchanged.
			DataResponse response = (DataResponse) result;
			if (response != null && response.getCode().equals("100")) {
				List listdata = (List) response.getData();
				VelvanorPreferencesSetting.getInstance().setCommonUrlSetting(
						listdata);
			}
		}
	};

	/**
	 * 30 × 1024 × 1024 = 31,457,280 bytes (30 MiB), used as the size cap for both the bitmap cache
	 * and its eviction queue.
	 */
	private static final int MAX_MEM = 1024 * 1024 * 30;

	/**
	 * Fresco pipeline config whose bitmap memory cache is capped at MAX_MEM bytes, with entry
	 * counts and per-entry size left unlimited.
	 */
	private ImagePipelineConfig getConfigureCaches(Context context) {
		final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
				// 缓冲区大小
				MAX_MEM,
				// Max number of entries in the cache
				Integer.MAX_VALUE,
				// Max total size of elements in the eviction queue
				MAX_MEM,
				// Max number of entries in the eviction queue
				Integer.MAX_VALUE,
				// Max size of a single cache entry
				Integer.MAX_VALUE);

		// Returns the same params object on every call, so the cache limits stay fixed for the
		// pipeline's life.
		Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
			public MemoryCacheParams get() {
				return bitmapCacheParams;
			}
		};
		ImagePipelineConfig.Builder builder = ImagePipelineConfig
				.newBuilder(context);
		builder.setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier);
		return builder.build();
	}

	/**
	 * Initialises Fresco with the capped bitmap cache built by getConfigureCaches.
	 */
	private void initFresco() {
		ImagePipelineConfig config = getConfigureCaches(this);
		Fresco.initialize(this, config);
	}
	
	private View mNightView = null;
	/**
	 * Public entry that shows the snapshot overlay at most once per instance.
	 */
	public void initNightView() {
		showNightView();
	}
	

}
