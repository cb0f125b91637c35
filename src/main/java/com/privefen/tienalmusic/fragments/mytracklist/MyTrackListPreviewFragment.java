/*
 * Shows one of the signed-in user's own track lists and lets them play, edit, delete, publish,
 * recommend, share and discuss it. onBaseFragmentLoad reads the base TrackList from saved state or
 * arguments, then calls loadTrackList. That call either fetches the detail over HTTP, when the
 * list is flagged isNeedDownDetail and a user id exists, or reads the local provider on a
 * background task. Both paths end in getTrackListFinished(TrackList), which sets mTrackList,
 * builds the adapter and fills the header, publish button and popup menu. Every HTTP operation
 * reports to onHttpOperationFinished, which routes by comparing the operation with the field that
 * started it, while provider changes for this list's _id post MSG_REFRESH_LOCAL_DATA so the reload
 * runs on the handler.
 */
package com.privefen.tienalmusic.fragments.mytracklist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.privefen.tienalmusic.AddToTrackListActivity;
import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.TrackListBatchActivity;
import com.privefen.tienalmusic.TrackListEditActivity;
import com.privefen.tienalmusic.adapters.CustomAdapterHelper;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.db.DataManager;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.dialog.PopMenu;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.statistics.TrackListStatisticsInfoOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListRecommendOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserCancelPublishTrackListOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserDeleteTrackListOperation;
import com.privefen.tienalmusic.http.operation.tracklist.UserTrackListDetailOperation;
import com.privefen.tienalmusic.http.result.TrackListStatistics;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ListActionBar;
import com.privefen.tienalmusic.views.ListActionView;
import com.privefen.tienalmusic.views.ListOperationHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

/**
 * Serves as its own adapter helper, click listener, handler holder, provider observer and HTTP
 * listener, so every callback lands on this instance and works on the shared mTrackList and
 * mBaseTrackList fields.
 */
