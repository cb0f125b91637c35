/*
 * Shows a bottom-anchored sheet of action buttons for one song and carries out the chosen action.
 * setMusicInfo clears the sheet and rebuilds it through one of four builder methods, each placing
 * buttons with addButton into rows of four. Each button carries an integer action tag, and onClick
 * dispatches on that tag. Some actions run locally, such as favorite, download and adding to a
 * list. Others start HTTP operations whose results come back through onHttpOperationFinished, call
 * the CMMusic SDK, or hand the song to the host through OnMusicActionListener.
 */
package com.privefen.tienalmusic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.RingbackManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.privefen.tienalmusic.CrbtOrderActivity;
import com.privefen.tienalmusic.MyCrbtActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SceneSelectActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.TrackListSelectActivity;
import com.privefen.tienalmusic.UnicomCrbtOrderActivity;
import com.privefen.tienalmusic.adapters.SingerListAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.SingleFavorite;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.VelvanorToneInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.download.DownloadHolder;
import com.privefen.tienalmusic.download.IDownloadEngine;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.music.MusicRecommendOperation;
import com.privefen.tienalmusic.http.operation.video.VideoDetailOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.ISingleFavoriteProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 单歌操作，显示在底部的
 */
public class MusicActionDialog extends Dialog implements View.OnClickListener,
		HttpOperationListener {

	/**
	 * Action tags stored on each button with setTag and read back in onClick; each value must stay
	 * unique because onClick switches on it.
	 */
	private static final int ACTION_ADDTO = 0;

	private static final int ACTION_DOWN = 1;

	private static final int ACTION_FAVORITE = 2;

	private static final int ACTION_SHARE = 3;

	private static final int ACTION_RECOMMEND = 4;

	private static final int ACTION_SINGER = 5;

	private static final int ACTION_MV = 6;

	private static final int ACTION_RING = 7;

	private static final int ACTION_CRBT = 8;

	private static final int ACTION_SET_COVER = 9;
	
	private static final int ACTION_REMOVE = 10;
	
	/**
	 * Tag for the close icon set up in the constructor rather than a row button.
	 */
	private static final int ACTION_CANCEL = 11;
	
	private static final int ACTION_REMOVE_FROM_PLAYLIST = 12;
	
	/**
	 * Callbacks for the actions the host screen has to carry out itself; every call site checks
	 * that a listener is set first, so with no listener these actions do nothing.
	 */
	public static interface OnMusicActionListener {
		public void onSinger(VelvanorSingerInfo singerInfo);

		public void onMV(VelvanorVideoInfo videoInfo);

		public void onSetCover(VelvanorMusicInfo musicInfo);
		
		public void onRemove(VelvanorMusicInfo musicInfo);
	}

	public TextView mTitleTextView = null;

	public VelvanorMusicInfo mMusicInfo = null;

	public VelvanorApplication mApplication = null;

	public OnMusicActionListener mOnMusicActionListener = null;

	public ProviderFactory mProviderFactory = null;

	public SingleFavoriteAsyncTask mFavoriteAsyncTask = null;

	public VelvanorHttpOperation mRecommendOperation = null;

	public VideoDetailOperation mVideoDetailOperation = null;

	public ProgressDialog mProgressDialog = null;

	/**
	 * Horizontal rows created so far, in order; addButton always appends to the last one, and
	 * setMusicInfo clears the list together with the views.
	 */
	public ArrayList<LinearLayout> mContainerList = null;

	/**
	 * Maximum buttons per row; addButton opens a new row once the last row holds this many
	 * children.
	 */
	public int mWeight = 4;
	
	public LinearLayout mMainContainer = null;

	/**
	 * Width of each button in pixels, computed in the constructor so that four buttons fill the
	 * screen width less the side padding.
	 */
	public int mItemWidth = 0;

	public VelvanorImageButtonV mFavoriteBtn = null;

	public Activity mActivity = null;
	
	//是否加入播放列表
	private boolean mAddToPlaylist = true;
	
	/**
	 * Module passed to setMusicInfo; kept so share can hand it on to ShareDialog.
	 */
	private int mModuleType = 0;
	
	//当前是否在播放列表中
	private boolean mIsInPlaylist = false;
	
	/**
	 * When true, setMusicButton leaves out the singer button; like mIsInPlaylist it is read only
	 * while the buttons are built.
	 */
	private boolean mIsInTicketRecorde = false;
	
	public MusicActionDialog(Activity activity) {
		super(activity, R.style.style_full_dialog);
		mActivity = activity;
		mApplication = VelvanorApplication.getApplication();
		mProviderFactory = ProviderFactory.getInstance();
		setContentView(R.layout.dialog_music_action);
		// 设置Window尺寸
		Window window = this.getWindow();
		WindowManager.LayoutParams lpParams = window.getAttributes();
		lpParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		lpParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lpParams);
		window.setWindowAnimations(R.style.bottomAnimaStyle);
		
		mMainContainer = (LinearLayout) findViewById(R.id.dlg_music_action_container);
		mTitleTextView = (TextView) findViewById(R.id.dlg_music_action_title);
		
		View closeView = findViewById(R.id.dlg_music_action_close_iv);
		closeView.setTag(ACTION_CANCEL);
		closeView.setOnClickListener(this);
		// Example: a 1080 px screen with 30 px main padding gives (1080 - 60) / 4 = 255 px per
		// button; the rows use that same padding as left and right margins.
		mItemWidth = (Screen.getScreenWidth(activity) - 2 * VelvanorApplication.getMainPadding()) / 4;
		
		mContainerList =  new ArrayList<LinearLayout>();
		//默认准备加入到播放列表
		mAddToPlaylist = true;
	}
	
	public void setOnMusicActionListener(
			OnMusicActionListener onMusicActionListener) {
		mOnMusicActionListener = onMusicActionListener;
	}


	/**
	 * Creates an empty horizontal row with main-padding margins on all sides, attaches it to the
	 * main container and records it as the new last row.
	 */
	private LinearLayout addNewHContainer() {
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = VelvanorApplication.getMainPadding();
		params.rightMargin = VelvanorApplication.getMainPadding();
		params.leftMargin = VelvanorApplication.getMainPadding();
		params.bottomMargin = VelvanorApplication.getMainPadding();
		layout.setLayoutParams(params);
		mMainContainer.addView(layout);
		mContainerList.add(layout);
		return layout;
	}

	/**
	 * Read only when the add-to chooser opens, so it can be changed at any time before the click.
	 */
	public void setAddToPlaylist(boolean addToPlaylist) {
		mAddToPlaylist = addToPlaylist;
	}
	
	/**
	 * Must be called before setMusicInfo, because the flag only takes effect while the buttons are
	 * built.
	 */
	public void setInTicketRecorde(boolean inTicketRecorde) {
		mIsInTicketRecorde = inTicketRecorde;
	}
	
	@SuppressWarnings("deprecation")
	public VelvanorImageButtonV addButton(String text, int drawableId, int tag) {
		LinearLayout con = null;
		if(mContainerList.size() > 0){
			con = mContainerList.get(mContainerList.size() - 1);
			if(con.getChildCount() >= mWeight){
				con = addNewHContainer();
			}
		}
		else{
			con = addNewHContainer();
		}
		VelvanorImageButtonV imageButtonV = new VelvanorImageButtonV(mActivity);
		imageButtonV.setText(text);
		imageButtonV.applyImageAndTextColor(drawableId,
				R.color.music_action_dialog_action_button_color);
		int verticalSpace = getContext().getResources().getDimensionPixelSize(R.dimen.dp8);
		imageButtonV.setVerticalSpace(verticalSpace);
		imageButtonV.setOnClickListener(this);
		imageButtonV.setTag(tag);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		imageButtonV.setLayoutParams(params);
		con.addView(imageButtonV);
		return imageButtonV;
	}
	
	private String getString(int resId) {
		return getContext().getString(resId);
	}

	/**
	 * The short overloads pass false for both the cover-set and the remove buttons.
	 */
	public void setMusicInfo(VelvanorMusicInfo musicInfo, int module) {
		setMusicInfo(musicInfo, module, false);
	}
	
	public void setMusicInfo(VelvanorMusicInfo musicInfo, int module, boolean showCoverSet) {
		setMusicInfo(musicInfo, module, showCoverSet, false);
	}

	/**
	 * Rebuilds the sheet from scratch, so a reused dialog never keeps buttons from an earlier
	 * song. The first matching case wins. Module 35 is tested first, so a ring song shown in that
	 * module still gets the shorter button set. After that comes isRing, then isOut, and otherwise
	 * the full song set.
	 */
	public void setMusicInfo(VelvanorMusicInfo musicInfo, int module, boolean showCoverSet,boolean showRemove) {
		mContainerList.clear();
		mMainContainer.removeAllViews();
		
		mMusicInfo = musicInfo;
		mModuleType = module;
		mTitleTextView.setText(musicInfo.getMusicName() + "-"
				+ musicInfo.singerDisplayName);
		if(module == 35){
			setChantButton(musicInfo);
		}
		else if(mMusicInfo.isRing ){
			setRingButton(musicInfo);
		}	
		else if(mMusicInfo.isOut){
			setOutMusicButton();
		}
		else{
			setMusicButton(musicInfo, showCoverSet, showRemove);
		}
	}
	
	/**
	 * Must be set before setMusicInfo; it decides whether the remove-from-playlist button is added
	 * and whether the singer button is left out.
	 */
	public void setInPlaylist(boolean isInPlaylist){
		mIsInPlaylist = isInPlaylist;
	}

	private void setRingButton(VelvanorMusicInfo musicInfo) {
		addButton(getString(R.string.addto), R.drawable.dlg_add_to_select, ACTION_ADDTO);
		addButton(getString(R.string.singer), R.drawable.dlg_singer_select, ACTION_SINGER);
		// The CRBT button needs both a non-empty server id and the ring preference switched on.
		if (!TextUtils.isEmpty(musicInfo.getAvailableServerId())
				&& VelvanorPreferencesSetting.getInstance().getRingSetting()) {
			addButton(getString(R.string.crbt), R.drawable.dlg_crbt_select, ACTION_CRBT);
		}
	}

	private void setChantButton(VelvanorMusicInfo musicInfo) {
		if(musicInfo.copyRightType != 3){
			addButton(getString(R.string.down), R.drawable.dlg_music_down_select, ACTION_DOWN);
		}
		addButton(getString(R.string.share), R.drawable.dlg_share_select, ACTION_SHARE);
	}
	
	private void setOutMusicButton(){
		// An out song gets a button only when it is in the playlist; otherwise the sheet shows
		// just the title and close icon.
		if(mIsInPlaylist){
			addButton(getString(R.string.remove_palylist), R.drawable.dlg_remove_select, ACTION_REMOVE_FROM_PLAYLIST);
		}
	}
	

	private void setMusicButton(VelvanorMusicInfo musicInfo, boolean showCoverSet, boolean showRemove) {
		addButton(getString(R.string.addto), R.drawable.dlg_add_to_select, ACTION_ADDTO);
		if(musicInfo.copyRightType != 3){
			addButton(getString(R.string.down), R.drawable.dlg_music_down_select, ACTION_DOWN);
		}
		// Kept in mFavoriteBtn so setFavorite can later swap its icon and text.
		mFavoriteBtn = addButton(getString(R.string.favorite), R.drawable.dlg_favorite_select, ACTION_FAVORITE);
		// A positive favoriteId is already known, so the button is marked at once. Otherwise any
		// earlier lookup is cancelled and a background query for this musicId is started.
		if (musicInfo.favoriteId > 0) {
			setFavorite(true);
		} else {
			VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
			mFavoriteAsyncTask = new SingleFavoriteAsyncTask();
			VelvanorApplication.executeAsyncTask(mFavoriteAsyncTask,
					new String[] { musicInfo.musicId });
		}
		addButton(getString(R.string.share), R.drawable.dlg_share_select, ACTION_SHARE);
		addButton(getString(R.string.recommand), R.drawable.dlg_recommend_select, ACTION_RECOMMEND);
		// The singer button is hidden both for playlist entries and for ticket-record entries.
		if(!mIsInPlaylist && !mIsInTicketRecorde){
			addButton(getString(R.string.singer), R.drawable.dlg_singer_select, ACTION_SINGER);
		}

		// The ring and CRBT buttons share this gate; only the ring button is further limited by
		// open API type and isRing.
		if (!TextUtils.isEmpty(musicInfo.getAvailableServerId())
				&& VelvanorPreferencesSetting.getInstance().getRingSetting()) {
			if (mApplication.getOpenApiType() == 3 || 
					mApplication.getOpenApiType() == 2 || musicInfo.isRing) {
				//如果是联通或电信的手机，或者本身是一首彩铃，不显示下铃音按钮
			} else {
				addButton(getString(R.string.ring), R.drawable.dlg_ring_down_select, ACTION_RING);
			}
			
			addButton(getString(R.string.crbt), R.drawable.dlg_crbt_select, ACTION_CRBT);
		}
		if (!TextUtils.isEmpty(musicInfo.videoId)) {
			addButton(getString(R.string.mv), R.drawable.dlg_mv_select, ACTION_MV);
		}
		
		if(showCoverSet){
			addButton(getString(R.string.cover_set), R.drawable.dlg_set_cover_select, ACTION_SET_COVER);
		}
		
		if(showRemove){
			addButton(getString(R.string.remove), R.drawable.dlg_remove_select, ACTION_REMOVE);
		}
		
		if(mIsInPlaylist){
			addButton(getString(R.string.remove_palylist), R.drawable.dlg_remove_select, ACTION_REMOVE_FROM_PLAYLIST);
		}
	}

	/**
	 * Stops the favorite lookup so it cannot update the button after the dialog has gone.
	 */
	@Override
	protected void onStop() {
		VelvanorApplication.cancelAsyncTaskIfRunning(mFavoriteAsyncTask);
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this listener receives an Integer tag, either in addButton or in
		// the constructor for the close icon.
		int action = (Integer) v.getTag();
		switch (action) {
		case ACTION_ADDTO:
			addTo();
			break;
		case ACTION_DOWN:
			down();
			break;
		case ACTION_CRBT:
			crbt();
			break;
		case ACTION_FAVORITE:
			favorite();
			break;
		case ACTION_MV:
			mv();
			break;
		case ACTION_RECOMMEND:
			recommend();
			break;
		case ACTION_RING:
			ring();
			break;
		case ACTION_SHARE:
			share();
			break;
		case ACTION_SINGER:
			singer();
			break;
		case ACTION_SET_COVER:
			setCover();
			break;
		case ACTION_REMOVE:
			remove();
			break;
		case ACTION_CANCEL:
			this.dismiss();
			break;
		case ACTION_REMOVE_FROM_PLAYLIST:
			removeFromPlaylist();
			break;
		default:
			break;
		}
		// Every click closes the sheet, whichever action ran; this is why follow-up dialogs are
		// posted with a delay.
		this.dismiss();
	}

	private void removeFromPlaylist() {
		if(mOnMusicActionListener != null){
			mOnMusicActionListener.onRemove(mMusicInfo);
		}
	}
	
	/**
	 * Opens AddMusicToDialog 200 ms later, after this sheet has been dismissed by onClick, passing
	 * the current mAddToPlaylist flag. The index chosen there is sent back to addTo(int).
	 */
	private void addTo() {
		mTitleTextView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				new AddMusicToDialog(mActivity, mAddToPlaylist,
						new OnDataClickListener() {
							
							@Override
							public void onDataClick(View view, int index, Object data) {
				
								addTo(index);
							}
						}).show();				
			}
		}, 200);

	}
	
	// index: ACTION_ADDTO_SCENE_TRACKLIST 场景, ACTION_ADDTO_TRACKLIST 歌单, ACTION_ADDTO_PLAYLIST 播放列表
	private void addTo(int index) {
		switch (index) {
		case AddMusicToDialog.ACTION_ADDTO_SCENE_TRACKLIST:
			addToScene();
			break;
		case AddMusicToDialog.ACTION_ADDTO_TRACKLIST:
			addToTrackList();
			break;
		case AddMusicToDialog.ACTION_ADDTO_PLAYLIST:
			addToPlaylist();
			break;
		}
	}
	
	private void addToPlaylist() {
		mApplication.addPlayListEnd(mMusicInfo);
	}

	/**
	 * The song is wrapped in a one-item list because the target screen takes a "musicList" extra.
	 */
	private void addToTrackList() {
		ArrayList<VelvanorMusicInfo> musicInfos = new ArrayList<VelvanorMusicInfo>();
		musicInfos.add(mMusicInfo);
		Intent intent = new Intent(getContext(), TrackListSelectActivity.class);
		intent.putExtra("musicList", musicInfos);
		getContext().startActivity(intent);
	}
	
	private void addToScene() {
		ArrayList<VelvanorMusicInfo> musicInfos = new ArrayList<VelvanorMusicInfo>();
		musicInfos.add(mMusicInfo);
		Intent intent = new Intent(getContext(), SceneSelectActivity.class);
		intent.putExtra("musicList", musicInfos);
		getContext().startActivity(intent);
	}

	private void down() {
		mTitleTextView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				doDownload();				
			}
		}, 200);

	}
	
	private void doDownload() {
		IDownloadEngine downloadEngine = VelvanorApplication.getApplication()
				.getDownloadEngine();

		if (mMusicInfo.copyRightType != 0
				&& !downloadEngine.isInDownloadList(mMusicInfo.musicId)) {
			DownloadHolder.doDownloadMusic(mActivity, mMusicInfo);
		} else {
			downloadEngine.download(mMusicInfo);
		}
	}

	/**
	 * Toggles the favorite through the provider and updates favoriteId and the button only on
	 * success. An unfavorite resets favoriteId to -1. A favorite stores the new id, but only when
	 * the provider returns a positive id.
	 */
	private void favorite() {
		ISingleFavoriteProvider favoriteProvider = mProviderFactory
				.getISingleFavoriteProvider();
		if (mMusicInfo.favoriteId > 0) {
			if (favoriteProvider.unFavorite(mMusicInfo.favoriteId,
					mMusicInfo.musicId)) {
				mMusicInfo.favoriteId = -1;
				setFavorite(false);
				VelvanorToast.makeText(getContext(),
						R.string.favorite_delete_done);
			} else {
				VelvanorToast.makeText(getContext(),
						R.string.favorite_delete_fail);
			}
		} else {
			int id = favoriteProvider.favoriteMusic(mMusicInfo);
			if (id > 0) {
				mMusicInfo.favoriteId = id;
				setFavorite(true);
				VelvanorToast.makeText(getContext(), R.string.favorite_done);
			} else {
				VelvanorToast.makeText(getContext(), R.string.favorite_fail);
			}
		}
	}

	private void share() {
		// Uses the same 200 ms delay as the other follow-up dialogs, and passes mModuleType along
		// with the song.
		mTitleTextView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ShareDialog shareDialog = new ShareDialog(getContext());
				shareDialog.setMusicInfo(mMusicInfo, mModuleType);
				shareDialog.show();			
			}
		}, 200);

	}

	/**
	 * Shows a cancellable progress dialog, sends the song encoded as recommend JSON, and keeps the
	 * operation in mRecommendOperation so the shared HTTP callback can tell this result apart from
	 * a video lookup.
	 */
	private void recommend() {
		if(mMusicInfo != null){
			try {
				mProgressDialog = ProgressDialog.show(mActivity, "提示", "正在推荐...", false, true);
				mRecommendOperation = MusicRecommendOperation.create(
						VelvanorMusicInfo.encodeRecommendJson(mMusicInfo).toString());
				mRecommendOperation.addOperationListener(this);
				mRecommendOperation.start();
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	
	/**
	 * Runs only when the song has a videoId and a listener is set, because the fetched video is
	 * delivered only through onMV. The progress dialog here cannot be cancelled and stays up until
	 * onHttpOperationFinished.
	 */
	private void mv() {
		if(mMusicInfo != null && !TextUtils.isEmpty(mMusicInfo.videoId) && mOnMusicActionListener != null){
			mProgressDialog = ProgressDialog.show(mActivity, "提示", "请稍后...", false, false);
			mVideoDetailOperation = VideoDetailOperation.create(mMusicInfo.videoId);
			mVideoDetailOperation.addOperationListener(this);
			mVideoDetailOperation.start();
		}
	}

	/**
	 * With more than one singer, a picker is shown after the usual 200 ms delay and the tapped
	 * position indexes singerList. With exactly one singer, that singer is passed on at once. A
	 * null or empty list does nothing.
	 */
	private void singer() {
		if(mOnMusicActionListener != null){
			if(mMusicInfo.singerList != null){
				if(mMusicInfo.singerList.size() > 1){
					mTitleTextView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							final SingerListAdapter adapter = new SingerListAdapter(getContext(), mMusicInfo.singerList);
							final BottomListItemDialog dialog = new BottomListItemDialog(getContext(), getString(R.string.singer_select), adapter);
							dialog.showCancelButton(true);
							dialog.setOnScrollListener(adapter);
							dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {					
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									if(mOnMusicActionListener != null){
										VelvanorSingerInfo singerInfo = mMusicInfo.singerList.get(position);
										mOnMusicActionListener.onSinger(singerInfo);
									}
									dialog.dismiss();
								}
							});
							dialog.show();						
						}
					}, 200);
		
				}
				else{
					if(mOnMusicActionListener != null && !mMusicInfo.singerList.isEmpty()){
						VelvanorSingerInfo singerInfo = mMusicInfo.singerList.get(0);
						mOnMusicActionListener.onSinger(singerInfo);
					}
				}				
			}

		}

	}

	/**
	 * Only runs when the open API type is neither 2 nor 3 and mCopyRightId is non-empty. The SDK
	 * is asked for a download URL, and a null result is dropped without a message.
	 */
	private void ring() {

		if (!(mApplication.getOpenApiType() == 3
				|| mApplication.getOpenApiType() == 2)
				&& !TextUtils.isEmpty(mMusicInfo.mCopyRightId)) {
			VibrateRingManagerInterface
					.queryVibrateRingDownloadUrl(getContext(),
							mMusicInfo.mCopyRightId,
							new CMMusicCallback<OrderResult>() {

								@Override
								public void operationResult(
										OrderResult paramT) {
									if (paramT != null) {
										downRing(mMusicInfo, paramT);
									}
								}
							});
		}
	}

	/**
	 * Downloads a ring copy of the song instead of the song itself, with ringListenDir pointing at
	 * the URL the SDK returned. A missing URL only shows a toast.
	 */
	private void downRing(VelvanorMusicInfo musicInfo, OrderResult paramT) {
		if (paramT == null || TextUtils.isEmpty(paramT.getDownUrl())) {
			VelvanorToast.makeText(getContext(), R.string.down_get_url_failed);
		} else {
			VelvanorMusicInfo ringInfo = VelvanorMusicInfo.copyRing(musicInfo);
			ringInfo.ringListenDir = paramT.getDownUrl();
			IDownloadEngine downloadEngine = VelvanorApplication.getApplication()
					.getDownloadEngine();
			downloadEngine.download(ringInfo);
		}
	}

	/**
	 * The path depends on the open API type. Type 2 opens CrbtOrderActivity when tCopyRightId is
	 * set. Type 3 opens UnicomCrbtOrderActivity when uCopyRightId is set. Any other type buys
	 * through the SDK when mCopyRightId is set. A missing id on any path does nothing.
	 */
	private void crbt(){
		if (mApplication.getOpenApiType() == 2) {
			if(!TextUtils.isEmpty(mMusicInfo.tCopyRightId)){
				Intent intent = new Intent(getContext(), CrbtOrderActivity.class);
				VelvanorToneInfo toneInfo = VelvanorToneInfo.converToToneInfo(mMusicInfo);
				intent.putExtra("VelvanorToneInfo", toneInfo);
				getContext().startActivity(intent);
				
			}	
		} else if (mApplication.getOpenApiType() == 3) {
			if (!TextUtils.isEmpty(mMusicInfo.uCopyRightId)) {
				Intent intent = new Intent(getContext(),
						UnicomCrbtOrderActivity.class);
				VelvanorToneInfo toneInfo = VelvanorToneInfo.converToToneInfo(mMusicInfo);
				intent.putExtra("VelvanorToneInfo", toneInfo);
				getContext().startActivity(intent);
			}
		}  else {
			if (!TextUtils.isEmpty(mMusicInfo.mCopyRightId)) {
				CMMusicCallback<OrderResult> callback = new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {
						// A null result or result code ends the callback silently.
						if (result == null || result.getResCode() == null) {
							return;
						}						

						// On "000000" the order is reported to VelvanorUserSyncManager and a toast
						// is shown. On "400003" a dialog with only an OK button leads to
						// MyCrbtActivity. Any other code goes to Common.orderRingCallback.
						if (result.getResCode().equals("000000")) {
							VelvanorToneInfo info = VelvanorToneInfo
									.converToToneInfo(mMusicInfo);
							VelvanorUserSyncManager.getInstance()
									.uploadCrbtStatistics(info);
							Toast.makeText(getContext(), "订购成功",
									Toast.LENGTH_SHORT).show();
						} else if(result.getResCode().equals("400003")){
							MessageDialog messageDialog = new MessageDialog(
									getContext(), getString(R.string.exceed_crbt_num));
							messageDialog.setCancelbtn(null);
							messageDialog.setOkbtn(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									getContext().startActivity(new Intent(getContext(), MyCrbtActivity.class));
								}
							});
							messageDialog.setModalStyle();
							messageDialog.show();
						}
						else {
							Common.orderRingCallback(result, mActivity);
						}			
					}
				};			
				
				RingbackManagerInterface.buyRingBack(getContext(), mMusicInfo.mCopyRightId, callback);
			}
		}
	}
	
	/**
	 * Dismisses before notifying, so the host's handler runs with the sheet already closed; remove
	 * follows the same order.
	 */
	private void setCover(){
		dismiss();
		if(mOnMusicActionListener != null){
			mOnMusicActionListener.onSetCover(mMusicInfo);
		}
	}
	
	private void remove(){
		dismiss();
		if(mOnMusicActionListener != null){
			mOnMusicActionListener.onRemove(mMusicInfo);
		}
	}

	/**
	 * Looks up the stored favorite record for one musicId in the background; only params[0] is
	 * read.
	 */
	private class SingleFavoriteAsyncTask extends
			AsyncTask<String, Void, SingleFavorite> {

		@Override
		protected SingleFavorite doInBackground(String... params) {
			if (params != null) {
				String musicId = params[0];
				ISingleFavoriteProvider favoriteProvider = mProviderFactory
						.getISingleFavoriteProvider();
				return favoriteProvider.getMusicFavorite(musicId);
			}
			return null;
		}

		@Override
		protected void onPostExecute(SingleFavorite result) {
			// The record is applied only if it still matches the song on show, since setMusicInfo
			// may have switched songs during the query. It must also have operation 0. Its time
			// and _id are then copied onto the song.
			if (result != null
					&& result.singleId.equals(mMusicInfo.musicId)
					&& result.operation == 0) {
				mMusicInfo.favoriteTime = result.time;
				mMusicInfo.favoriteId = result._id;
				setFavorite(true);
			}
		}

	}

	/**
	 * Does nothing until setMusicButton has created the favorite button; both the icon and the
	 * label flip together.
	 */
	private void setFavorite(boolean isFavorite) {
		if (mFavoriteBtn != null) {
			mFavoriteBtn
					.applyImage(isFavorite ? R.drawable.dlg_favorited_select
							: R.drawable.dlg_favorite_select);
			mFavoriteBtn
					.setText(isFavorite ? R.string.unfavorite : R.string.favorite);
		}		
	}
	
	/**
	 * Shared completion callback for both HTTP operations. The progress dialog is closed first,
	 * then the result is routed by comparing the operation with the two stored references. A
	 * result from neither operation only closes the dialog.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		//隐藏
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		//分发
		if(operation == mRecommendOperation){
			recommendFinished(result);
		}
		else if(operation == mVideoDetailOperation){
			getMVDetailFinished(result);
		}
	}
	
	/**
	 * A server-supplied error message is preferred, and the generic failure string is used only
	 * when none is present.
	 */
	private void recommendFinished(OperationResult result) {
		if(result.succ){
			VelvanorToast.makeText(getContext(), R.string.recommand_succ);
		}
		else{
			if(result.error != null && !TextUtils.isEmpty(result.error.msg)){
				VelvanorToast.makeText(getContext(), result.error.msg);
			}else {
				VelvanorToast.makeText(getContext(), R.string.recommand_fail);
			}	
		}
	}
	
	/**
	 * Success needs both result.succ and a VelvanorVideoInfo payload. Anything else is treated as
	 * a failure and shows the server message, or the generic video error when there is none.
	 */
	private void getMVDetailFinished(OperationResult result) {
		if(result.succ && result.data instanceof VelvanorVideoInfo){
			VelvanorVideoInfo videoInfo = (VelvanorVideoInfo) result.data;
			if(mOnMusicActionListener != null){
				mOnMusicActionListener.onMV(videoInfo);
			}
		}
		else{
			if(result.error != null && !TextUtils.isEmpty(result.error.msg)){
				VelvanorToast.makeText(getContext(), result.error.msg);
			}
			else {
				VelvanorToast.makeText(getContext(), R.string.video_get_failed);
			}
		}
	}
	
}
