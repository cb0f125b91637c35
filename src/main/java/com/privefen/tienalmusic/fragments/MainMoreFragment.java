/*
 * Builds the "more" settings page: it sets up toggles, rows and labels from stored preferences,
 * and sends row clicks to dialogs, web pages, other activities or network requests. Request
 * results come back through onHttpOperationFinished. That method tells the unread-count,
 * version-check and close-account requests apart by comparing each one with the field that holds
 * the last started request of that kind. View changes that follow background work, namely cache
 * clearing and the sleep-timer countdown, are posted as messages to a WeakHandler and applied in
 * handleMessage. The fragment stays registered as the application's user-state listener until
 * onDestroy, and is its timer listener only while resumed.
 */
package com.privefen.tienalmusic.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.privefen.tienalmusic.AboutUsActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MessageListActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VelvanorApplication.TimerCloseListener;
import com.privefen.tienalmusic.TsukkomiActivity;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.common.WeakHandler.WeakHandlerHolder;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.VersionInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.ListItemDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.skin.MainSkinFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.msg.UnreadMessageNumOperation;
import com.privefen.tienalmusic.http.operation.user.CloseUserOperation;
import com.privefen.tienalmusic.http.operation.version.VersionInfoOperation;
import com.privefen.tienalmusic.listeners.OnUserStateChangedListener;
import com.privefen.tienalmusic.logic.VersionDownloadManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.util.ArrayList;

/**
 * Acts as its own listener for toggles, HTTP results, clicks, handler messages, user-state changes
 * and timer ticks, so each callback below works out its case from the view, operation or message
 * code it receives.
 */