public class MyTrackListPreviewFragment extends BaseListZoomFragment implements
		CustomAdapterHelper, View.OnClickListener, WeakHandler.WeakHandlerHolder, DataChangeObserver,
		OnDataClickListener, AdapterView.OnItemClickListener,HttpOperationListener {
	/**
	 * Action id given to the title bar's custom action; onTitleCustom compares against it to open
	 * the popup menu.
	 */
	private static final int TITLE_EDIT_ITEM = 109;

	/**
	 * Request code used when starting TrackListEditActivity from edit().
	 */
	private static final int REQUEST_EDIT = 999;
	
	/**
	 * What the track-change receiver registered in onBaseFragmentLoad sends; handleMessage answers
	 * it by redrawing the adapter rows.
	 */
	private static final int MSG_TRACK_PLAY_CHANGED = 1023;
	
	/**
	 * Posted from onDataChanged so the provider reload runs through the weak handler rather than
	 * inside the observer callback.
	 */
	private static final int MSG_REFRESH_LOCAL_DATA = 1092;
	
	/**
	 * Filled lazily by getOperationBarHeight; 0 means the dimension has not been read yet.
	 */
	private int mOperationBarHeight = 0;
	
	private TrackListAdapter mTrackListAdapter = null;
	
	private ListOperationHeaderView mOperationHeaderView = null;

	private ListActionBar mListActionBar = null;

	private ListActionView mListActionView = null;

	private WeakHandler mWeakHandler = null;

	/**
	 * Fully loaded list bound to the adapter; null until getTrackListFinished gets a non-null
	 * result, which is why the title actions return early before then.
	 */
	private TrackList mTrackList = null;

	private ITrackListProvider mTrackListProvider = null;

	/**
	 * Kept so onDestroy can cancel a provider read that is still pending.
	 */
	private AsyncTask mGetTrackListTask = null;

	private MusicActionDialog mMusicActionDialog = null;

	private UserTrackListDetailOperation mDetailOperation = null;
	
	/**
	 * Id of the signed-in user; when empty, loading and deleting take their local-only paths.
	 * publish() overwrites it with getUserId_2().
	 */
	private String mUserId = null;

	/**
	 * List taken from arguments or saved state; its _id keys every provider call, and it, not the
	 * loaded mTrackList, is what onSaveInstanceState stores.
	 */
	private TrackList mBaseTrackList = null;
	
	/**
	 * Built on the first edit tap and reused; afterwards only its publish item at id 3 changes,
	 * through updatePopMenuPublishItem.
	 */
	private PopMenu mPopMenu = null;

	private UserDeleteTrackListOperation mDeleteTrackListOperation = null;
	
	/**
	 * Shared by delete, cancel-publish and recommend; each finish handler dismisses it if it is
	 * still showing.
	 */
	private ProgressDialog mProgressDialog = null;
	
	private VelvanorTextView mPublishButton = null;
	
	private TrackListStatisticsInfoOperation mStatisticsInfoOperation = null;
	
	/**
	 * Creator made from the stored user info; setTrackListBaseData shows it in the header until
	 * statistics replace it with mTrackList.creator.
	 */
	private com.privefen.tienalmusic.data.Creator mCreator = null;
	
	private UserCancelPublishTrackListOperation mCancelPublishTrackListOperation = null;
	
	private TrackListRecommendOperation mTrackListRecommendOperation = null;
 	
	private DataManager mDataManager = null;

	/**
	 * Stores the list under the "TrackList" key, the same key onBaseFragmentLoad and
	 * onSaveInstanceState use.
	 */
	public static MyTrackListPreviewFragment newInstance(TrackList trackList) {
		MyTrackListPreviewFragment f = new MyTrackListPreviewFragment();
		Bundle args = new Bundle();
		args.putSerializable("TrackList", trackList);
		f.setArguments(args);

		return f;
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		// The action views are built before any data exists; their initListActionBar call runs
		// setTrackListBaseData, which does nothing while mTrackList is null.
		createOperationView();
		createCustomTopView();

		mWeakHandler = new WeakHandler(this);
		registerTrackChangedReceiver(mWeakHandler, MSG_TRACK_PLAY_CHANGED);
		
		// Saved state wins over the arguments so a recreated fragment reloads the same list; a
		// missing or non-TrackList value leaves mBaseTrackList null and the activity is finished
		// below.
		Serializable serializable = savedInstanceState != null ? savedInstanceState
				.getSerializable("TrackList")
				: (getArguments() != null ? getArguments().getSerializable(
						"TrackList") : null);

		if (serializable instanceof TrackList) {
			mBaseTrackList = (TrackList) serializable;
		}
		// Without stored user info mUserId stays null and mCreator stays null, which sends
		// loadTrackList and doDeleteTrackList down their local paths.
		UserInfo userInfo = VelvanorPreferencesSetting.getInstance().getUserInfo();
		if(userInfo != null){
			mUserId = userInfo.id;
			mCreator = com.privefen.tienalmusic.data.Creator.createWithUserInfo(userInfo);
		}


		// Finishing here, before the provider and views are wired, lets the remaining methods rely
		// on mBaseTrackList being non-null.
		if (mBaseTrackList == null) {
			velvanorToast(R.string.data_error);
			getActivity().finish();
			return;
		}
		VelvanorTitleView titleView = getVelvanorTitleView();
		if (titleView != null) {
			titleView.addCustomAction(getString(R.string.edit), TITLE_EDIT_ITEM);
		}

		mDataManager = DataManager.getInstance();
		View view = View.inflate(getActivity(), R.layout.publish_state_view, null);
		addMidHeaderContainer(view);
		mPublishButton = (VelvanorTextView) view.findViewById(R.id.publish_view_state_tv);
		mTrackListProvider = ProviderFactory.getInstance()
				.getITrackListProvider();
		// Paired with the unregister in onDestroy; onDataChanged filters notifications by this
		// list's _id.
		mTrackListProvider.registerDataSetObserver(this);
		setOnItemClickListener(this);
		setListViewDivider(R.drawable.list_divider_music);

		loadTrackList();
	}
	
	/**
	 * Maps publishState to the button's text, background and clickability. Only states 0 and 3
	 * attach this fragment as click listener, and onClick then opens the publish dialog or the
	 * failure message; a value outside 0 to 4 leaves the button unchanged apart from the padding
	 * reset.
	 */
	private void showPublishState(){
		if(mTrackList != null){
			switch (mTrackList.publishState) {
			case 2:
			case 4:
				mPublishButton.setBackgroundResource(R.drawable.publish_done_bg);
				mPublishButton.setText(getResources().getString(R.string.tracklist_has_published));
				mPublishButton.setClickable(false);
				break;
			case 0:
				mPublishButton.setText(getResources().getString(R.string.tracklist_not_publish));
				mPublishButton.setBackgroundResource(R.drawable.publish_local_bg);
				mPublishButton.setOnClickListener(this);
				break;
			case 1:
				mPublishButton.setText(getResources().getString(R.string.tracklist_publishing));
				mPublishButton.setBackgroundResource(R.drawable.publish_ing_bg);
				mPublishButton.setClickable(false);
				break;
			case 3:
				mPublishButton.setText(getResources().getString(R.string.tracklist_publish_faile));
				mPublishButton.setBackgroundResource(R.drawable.publish_failed_bg);
				mPublishButton.setOnClickListener(this);
				break;
			}
			
			// Done after each branch because setBackgroundResource can replace the view's padding
			// with the new drawable's padding.
			mPublishButton.resetPadding();
		}
	}

	@Override
	public void onTitleRightClick() {
		// Sharing needs a loaded list; share() additionally requires a remoteId.
		if(mTrackList != null){
			share();
		}		
	}
	
	@Override
	public void onTitleCustom(int actionItem) {
		
		if(mTrackList == null){
			return;
		}
		
		switch (actionItem) {
		case TITLE_EDIT_ITEM:
			// Item ids 0 to 3 match the positions tested in the click listener below; publishTitle
			// reflects the state at first open and updatePopMenuPublishItem keeps it current
			// later.
			if(mPopMenu == null){
				mPopMenu = new PopMenu(getActivity());
				
				String publishTitle = mTrackList.isInPublish() ? getString(R.string.cancel_publish) : getString(R.string.publish);
				mPopMenu.addItem(getString(R.string.modify), R.drawable.ic_menu_edit, 0)
				.addItem(getString(R.string.add_music), R.drawable.ic_menu_add, 1)
				.addItem(getString(R.string.delete), R.drawable.ic_menu_del, 2)
				.addItem(publishTitle, R.drawable.ic_menu_publish, 3).build();
				
				mPopMenu.setOnMenuItemClickListener(new PopMenu.OnMenuItemClickListener() {
					
					@Override
					public void onItemClick(int position) {
						if(position == 0){
							edit();
						}else if(position == 1){
							addMusic();
						}else if(position == 2){
							delete();
						}else if(position == 3){
							publish();
						}
					}
				});
				
				mPopMenu.showAtRight(getVelvanorTitleView());
			}else if(!mPopMenu.isShow()){
				mPopMenu.showAtRight(getVelvanorTitleView());
			}
			break;			

		default:
			break;
		}
	}
	
	/**
	 * Called after each load and publish-state change so item 3 toggles between publish and cancel
	 * publish; it reads mTrackList directly, so it runs only once the list is loaded.
	 */
	private void updatePopMenuPublishItem(){
		if(mPopMenu != null){
			String publishTitle = mTrackList.isInPublish() ? getString(R.string.cancel_publish) : getString(R.string.publish);
			mPopMenu.resetItem(publishTitle, R.drawable.ic_menu_publish, 3);
		}
	}

	/**
	 * For a logged-out user, or a list not flagged isNeedDownDetail, the local copy is read by
	 * _id; otherwise the server detail is fetched and later synced into the provider. Both routes
	 * finish in a getTrackListFinished overload, and this method doubles as the retry action of
	 * the failure face.
	 */
	private void loadTrackList() {
		showLoadingView(true);
		if (mBaseTrackList != null) {
			if (mBaseTrackList.isNeedDownDetail
					&& !TextUtils.isEmpty(mUserId)) {
				mDetailOperation = UserTrackListDetailOperation
						.create(mUserId, mBaseTrackList.remoteId);
				mDetailOperation.addOperationListener(this);
				mDetailOperation.start();
			} else {
				mGetTrackListTask = new GetTrackListAsyncTask();
				VelvanorApplication.executeAsyncTask(mGetTrackListTask, mBaseTrackList._id);
			}
		}
	}
	
	/**
	 * 检查本地歌单是否正确
	 * @param trackList
	 * @return true: 歌单有问题需要刷新； false：歌单正常不需要刷新
	 */
	private boolean checkMusic(TrackList trackList){
		// Counts the ids that DataManager resolves locally; any id missing locally makes the
		// totals differ, e.g. 6 ids with 5 found returns true.
		int localCount = 0;
		String[] ids = trackList.getMusicIds();
		if(ids != null){
			for (String id : ids) {
				if(mDataManager.getMusicInfo(id) != null){
					localCount++;
				}
			}
		}
		if(ids.length != localCount){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Unlike loadTrackList this always reads the provider, because the change that triggers it,
	 * MSG_REFRESH_LOCAL_DATA, is already stored locally.
	 */
	private void refreshTrackList(){
		showLoadingView(true);
		mGetTrackListTask = new GetTrackListAsyncTask();
		VelvanorApplication.executeAsyncTask(mGetTrackListTask, mBaseTrackList._id);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the base list is saved; the loaded contents are rebuilt from its _id when the
		// fragment is recreated.
		if (mBaseTrackList != null) {
			outState.putSerializable("TrackList", mBaseTrackList);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		loadTrackList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Every operation this fragment can start is cancelled here, so no finish callback reaches
		// it after destruction through a running request.
		cancelOperationIfRunning(mDetailOperation);
		cancelOperationIfRunning(mStatisticsInfoOperation);
		cancelOperationIfRunning(mDeleteTrackListOperation);
		cancelOperationIfRunning(mCancelPublishTrackListOperation);
		cancelOperationIfRunning(mTrackListRecommendOperation);

		unregisterTrackChangedReceiver();

		if (mTrackListProvider != null) {
			mTrackListProvider.unregisterDataSetObserver(this);
		}

		// Clearing the field after cancelling means a later check sees no task at all.
		VelvanorApplication.cancelAsyncTaskIfRunning(mGetTrackListTask);
		mGetTrackListTask = null;
	}

	@Override
	protected View getOperationView() {
		// Created lazily because the base class may ask for this view before onBaseFragmentLoad
		// has built it.
		if (mListActionBar == null) {
			createOperationView();
		}
		return mListActionBar;
	}

	/**
	 * Builds total_music_1 + num + total_music_2, e.g. 12 gives the count 12 between the two
	 * resource strings, and writes it to both the bar inside the top view and the separate
	 * operation bar so they match.
	 */
	public void setTotalTrackNum(int num) {
		String totalNumStr = getResources().getString(R.string.total_music_1)
				+ num + getResources().getString(R.string.total_music_2);
		if (mListActionView != null) {
			mListActionView.getListActionBar().setInfoText(totalNumStr);
		}
		if (mListActionBar != null) {
			mListActionBar.setInfoText(totalNumStr);
		}
	}

	public void setListTopInfoTitle(String title) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setTitle(title);
		}
	}

	public void setListTopInfoText(String text) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setInfoText(text);
		}
	}

	public void setListTopInfoTag(String tag) {
		if (mListActionView != null) {
			mListActionView.getListInfoView().setTagText(tag);
		}
	}

	/**
	 * 创建自定义头部UI
	 */
	private void createCustomTopView() {
		// Lazily created and reused; handleMessage nulls it before a refresh so getCustomTopView
		// builds a fresh one.
		if (mListActionView == null) {
			mListActionView = new ListActionView(getActivity());
			initListActionBar(mListActionView.getListActionBar());
		}
	}

	private void createOperationView() {
		if (mListActionBar == null) {
			mListActionBar = new ListActionBar(getActivity(), 1);
			initListActionBar(mListActionBar);
		}
	}

	private void initListActionBar(ListActionBar listActionBar) {
		if (listActionBar != null) {
			// The indices 0 and 1 given here come back as view tags in onClick, where 0 runs
			// batchAction and 1 runs batchPlay.
			listActionBar.setBatchActionClickListener(0, this);
			listActionBar.setBatchPlayClickListener(1, this);
			
			// Fills the header if the list is already loaded; before the first load this has no
			// effect.
			setTrackListBaseData();
		}
	}


	@Override
	protected View getHeaderBottomView() {
		// Click types route as 0 to discuss, 1 to favorite and 4 to recommend; only button 4 is
		// added here, while the setters further down relabel buttons 0, 1 and 4 with counts.
		if (mOperationHeaderView == null) {
			mOperationHeaderView = new ListOperationHeaderView(getActivity());
			mOperationHeaderView.addButton(4, 
					getString(R.string.recommand));
			mOperationHeaderView.setOnDataClickListener(new OnDataClickListener() {
				
				@Override
				public void onDataClick(View view, int type, Object data) {
					if(type == 0){
						discuss();
					}else if(type == 1){
						favorite();
					}else if(type == 4){
						recommendTrackList(mTrackList);
					}
				}
			});
		}
		return mOperationHeaderView;
	}
	
	/**
	 * Recommending needs a list that isInPublish; otherwise a modal dialog offers publish()
	 * instead and nothing is sent. For a list in publishing, its recommend JSON is encoded and
	 * posted, and recommendFinished dismisses the progress dialog.
	 */
	private void recommendTrackList(TrackList trackList){
		if(trackList != null && !trackList.isInPublish()){
			MessageDialog messageDialog = new MessageDialog(getActivity(), getString(R.string.tracklist_recommend_tip));
			messageDialog.setCancelbtn(null).setOkbtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					publish();
				}
			}).setModalStyle().show();
			return;
		}
		
		if(trackList != null){
			try {
				mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在推荐...", false, true);
				mTrackListRecommendOperation = TrackListRecommendOperation.create(TrackList.encodeRecommendJson(trackList).toString());
				mTrackListRecommendOperation.addOperationListener(this);
				mTrackListRecommendOperation.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected int getListViewHeightBasedOnChildren() {
		// Operation bar plus one fixed row per track, e.g. a 48 px bar and 10 tracks of 60 px give
		// 648 px.
		return getOperationBarHeight() 
				+ getMusicCount() * getResources().getDimensionPixelSize(R.dimen.track_item_height);
	}

	@Override
	protected int getOperationBarHeight() {
		// The dimension is read once and reused; a real height of 0 would simply be read again on
		// each call.
		if (mOperationBarHeight == 0) {
			mOperationBarHeight = getResources().getDimensionPixelSize(
					R.dimen.musictopbar_height);
		}
		return mOperationBarHeight;
	}

	@Override
	public View getCustomTopView(ListAdapter adapter, ViewGroup container) {
		if (mListActionView == null) {
			createCustomTopView();
		}
		return mListActionView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// Forwards scroll state so the adapter can react to scrolling as well as the base class.
		if (mTrackListAdapter != null) {
			mTrackListAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (mTrackListAdapter != null) {
			mTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first two adapter positions come before the tracks, so 2 is subtracted to get a
		// musicList index, e.g. position 3 plays track 1 while positions 0 and 1 are ignored.
		position = position - 2;
		if (position >= 0 && position < getMusicCount()) {
			addToPlayList(position, view);
		}
	}

	@Override
	public void onDataClick(View view, int weight, Object data) {
		// Only music rows open the dialog; it is created once and reused, and since this fragment
		// is its listener its actions come back to onRemove and onSetCover.
		if (data instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo info = (VelvanorMusicInfo) data;
			if(mMusicActionDialog == null){
				mMusicActionDialog = new MusicActionDialog(getActivity());
				mMusicActionDialog.setOnMusicActionListener(this);
			}
			mMusicActionDialog.setMusicInfo(info, currModuleType(), true, true);
			mMusicActionDialog.show();
		}
	}

	@Override
	public void onRemove(VelvanorMusicInfo info) {
		// A published list must keep more than five tracks: with 5 or fewer, removal is refused
		// with both a toast and a dialog.
		if(mTrackList.isPublished() && mTrackList.musicList.size() <= 5){
			velvanorToast(R.string.tracklist_delete_music_less_hint);
			MessageDialog messageDialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.tracklist_delete_music_less_hint));
			messageDialog.show();
			return;
		}
		
		ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
		list.add(info);
		// The view is not changed here; onDataChanged reloads the list when the provider reports a
		// change for this _id.
		mTrackListProvider.removeMusic(mTrackList._id, list);
	}

	@Override
	public void onClick(View view) {
		// The publish button reacts only in states 0 and 3, the two where showPublishState
		// attached this listener.
		if(view == mPublishButton){
			if(mTrackList.publishState == 0){
				showPublishDialog();
			}else if(mTrackList.publishState == 3){
				showPublishErrorMsg();
			}
			
		}else if (view.getTag() instanceof Integer) {
			// Tags come from initListActionBar: 0 opens the batch editor and 1 plays the whole
			// list.
			switch ((Integer) view.getTag()) {
			case 0:
				batchAction();
				break;
			case 1:
				batchPlay();
				break;
			}
		}
	}
	
	/**
	 * Falls back to unknown_error when no message exists and appends " code:" plus the code when
	 * present, e.g. message "timeout" with code "500" gives "timeout code:500".
	 */
	private void showPublishErrorMsg(){
		String publishFailMsg = mTrackList.publishFailMsg;
		if(TextUtils.isEmpty(publishFailMsg)){
			publishFailMsg = getString(R.string.unknown_error);
		}
		
		if(!TextUtils.isEmpty(mTrackList.publishFailCode)){
			publishFailMsg += " code:" + mTrackList.publishFailCode;
		}
		MessageDialog messageDialog = new MessageDialog(getActivity(), getString(R.string.prompt), publishFailMsg);
		messageDialog.show();
	}

	private void edit() {
		Intent intent = new Intent(getActivity(), TrackListEditActivity.class);
		intent.putExtra("trackListId", mBaseTrackList._id);
		// Keyed by the base list's _id; the edits reach this screen through the provider's change
		// notification rather than onActivityResult.
		startActivityForResult(intent, REQUEST_EDIT);
	}

	private void delete() {
		final MessageDialog messageDialog = new MessageDialog(getActivity(),
				getString(R.string.prompt),
				getString(R.string.tracklist_delete_hint));
		messageDialog.setOkbtn(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissed first so the progress dialog opened by doDeleteTrackList is the only
				// one on screen.
				messageDialog.dismiss();
				doDeleteTrackList();
			}
		}).setCancelbtn(null).show();

	}

	/**
	 * A running delete blocks a second one. With a user id the server delete goes first and the
	 * local row is removed only in deleteTrackListFinished on success; without one the provider
	 * deletes directly and the screen closes on success.
	 */
	private void doDeleteTrackList() {
		if (mDeleteTrackListOperation != null
				&& mDeleteTrackListOperation.isRunning()) {
			velvanorToast(R.string.loading_wait);
			return;
		}

		if (!TextUtils.isEmpty(mUserId)) {
			mProgressDialog = ProgressDialog.show(getActivity(), "提示",
					"正在操作，请稍后...", false, false);
			mDeleteTrackListOperation = UserDeleteTrackListOperation.create(
					mUserId, mTrackList.remoteId);
			mDeleteTrackListOperation.addOperationListener(this);
			mDeleteTrackListOperation.start();

		} else {
			if (mTrackListProvider.delete(mTrackList._id)) {
				velvanorToast(R.string.del_succ);
				onTitleBackClick();
			} else {
				velvanorToast(R.string.del_fail);
			}
		}
	}

	private void batchAction() {
		if (getMusicCount() > 0) {
			Intent intent = new Intent(getActivity(),
					TrackListBatchActivity.class);
			// Passes the whole music list with type 10, the same module type currModuleType
			// returns.
			intent.putExtra("musicList", mTrackList.musicList);
			intent.putExtra("id", mTrackList._id);
			intent.putExtra("type", 10);
			startActivity(intent);
		}
	}

	private int getMusicCount() {
		// Returns 0 before loading or when the list has no music, so height, batch and click code
		// can call it at any time.
		if(mTrackList != null && mTrackList.musicList != null){
			return mTrackList.musicList.size();
		}else{
			return 0;
		}
	}

	private void batchPlay() {
		if (getMusicCount() > 0) {
			addToPlayList(0, null);
		}
	}

	protected void addToPlayList(int position, View from) {
		// The range check turns an out-of-range index into a no-op; from is null when called from
		// batchPlay.
		if (mTrackList != null && mTrackList.musicList != null
				&& position >= 0 && position < mTrackList.musicList.size()) {
			VelvanorApplication.getApplication().addPlayList(mTrackList.musicList,
					position);
			VelvanorApplication.startMusicTagAnimation(from);
		}
	}
	
	@Override
	public void share(){
		// Lists without a remoteId cannot be shared and get the not-published toast; a null
		// ShareInfo gets the unable-to-share toast instead.
		if(mTrackList == null || TextUtils.isEmpty(mTrackList.remoteId)){
			velvanorToast(R.string.track_list_share_not_publish);
			return ;
		}
		ShareInfo share = ShareInfo.create(mTrackList);
		if(share != null){
			WebShareDialog shareDialog = new WebShareDialog(getActivity());
			shareDialog.setShareInfo(share);
			shareDialog.show();
		}else{
			velvanorToast(R.string.track_list_unable_share);
		}
		
	}
	
	protected void discuss(){
		// Discussion is keyed by remoteId with module type 10; lists without a remoteId get a
		// toast instead of opening DiscussActivity.
		if(mTrackList != null && !TextUtils.isEmpty(mTrackList.remoteId)){
			DiscussObject object = new DiscussObject();
			object.moduleType = 10;
			object.id = mTrackList.remoteId;
			object.imgUrl = mTrackList.getListImageUrl();
			object.title = mTrackList.title;
			object.subTitle = mTrackList.creator.nickName;
			object.isVip = mTrackList.creator.isVip;
			Intent intent = new Intent(getActivity(),DiscussActivity.class);
			intent.putExtra("DiscussObject", object);
			startActivity(intent);
		}else{
			velvanorToast(R.string.track_list_discuss_not_publish);
		}
		
	}
	
	protected void favorite(){
		
	}

	@Override
	public void handleMessage(Message msg) {
	  // Runs on the handler's thread; the refresh branch nulls mListActionView so getCustomTopView
	  // builds a new top view for the reloaded data.
	  switch (msg.what) {
		  case MSG_TRACK_PLAY_CHANGED:
			if(mTrackListAdapter != null){
				mTrackListAdapter.notifyDataSetChanged();
			};
			  break;
		  case MSG_REFRESH_LOCAL_DATA:
			  mListActionView = null;
			  refreshTrackList();
			  break;
		  default:
			  break;
	  }
	}

	/**
	 * Reads the provider off the main thread; onPostExecute hands even a null result to
	 * getTrackListFinished, which then shows the failure face.
	 */
	private class GetTrackListAsyncTask extends
			AsyncTask<Integer, Void, TrackList> {

		@Override
		protected TrackList doInBackground(Integer... params) {
			int trackListId = params[0];
			return mTrackListProvider.getTrackList(trackListId);
		}

		@Override
		protected void onPostExecute(TrackList result) {
			getTrackListFinished(result);
		}
	}

	private void getTrackListFinished(TrackList result) {
		if (result != null) {
			mTrackList = result;
			// A null musicList becomes empty, so the adapter and getMusicCount see 0 tracks, and
			// an empty list gets the placeholder view sized by
			// track_list_none_music_hint_view_height.
			if (mTrackList.musicList == null) {
				mTrackList.musicList = new ArrayList<VelvanorMusicInfo>();
			}
			if(mTrackList.musicList.size() == 0){
				View noneMusicView = View.inflate(getActivity(), R.layout.tracklist_none_music_view, null);
				addListNoneView(noneMusicView, getResources().getDimensionPixelSize(R.dimen.track_list_none_music_hint_view_height));
			}else{
				removeListNoneViewIfHas();
			}
			// A new adapter is built on every load, including each provider refresh, so it always
			// wraps the current musicList.
			mTrackListAdapter = new TrackListAdapter(getActivity(), true, this, result.musicList);
			mTrackListAdapter.setOnDataClickListener(this);
			setAdapter(mTrackListAdapter);
			setTrackListBaseData();
			showLoadingView(false);
			showPublishState();
			
			//未发布的歌单提示发布
			if(mTrackList.publishState == 0 || mTrackList.publishState == 3){
				// showPublishDialog calls setCheckTracklist, so this flag stops the automatic
				// prompt from recurring once it reads as checked; the prompt also needs at least 5
				// tracks, the minimum checkTrackList enforces.
				boolean isChecked = VelvanorPreferencesSetting.getInstance().getCheckedTracklistStatus();
				if(result.musicList.size() >= 5 && !isChecked){
					showPublishDialog();
				}
			}
			
			//获取统计数据
			if(!TextUtils.isEmpty(mTrackList.remoteId)){
				// Statistics exist only for lists known to the server, i.e. with a remoteId; the
				// reply arrives in getTrackListStatisticsInfoFinished.
				getTrackListStatisticsInfo(mTrackList.remoteId);
			}
			// Refreshes the popup's publish item in case the menu was opened before this load.
			updatePopMenuPublishItem();
		} else {
			showFailureFace(R.string.data_error);
		}
	}
	
	private void getTrackListStatisticsInfo(String trackListId){
		// Replacing the field means a reply to an earlier statistics request no longer matches in
		// onHttpOperationFinished and is ignored.
		mStatisticsInfoOperation = TrackListStatisticsInfoOperation.create(trackListId);
		mStatisticsInfoOperation.addOperationListener(this);
		mStatisticsInfoOperation.start();
	}
	
	private void getTrackListStatisticsInfoFinished(OperationResult result){
		// Server counts overwrite those set by setTrackListBaseData, and the header creator
		// switches from mCreator to mTrackList.creator.
		if(result != null && (result.data instanceof TrackListStatistics)){
			TrackListStatistics statistics = (TrackListStatistics) result.data;
			setDiscussNum(statistics.discussNum);
			setFavorite(statistics.favoriteNum);
			setCreator(mTrackList.creator, statistics.listenNum);
			setRecommend(statistics.recommendNum);
		}
	}
	
	private void setCreator(com.privefen.tienalmusic.data.Creator creator,int listenNum){
		if(mOperationHeaderView != null){
			if (getActivity() != null) {
				mOperationHeaderView.setCreator(creator,listenNum);
			}
		}
	}
	
	protected void setDiscussNum(int discussNum){
		// Only positive counts relabel the button, e.g. 3 gives the discuss string followed by
		// "(3)"; the getActivity check skips the update once detached, since getString needs an
		// attached context.
		if(discussNum > 0 && mOperationHeaderView != null){
			if (getActivity() != null) {
				String discuss = getString(R.string.discuss) + "(" + discussNum + ")";
				mOperationHeaderView.setButtonText(0, discuss);
			}
		}
	}
	
	protected void setFavorite(int favoriteNum){
		if(mOperationHeaderView != null){
			// Same rule as setDiscussNum, but also swaps button 1's image to the selected favorite
			// drawable.
			if (getActivity() != null && favoriteNum > 0) {
				String favorite = getString(R.string.favorite) + "(" + favoriteNum + ")";
				mOperationHeaderView.setButtonImgText(1, R.drawable.operation_favorite_select, favorite);
			}
		}
	}
	
	protected void setRecommend(int recommendNum){
		if(mOperationHeaderView != null){
			// Only positive counts relabel button 4; a count of 0 keeps the plain recommand label
			// added in getHeaderBottomView.
			if (getActivity() != null && recommendNum > 0) {
				String recommand = getString(R.string.recommand) + "(" + recommendNum + ")";
				mOperationHeaderView.setButtonText(4, recommand);
			}
		}
	}

	private void setTrackListBaseData() {
		if (mTrackList != null) {
			// Empty image or title fields leave the header as it was rather than clearing it.
			if(!TextUtils.isEmpty(mTrackList.imgUrl)){
				setHeaderImagePath(mTrackList.imgUrl);
			}
			if(!TextUtils.isEmpty(mTrackList.title)){
				setTitle(mTrackList.title);
				setListTopInfoTitle(mTrackList.title);	
			}
			
			// The description is the intro, or no_intro when empty, followed when createTime is
			// positive by two "<br>" tags and the founded date.
			String desc = mTrackList.introduce;
			if (TextUtils.isEmpty(desc)) {
				desc = getString(R.string.no_intro);
			}
			if (mTrackList.createTime > 0) {
				desc += "<br><br>"
						+ getResources().getString(R.string.tracklist_founded)
						+ Common.converDayTime(new Date(mTrackList.createTime));
			}
			setListTopInfoText(desc);
			setListTopInfoTag(mTrackList.labels);
			setTotalTrackNum(getMusicCount());
			setCreator(mCreator, mTrackList.listenNum);
			setFavorite(mTrackList.favoriteNum);
			setRecommend(mTrackList.recommendNum);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int currModuleType() {
		// Module type 10 is shared with the batch editor intent and the discuss object.
		return 10;
	}

	@Override
	public void onDataChanged(int id, int arg1, Object arg2) {
		// Notifications for other lists are ignored; the reload is posted instead of run here.
		if (mTrackList != null) {
			if (id == mTrackList._id) {
				mWeakHandler.sendEmptyMessage(MSG_REFRESH_LOCAL_DATA);
			}
		}
	}

	@Override
	public void onSetCover(VelvanorMusicInfo info) {
		// The observer is removed around the update so a change notification raised by it does not
		// trigger a full reload; the header image is updated directly instead.
		mTrackListProvider.unregisterDataSetObserver(this);
		if (!mTrackListProvider.updateTrackListImage(mTrackList._id,
				info.getMusicDetailImgUrl())) {
			toast(R.string.cover_set_fail);
		} else {
			mTrackList.imgUrl = info.getMusicDetailImgUrl();
			setHeaderImagePath(mTrackList.imgUrl);
		}
		mTrackListProvider.registerDataSetObserver(this);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Dispatch is by identity, so a finished operation no longer held in its field matches no
		// branch and is dropped.
		if (operation == mDetailOperation) {
			getTrackListFinished(result);
		} else if (operation == mDeleteTrackListOperation) {
			deleteTrackListFinished(result);
		}else if(operation == mStatisticsInfoOperation){
			getTrackListStatisticsInfoFinished(result);
		}else if (operation == mCancelPublishTrackListOperation) {
			cancelPublishTrackListFinished(result);
		}else if(operation == mTrackListRecommendOperation){
			recommendFinished(result);
		}
	}
	
	private void recommendFinished(OperationResult result){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		
		// Success or failure, the progress dialog is already gone; a server message is preferred
		// over the generic recommand_fail text.
		if (result.succ) {
			VelvanorToast.makeText(getActivity(), R.string.recommand_succ);
		}else{
			if(result.error != null && !TextUtils.isEmpty(result.error.msg)){
				VelvanorToast.makeText(getActivity(), result.error.msg);
			}else{
				VelvanorToast.makeText(getActivity(), R.string.recommand_fail);
			}
		}
	}

	private void cancelPublishTrackListFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		if (result.succ) {
			velvanorToast(R.string.cancel_publish_succ);
			// On success result.data holds the publish time as a Long; the provider row returns to
			// state 0 with empty failure fields and the in-memory list is updated to match.
			long publishTime = (Long) result.data;
			mTrackListProvider.updatePublishState(mTrackList._id,
					0, publishTime, "", "");
			mTrackList.publishState = 0;
			updatePopMenuPublishItem();
		} else {
			showError(null, result, R.string.cancel_publish_failed);
		}
	}

	/**
	 * A remote list is given the local _id before syncTrackList, so the synced record and later
	 * provider calls use the same key as mBaseTrackList. Errors prefer the server message and fall
	 * back to operation_fail.
	 */
	private void getTrackListFinished(OperationResult result) {
		if (result.succ) {
			if (result.data instanceof TrackList) {
				TrackList trackList = (TrackList) result.data;
				trackList._id = mBaseTrackList._id;
				mTrackListProvider.syncTrackList(trackList);
				getTrackListFinished(trackList);
			} else {
				showFailureFace(R.string.data_error);
				velvanorToast(R.string.data_error);
			}
		} else if (result.error != null && result.error.msg != null) {
			showFailureFace(result.error.msg);
			velvanorToast(result.error.msg);
		} else {
			showFailureFace(R.string.operation_fail);
			velvanorToast(R.string.operation_fail);
		}
	}

	private void deleteTrackListFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ) {
			// The local row is removed only after the server confirms, so a failed request leaves
			// the list on the device.
			mTrackListProvider.delete(mTrackList._id);
			velvanorToast(R.string.del_succ);
			onTitleBackClick();
		} else if (result.error != null && result.error.msg != null) {
			velvanorToast(result.error.msg);
		} else {
			velvanorToast(R.string.del_fail);
		}
	}
	
	private void publish(){
		// A list already in publishing gets a confirm dialog that leads to cancelPublish instead.
		if(mTrackList.isInPublish()){
			MessageDialog messageDialog = new MessageDialog(getActivity(), getResources().getString(R.string.cancel_publish_confirm));
			messageDialog.setCancelbtn(null).setOkbtn(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					cancelPublish();
				}
			}).show();
			return;
		}
		
		// The user id is re-read at publish time, and an empty one sends the user to LoginActivity
		// without publishing.
		mUserId = VelvanorApplication.getApplication().getUserId_2();
		if(TextUtils.isEmpty(mUserId)){
			velvanorToast(R.string.publish_must_login);
			
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			
		}else {
			// Only states 0 and 3 publish, and only with network and a passing checkTrackList; the
			// provider state is set to 1 before the sync manager is asked to publish, and a failed
			// state update aborts with a toast.
			if (mTrackList.publishState == 0 || mTrackList.publishState == 3) {
				if (VelvanorApplication.getApplication().isNetWorkAvailable()) {
					if(checkTrackList()){
						if(mTrackListProvider.updatePublishState(mTrackList._id, 1, 0, "", "")){
							VelvanorUserSyncManager.getInstance().publishTrackList(mTrackList._id);
							MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt),getString(R.string.tracklist_publish_hint));
							dialog.show();
						}else{
							velvanorToast(R.string.tracklist_publish_failed);
						}
					}
				} else {
					velvanorToast(R.string.network_not_available);
				}
			}
			
		}
		
	}
	
	private void cancelPublish(){
		// Without a remoteId, without a user id, or with uploadState other than 2 or 4, cancelling
		// is local only: the provider state goes back to 0 and the sync manager is told. Otherwise
		// the server is asked, and cancelPublishTrackListFinished completes it.
		if(TextUtils.isEmpty(mTrackList.remoteId) || TextUtils.isEmpty(mUserId) || 
				!(mTrackList.uploadState == 2 || mTrackList.uploadState == 4)){
			if(mTrackListProvider.updatePublishState(mTrackList._id, 0, 0, "", "")){
				VelvanorUserSyncManager.getInstance().cancelPublishTrackList(mTrackList._id);
				velvanorToast(R.string.cancel_publish_succ);
				mTrackList.publishState = 0;
				updatePopMenuPublishItem();
			}
		}else{
			mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在取消发布，请稍后...", false, false);
			mCancelPublishTrackListOperation = UserCancelPublishTrackListOperation.create(mUserId, mTrackList.remoteId);
			mCancelPublishTrackListOperation.addOperationListener(this);
			mCancelPublishTrackListOperation.start();
		}
	}
	
	private void showPublishDialog(){
		// The flag is set before the dialog shows, so even declining counts toward the check in
		// getTrackListFinished.
		VelvanorPreferencesSetting.getInstance().setCheckTracklist();
		new MessageDialog(getActivity(), getResources().getString(R.string.tracklist_dialog_text)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				publish();
			}
		}).setModalStyle().show();
	}
	
	private boolean checkTrackList(){
		
		// Checks run in order title, tags, track count, and stop at the first failure; the first
		// two open the editor, e.g. a titled and tagged list with 4 tracks only gets the
		// too-few-tracks toast.
		if(TextUtils.isEmpty(mTrackList.title)){
			velvanorToast(R.string.tracklist_title_input_hint);
			edit();
			return false;
		}
		
		if(mTrackList.tagList == null || mTrackList.tagList.size() == 0){
			velvanorToast(R.string.select_tag_hint);
			edit();
			return false;
		}
		
		if(mTrackList.musicList == null || mTrackList.musicList.size() < 5){
			velvanorToast(R.string.tracklist_music_less);
			return false;
		}
		
		return true;
	}
	
	private void addMusic(){
		// Only a list with a positive local _id can receive music; hasAddNum carries the current
		// count and is left out when the list is not loaded yet.
		if(mBaseTrackList._id > 0){
			Intent toIntent = new Intent(getActivity(), AddToTrackListActivity.class);
			toIntent.putExtra("trackListId", mBaseTrackList._id);
			if(mTrackList != null && mTrackList.musicList != null){
				toIntent.putExtra("hasAddNum", mTrackList.musicList.size());
			}
			toIntent.putExtra("action", 1);
			startActivity(toIntent);
		}
	}

}