public class MainMoreFragment extends TitleFragment implements OnToggleChanged , HttpOperationListener,
		OnClickListener, WeakHandlerHolder, OnUserStateChangedListener, TimerCloseListener{

	/**
	 * Both toggles share onToggle, which tells them apart by comparing the button with these two
	 * fields.
	 */
	private ToggleButton mPlayingDownToggleButton = null;
	private ToggleButton mLockLrcToggleButton = null;
	private VelvanorPreferencesSetting mPreferencesSetting = null;
	private TextView mUnreadMsgTextView = null;
	private TextView mPlaylistModeTextView = null;
	/**
	 * Holds the latest unread-count request; a result from any other operation object is not
	 * handled as an unread count.
	 */
	private UnreadMessageNumOperation mUnreadMessageNumOperation = null;
	private ProgressDialog mProgressDialog = null;
	private WeakHandler mWeakHandler = null;

	/**
	 * Shown only for a manual check from the version row. Any version result dismisses it,
	 * including the result of a check that was already running when the row was tapped.
	 */
	private ProgressDialog mVersionCheckProgressDialog = null;
	private ProgressDialog mCloseAccountProgressDialog = null;
	private ImageView mHasNewVersion = null;
	/**
	 * Message codes handled in handleMessage: this one carries the deleted byte total in arg1, and
	 * the two timer codes below drive the countdown label.
	 */
	private static final int MSG_CLEAR_CACHE = 980;
	/**是否点击了检测的标志，为0表示没点击，程序自动检测，为1时表示手动点击检测*/
	private int versionStatus = 0;
	private VelvanorApplication mApplication = null;
	private VelvanorTextView mVersionName = null;
	private TextView mLanguageTextView = null;
	
	/**
	 * Unread count passed in through newInstance; when above zero it is shown directly and no
	 * server fetch is made.
	 */
	private int mMessageNum = 0;

	private VersionInfoOperation mVersionInfoOperation;
	private CloseUserOperation closeUserOperation;
	private TextView mTimeText = null;
	private static final int MSG_CLEAR_TIME = 777;
	private static final int MSG_UPDATA_TIME = 888;
	
	/**
	 * Stores the count as a Serializable under "messageNum". The int is boxed to Integer, which
	 * onFirstActivityCreated casts back, so the key and the type must stay in step.
	 */
	public static MainMoreFragment newInstance(int messageNum) {
		MainMoreFragment fragment = new MainMoreFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("messageNum", messageNum);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// getArguments must be non-null here, so the fragment has to be built through newInstance.
		mMessageNum = (Integer) getArguments().getSerializable("messageNum");
		// Created before anything can post to it: the cache thread, the timer callback and the
		// language switch all send work through this handler.
		mWeakHandler = new WeakHandler(this);
		mApplication = VelvanorApplication.getApplication();
		mPreferencesSetting = VelvanorPreferencesSetting.getInstance();
		mPlayingDownToggleButton = (ToggleButton)getRootView().findViewById(R.id.more_playing_down_togglebutton);
		mPlayingDownToggleButton.setOnToggleChanged(this);
		if (mPreferencesSetting.isPlayingAndDown()) {
			mPlayingDownToggleButton.setToggleOn();
		} else {
			mPlayingDownToggleButton.setToggleOff();
		}
		mLockLrcToggleButton = (ToggleButton)getRootView().findViewById(R.id.more_lock_lrc_togglebutton);
		mLockLrcToggleButton.setOnToggleChanged(this);
		if(mPreferencesSetting.isOpenLockLrc()){
			mLockLrcToggleButton.setToggleOn();
		}else{
			mLockLrcToggleButton.setToggleOff();
		}
		mTimeText = (TextView) getRootView().findViewById(R.id.more_timer_close_tv);
		getRootView().findViewById(R.id.more_my_msg_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_share_app_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_playlist_setting_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_clear_cache_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_good_assessment_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_feedback_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_app_icon_intro_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_help_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_check_version_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_about_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_logout_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_language_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_exit_btn).setOnClickListener(this);
		getRootView().findViewById(R.id.more_add_white_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_timer_close_item).setOnClickListener(this);
		getRootView().findViewById(R.id.more_change_skin_item).setOnClickListener(this);
		
		mVersionName = (VelvanorTextView)getRootView().findViewById(R.id.more_check_version_new_tv);
		String versionName = Common.getVersionName(getActivity());
		mVersionName.setText("V"+versionName);
		mUnreadMsgTextView = (TextView)getRootView().findViewById(R.id.more_my_msg_unread_tv);
		mUnreadMsgTextView.setVisibility(View.GONE);
		// A positive count from the arguments is used as is; only zero or less triggers a server
		// fetch, which also needs a logged-in user id.
		if (mMessageNum > 0) {
			mUnreadMsgTextView.setText(""+mMessageNum);
			mUnreadMsgTextView.setVisibility(View.VISIBLE);
		} else {
			getUnreadMsgNum();
		}
		mHasNewVersion = (ImageView)getRootView().findViewById(R.id.more_check_version_new_num);
		if(downloadManager != null && downloadManager.IsDownThreadIsAlive() == true){
			return ;
		}
		
		// Runs an automatic check with versionStatus still 0, so its result only sets the
		// new-version badge and shows no toast.
		checkVersion();
		mPlaylistModeTextView = (TextView)getRootView().findViewById(R.id.more_playlist_setting_tv);
		// Mode 1 shows the add label and any other value the replace label, matching the values
		// saved in playlistSetting.
		if(mPreferencesSetting.getPlaylistAddMode() == 1){
			mPlaylistModeTextView.setText(getString(R.string.playlist_setting_add));
		}else{
			mPlaylistModeTextView.setText(getString(R.string.playlist_setting_replace));
		}
		updateVipState();
		// Paired with the unregister call in onDestroy.
		mApplication.registerOnUserStateChangedListener(this);

		mLanguageTextView = (TextView)getRootView().findViewById(R.id.more_language_tv);
		// Language 1 selects one label and every other value the other; 1 is what picking the
		// second item in languageSetting saves.
		setLanguageTextView(VelvanorApplication.mLanguage);
		
		// The marker on the skin row stays visible until launchSkin clears the stored flag.
		if(mPreferencesSetting.getSkinNew()){
			getRootView().findViewById(R.id.more_change_skin_iv).setVisibility(View.VISIBLE);
		}
	}
	
	 /**
	  * The timer listener is set only while the fragment is resumed and is cleared in onPause,
	  * unless the page that replaced it (which comes up first) has already set its own.
	  * Ticks that arrive while it is hidden are therefore not delivered here.
	  */
	 public void onResume() {
		if(mApplication != null){
			mApplication.setTimerCloseListener(this);
		}
		 super.onResume();
	 }
	 
	 public void onPause() {
		if(mApplication != null && mApplication.getTimerCloseListener() == this){
			mApplication.setTimerCloseListener(null);
		}
		 super.onPause();
	 }

	private void setLanguageTextView(int language){
		if(language == 1){
			mLanguageTextView.setText(getString(R.string.zang));
		}else{
			mLanguageTextView.setText(getString(R.string.zh));
		}
	}
	
	/**
	 * Reads the VIP flag on each call, so onUserInfoChanged reruns it whenever the user changes.
	 */
	private void updateVipState() {
		ImageView vipTipImage = (ImageView)getRootView().findViewById(R.id.more_playing_down_vip_iv);
		if (mApplication.isVipUser()) {
			vipTipImage.setImageResource(R.drawable.icon_vip_tag);
		} else {
			vipTipImage.setImageResource(R.drawable.icon_vip_tag_disable);
		}
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_more;
	}

	/**
	 * Optional callback, told after each successful unread-count fetch whether messages are
	 * waiting and how many; a count passed through newInstance never reaches it.
	 */
	private HasMessageListener mHasMessageListener = null;
	public interface HasMessageListener {
		public void onHasMessage(boolean hasMsg, int num); 
	}
	
	public void setHasMessageListener(HasMessageListener listener) {
		mHasMessageListener = listener;
	}
	
	/**
	 * Without a user id no request is made and the badge is hidden; otherwise the count arrives
	 * later in onHttpOperationFinished.
	 */
	private void getUnreadMsgNum() {
		if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
			mUnreadMessageNumOperation = UnreadMessageNumOperation.create(VelvanorApplication.USERID);
			mUnreadMessageNumOperation.addOperationListener(this);
			mUnreadMessageNumOperation.start();
		} else {
			mUnreadMsgTextView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_my_msg_item:			//我的消息	
			showMessageList();
			break;
		case R.id.more_playlist_setting_item:	//歌单收藏模式
			playlistSetting();
			break;
		case R.id.more_clear_cache_item:		//清除缓存
			clearCache();
			break;
		case R.id.more_good_assessment_item:		//超赞一下
			goodAssessment();
			break;
		case R.id.more_feedback_item:		//给说明意见
			startActivity(new Intent(getActivity(), TsukkomiActivity.class));
			break;
		case R.id.more_app_icon_intro_item:	//应用图标介绍
			iconIntro();
			break;
		case R.id.more_help_item:			//帮助说明
			help();
			break;
		case R.id.more_check_version_item:
			// The dialog is modal and cannot be cancelled; only the version branch of
			// onHttpOperationFinished closes it.
			mVersionCheckProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在检查，请稍等...", false, false);
			// Marks the check as manual so that getVersionInfo shows a toast for each outcome.
			versionStatus = 1;
			checkVersion();
			break;
		case R.id.more_about_item:			//关于
			aboutUs();
			break;
		case R.id.more_exit_btn:			//退出
			// The exit runs only after the user confirms in the dialog.
			final MessageDialog dialog = new MessageDialog(getActivity(), getResources().getString(R.string.exit_app_hint));
			dialog.setOkbtn(getResources().getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					exitApp();
				}
			}).setCancelbtn(null).show();
			break;
		case R.id.more_share_app_item:		//分享应用
			shareApp();
			break;
		case R.id.more_add_white_item:		//添加白名单
			addWhite();
			break;
		case R.id.more_timer_close_item:		//定时关闭
			timerClose();
			break;
		case R.id.more_logout_item://注销账号
			// Closing the account needs a stored UserInfo; without one a toast asks the user to
			// log in and nothing is sent.
			if(VelvanorPreferencesSetting.getInstance().getUserInfo() == null){
				VelvanorToast.makeText(getActivity(), "请先登录...");
				return ;
			}
			final MessageDialog confirmDialog = new MessageDialog(getActivity(), getResources().getString(R.string.close_account_hint));
			confirmDialog.setOkbtn(getResources().getString(R.string.ok), new OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// The progress dialog stays up until the close-account result is handled; on
					// success that result logs out the stored user.
					mCloseAccountProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在注销...", false, false);
					closeUserOperation = CloseUserOperation.create();
					closeUserOperation.addOperationListener(MainMoreFragment.this);
					closeUserOperation.start();
				}
			}).setCancelbtn(null).show();
			return ;
		case R.id.more_language_item:
			languageSetting();
			return ;
		case R.id.more_change_skin_item: //更改皮肤
			launchSkin();
			break;
		}
	}
	private void timerClose() {
		launchFragment(new TimerCloseFragment(), "TimerCloseFragment");
	}
	
	/**
	 * Formats seconds as h:mm:ss with unpadded hours. Example 3725: hours 1, minutes 3725 % 3600 /
	 * 60 = 2 gives "02", seconds gives "05", so the result is "1:02:05". 125 takes the else branch
	 * and gives "0:02:05".
	 */
	public static String getTimeStringFromInteger(long time) {
		StringBuffer sb = new StringBuffer();
		String hours = null;
		String minutes = null;
		String seconds = null;
		if (time >= 3600) {
			hours = time/3600+"";
			minutes = String.format("%02d", time%(3600 * (time/3600))/60);
			seconds = String.format("%02d", time%60);
		} else {
			hours = time/3600+"";
			minutes = String.format("%02d", time/60);
			seconds = String.format("%02d", time%60);
		}
		sb.append(hours).append(":").append(minutes).append(":").append(seconds);
		return sb.toString();
	}

	private void aboutUs() {
		startActivity(new Intent(getActivity(), AboutUsActivity.class));
	}
	
	/**
	 * Ends the music SDK session and stops any update download. Then it either lets MainActivity
	 * run its own exit, or exits the application, finishes the host activity and kills the
	 * process.
	 */
	private void exitApp() {
		InitCmmInterface.exitApp(getActivity());
		if(downloadManager != null){
			downloadManager.cancleDownThread();
		}
		if(getActivity() instanceof MainActivity){
			((MainActivity) getActivity()).exitApp();
		} else {
			mApplication.exit();
			getActivity().finish();
			Process.killProcess(Process.myPid());
		}
	}
	
	/**
	 * Opens the store page for this package through a market URI; if no app can handle it, the
	 * exception is caught and only printed.
	 */
	private void goodAssessment() {
		try {
			Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
			Intent iMarket = new Intent(Intent.ACTION_VIEW, uri);
			iMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iMarket);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * createApp may return null, and then no dialog is shown.
	 */
	private void shareApp() {
		ShareInfo shareInfo = ShareInfo.createApp();
		if (shareInfo != null){
			WebShareDialog dialog = new WebShareDialog(getActivity());
			dialog.setShareInfo(shareInfo);
			dialog.show();
		}
	}
	
	/**
	 * Refuses to start a second request while one is running and tells the user with a toast; the
	 * running request's result still reaches getVersionInfo.
	 */
	private void checkVersion() {
		if (mVersionInfoOperation != null && mVersionInfoOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.version_checking);
			return;
		}
		
		mVersionInfoOperation = VersionInfoOperation.create();
		mVersionInfoOperation.addOperationListener(this);
		mVersionInfoOperation.start();
	}
	
	/**
	 * Index 0 saves mode 0 (replace) and any other index mode 1 (add), and the row label takes the
	 * text of the chosen item.
	 */
	private void playlistSetting() {
		ArrayList<String> items = new ArrayList<String>();
		items.add(getString(R.string.playlist_setting_replace));
		items.add(getString(R.string.playlist_setting_add));
		final ListItemDialog dialog = new ListItemDialog(getActivity(), R.string.playlist_setting, items);
		dialog.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					mPreferencesSetting.savePlaylistAddMode(0);
				}else{
					mPreferencesSetting.savePlaylistAddMode(1);
				}
				mPlaylistModeTextView.setText(items.get(position));
				dialog.dismiss();
			}
		}).show();
	}
	
	private void clearCache() {
		final MessageDialog messageDialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.clear_cache_hint));
		messageDialog.setOkbtn(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				messageDialog.dismiss();
				doClearCache();
			}
		}).setCancelbtn(null).show();
	}
	
	/**
	 * Deletion runs on a new thread so the UI stays responsive, while the modal progress dialog
	 * blocks input until clearCacheFinished dismisses it.
	 */
	private void doClearCache() {
		mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在删除...", false, false);
		new Thread() {
			@Override
			public void run() {
				// Adds up the sizes returned by deleteDir for the image, lyric and log
				// directories; a null directory is skipped and adds nothing.
				long totalSize = 0l;
				String dir = FileUtils.getImageCacheDir();
				if (dir != null) {
					totalSize = FileUtils.deleteDir(dir);
				}
				dir = FileUtils.getLrcDir();
				if (dir != null) {
					totalSize += FileUtils.deleteDir(dir);
				}
				dir = FileUtils.getLogDir();
				if (dir != null) {
					totalSize += FileUtils.deleteDir(dir);
				}
				// Fresco's disk caches are cleared too, but their size is not part of the reported
				// total.
				Fresco.getImagePipeline().clearDiskCaches();
				Message msg = Message.obtain();
				msg.what = MSG_CLEAR_CACHE;
				// The total travels in arg1 as an int, and the view work happens in handleMessage
				// rather than on this thread.
				msg.arg1 = (int) totalSize;
				mWeakHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onToggle(ToggleButton toggleButton, boolean on) {
		if (toggleButton == mPlayingDownToggleButton) {
			// Non-VIP users cannot turn this on. The switch is flipped back, on is forced to false
			// so false is what gets saved, and a dialog offers login or the VIP page.
			if (on && !mApplication.isVipUser()) {
				on = false;
				mPlayingDownToggleButton.setToggleOff();
				MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.vip_play_and_download_tip));
				dialog.setCancelbtn(getString(R.string.cancel), null);
				dialog.setOkbtn(getString(R.string.ok), new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// An empty second user id sends the user to login first; otherwise the
						// user goes straight to the VIP introduction.
						if (TextUtils.isEmpty(mApplication.getUserId_2())) {
							showLogin();
						} else {
							showVipIntro();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			mPreferencesSetting.setIsPlayingAndDown(on);
		} else if (toggleButton == mLockLrcToggleButton) {
			// Every change of the lock-lyric switch, on or off, opens the system app-details
			// screen, and the new state is saved right after.
			goAppDetailSettingIntent();
			mPreferencesSetting.setOpenLockLrc(on);

		}
	}

	private void goAppDetailSettingIntent(){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// API 9 and up use the app-details settings action with a package URI. API 8 and below use
		// the older InstalledAppDetails activity with the package name as an extra. Together the
		// two ranges cover every SDK level.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD){
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
		} else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO){
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", getActivity().getPackageName());
		}
		startActivity(intent);
	}
	
	private void showVipIntro() {
		startActivity(new Intent(getActivity(), VipIntroActivity.class));
	}
	
	private void showLogin() {
		startActivity(new Intent(getActivity(), LoginActivity.class));
		
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Results are matched by comparing the operation with the field that holds the latest
		// request of each kind.
		if (operation == mUnreadMessageNumOperation) {
			// The count is applied only on success with Integer data; any other result leaves the
			// badge and the listener untouched.
			if (result.succ && result.data instanceof Integer) {
				int unreadNum = (Integer) result.data;
				if (unreadNum > 0) {
					mUnreadMsgTextView.setVisibility(View.VISIBLE);
					mUnreadMsgTextView.setText(String.valueOf(unreadNum));
				}else{
					mUnreadMsgTextView.setVisibility(View.GONE);
				}
				if (mHasMessageListener != null) {
					mHasMessageListener.onHasMessage(unreadNum > 0, unreadNum);
				}
			}
		}else if (operation == mVersionInfoOperation) {
			/*--------------版本更新-----------------*/
			if(mVersionCheckProgressDialog != null){
				mVersionCheckProgressDialog.dismiss();
			}
			getVersionInfo(result);
		}else if(operation == closeUserOperation){
			// On success, the stored user is read before logout and passed to the application's
			// logout. On failure, the server message is toasted if there is one.
			if(mCloseAccountProgressDialog != null && mCloseAccountProgressDialog.isShowing()){
				mCloseAccountProgressDialog.dismiss();
			}
			if (result.succ) {
				UserInfo user = VelvanorPreferencesSetting.getInstance().getUserInfo();
				VelvanorApplication.getApplication().logout(user);
			} else if (result.error != null) {
				VelvanorToast.makeText(getActivity(), result.error.msg);
			}
		}
	}

	private VersionDownloadManager downloadManager;
	/**
	 * Returns early when there is no app directory or no result. On success it does nothing more
	 * while an update download runs, toasting only for manual checks. Otherwise it shows the badge
	 * when checkVersionCode reports a newer build and, for manual checks, calls checkVersionExist.
	 * versionStatus goes back to 0 only on this success path.
	 */
	private void getVersionInfo(OperationResult result) {
		if (FileUtils.getAppDir() == null) {
			return;
		}
		if (result == null) {
			return;
		}
		if (result.succ) {
			VersionInfo versionInfo = (VersionInfo) result.data;
			if(versionInfo == null){
				return ;
			}
			downloadManager = VersionDownloadManager.getInstance();
			if (downloadManager.IsDownThreadIsAlive() == true) {
				if(versionStatus == 1){
					VelvanorToast.makeText(getActivity(), R.string.version_notify_title);	
				}
				return ;
			}
			if (downloadManager.checkVersionCode(getActivity(), versionInfo)) {
				//提示有更新
				mHasNewVersion.setVisibility(View.VISIBLE);
				if(versionStatus == 1){
					downloadManager.checkVersionExist(getActivity());
				}
			} else {
				if(versionStatus == 1){
					VelvanorToast.makeText(getActivity(), R.string.version_update_exist);
				}
			}
			versionStatus = 0;
		} else {
			if(versionStatus == 1){
				VelvanorToast.makeText(getActivity(), result.error.msg);
			}
		}
	}
	
	private void showMessageList() {
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			Intent intent = new Intent(getActivity(), MessageListActivity.class);
			intent.putExtra("UserId", VelvanorApplication.USERID);
			// Request code 1081 is matched in onActivityResult to fetch the unread count again.
			startActivityForResult(intent, 1081);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result refreshes the count; any other result keeps the badge as it is.
		if(requestCode == 1081 && resultCode == Activity.RESULT_OK){
			getUnreadMsgNum();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs the UI side of work posted to mWeakHandler by the cache thread and the timer callback.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_CLEAR_CACHE:
			clearCacheFinished(msg.arg1);
			break;
		case MSG_UPDATA_TIME:
			// obj carries the Long from onTimeChanged; 90 seconds, for example, shows as
			// "0:01:30".
			long time = (Long) msg.obj;
			if(mTimeText != null){
				mTimeText.setVisibility(View.VISIBLE);
				mTimeText.setText(getTimeStringFromInteger(time));
			}
			break;
		case MSG_CLEAR_TIME:
			if(mTimeText != null){
				mTimeText.setVisibility(View.GONE);
			}
			break;
		}
	}
	/**
	 * convertDataSize turns the byte total into text appended to the finished message, and the
	 * dialog has only an OK button.
	 */
	private void clearCacheFinished(int totalSize) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		String text = getString(R.string.clear_cache_finished) + Common.convertDataSize(totalSize);
		MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), text);
		dialog.setOkbtn(null).show();
	}

	/**
	 * Cancels the version request if it is still running, and removes the user-state listener
	 * added in onFirstActivityCreated.
	 */
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mVersionInfoOperation);
		if(mApplication != null){
			mApplication.unregisterOnUserStateChangedListener(this);
		}
		super.onDestroy();
	}
	
	/**
	 * addWhite, help and iconIntro differ only in URL and title; each opens a WebFragment under
	 * the same tag.
	 */
	private void addWhite() {
		WebData webData = new WebData();
		webData.webUrl = HttpUnit.getAddWhiteUrl();
		webData.webTitle = getString(R.string.add_white);
		launchFragment(WebFragment.newInstance(webData), "WebFragment");
	}
	
	private void help() {
		WebData webData = new WebData();
		webData.webUrl = HttpUnit.getHelpUrl();
		webData.webTitle = getString(R.string.help);
		launchFragment(WebFragment.newInstance(webData), "WebFragment");
	}
	
	private void iconIntro() {
		WebData webData = new WebData();
		webData.webUrl = HttpUnit.getAppIconIntroUrl();
		webData.webTitle = getString(R.string.app_introduce);
		launchFragment(WebFragment.newInstance(webData), "WebFragment");
	}

	/**
	 * Refreshes the VIP icon for any change, and fetches the unread count again only when the new
	 * user has a non-empty id.
	 */
	@Override
	public void onUserInfoChanged(UserInfo user) {
		updateVipState();
		if (user!= null && !TextUtils.isEmpty(user.id)) {
			getUnreadMsgNum();
		}
	}
	
	private void languageSetting() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("中文");
		items.add("\u0f56\u0f7c\u0f51\u0f0b\u0f66\u0f90\u0f51\u0f0d");
		final ListItemDialog listItemDialog = new ListItemDialog(getActivity(), R.string.languages_setting, items);
		listItemDialog.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 maps to language 0 and any other position to 1.
				int language = -1;
				if (position == 0) {
					language = 0;
				} else {
					language = 1;
				}
				// The language-setting flag is saved even when the chosen language is already the
				// current one.
				VelvanorPreferencesSetting.getInstance().saveIsLanguageSetting();
				// Choosing the current language just closes the dialog. A new language is applied,
				// and resetMainUI rebuilds the main screen 200 ms later.
				if(language != VelvanorApplication.mLanguage){
					VelvanorApplication.getApplication().setLanguage(language);
				}else{
					listItemDialog.dismiss();
					return ;
				}
				mWeakHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetMainUI();
					}
				}, 200);
				listItemDialog.dismiss();
			}
		});
		listItemDialog.show();
	}
	
	/**
	 * Finishes the host activity and starts a fresh MainActivity so that every screen reloads with
	 * the new language.
	 */
	private void resetMainUI() {
		getActivity().finish();
		startActivity(new Intent(VelvanorApplication.getApplication(), MainActivity.class));
		
	}

	@Override
	public void onTimeChanged(long times) {
		// Zero means the timer has ended and hides the label. Any other value is posted with the
		// remaining seconds in obj, so the view changes in handleMessage.
		if(times == 0){
			mWeakHandler.sendEmptyMessage(MSG_CLEAR_TIME);
		} else {
			VelvanorLog.e("tj", "更多界面 "+getTimeStringFromInteger(times));
			Message msg = new Message();
			msg.obj = times;
			msg.what = MSG_UPDATA_TIME;
			mWeakHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Opens the skin page; the first time, it also clears the stored new-skin flag and hides the
	 * marker icon.
	 */
	private void launchSkin() {
		launchFragment(MainSkinFragment.newInstance(), "MainSkinFragment");
		if(mPreferencesSetting.getSkinNew()){
			mPreferencesSetting.saveSkinNew(false);
			getRootView().findViewById(R.id.more_change_skin_iv).setVisibility(View.GONE);
		}
		
	}
}
