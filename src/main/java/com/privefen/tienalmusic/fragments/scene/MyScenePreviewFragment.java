/*
 * Shows one locally stored scene track list with a header view and a list of its image-text items,
 * a song-count label and its songs, and lets the user play, edit, delete, publish, share, discuss,
 * locate and recommend it. Setup resolves the track list id, builds the title actions and header,
 * registers with the scene provider and starts a background load. The loaded list becomes mScene,
 * which every action method reads. Provider change callbacks and the track-change receiver reach
 * handleMessage through mWeakHandler, which either reloads or refreshes the adapter. Delete,
 * upload and recommend each show the shared mProgressDialog and dismiss it in their finish method.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.AddToTrackListActivity;
import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.EventMapActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.SceneEditActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.TrackListBatchActivity;
import com.privefen.tienalmusic.adapters.SceneAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.Creator;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.ImageTextData;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.dialog.PopMenu;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.scene.SceneRecommendOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.SceneUploadManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.SceneHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 我的歌单界面
 */
public class MyScenePreviewFragment extends TitleFragment implements
		View.OnClickListener, WeakHandler.WeakHandlerHolder, DataChangeObserver,
		OnDataClickListener, AdapterView.OnItemClickListener, HttpOperationListener {
	/**
	 * Action ids handed to the title view in setup; they come back as the id argument of
	 * onTitleCustom.
	 */
	private static final int TITLE_SHARE_ITEM = 108;
	private static final int TITLE_EDIT_ITEM = 109;
	/**
	 * Request code checked in onActivityResult, where a successful result copies the stored user
	 * onto the scene's owner and creator.
	 */
	private static final int REQUEST_LOGIN = 2999;
    /**
     * Request code used when starting the scene edit screen.
     */
    private static final int REQUEST_EDIT = 999;

	private SceneAdapter mSceneAdapter = null;
	private WeakHandler mWeakHandler = null;
	/**
	 * -1 means no usable id was found; setup toasts and finishes the activity in that case.
	 */
	private int mTrackListId = -1;
	/**
	 * Null until a load finishes; action methods either check it or only run from menus and clicks
	 * that need it loaded.
	 */
	private SceneTrackList mScene = null;
	private ISceneProvider mSceneProvider = null;
	private AsyncTask mGetTrackListTask = null;
	private MusicActionDialog mMusicActionDialog = null;
	private SceneHeaderView mHeaderView = null;
	private ListView mListView = null;
	private LoadingView mLoadingView = null;
	private PopMenu mPopMenu = null;
	/**
	 * Shared by delete, upload and recommend; each finish method dismisses it only if it is still
	 * showing.
	 */
	private ProgressDialog mProgressDialog = null;
	private SceneDetailAsyncTask mDetailAsyncTask = null;
	private DiscussNumOperation mDiscussNumOperation = null;
	private TextView mPublishButton = null;
	private SceneRecommendOperation mSceneRecommendOperation = null;

	public static MyScenePreviewFragment newInstance(int trackListId) {
		MyScenePreviewFragment fragment = new MyScenePreviewFragment();
		Bundle b = new Bundle();
		b.putInt("TrackListId", trackListId);
		fragment.setArguments(b);
		return fragment;
	}

	/**
	 * Stores the whole list as well as its id, but setup in this class reads back only the id and
	 * reloads from the provider.
	 */
	public static MyScenePreviewFragment newInstance(SceneTrackList tl) {
		MyScenePreviewFragment fragment = new MyScenePreviewFragment();
		Bundle b = new Bundle();
		b.putSerializable("TrackList", tl);
		b.putInt("TrackListId", tl._id);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_my_tracklist_scene;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		// The handler is created before it is passed to the receiver registration and before any
		// provider callback can post to it.
		mWeakHandler = new WeakHandler(this);
		registerTrackChangedReceiver(mWeakHandler, 0);
		// A saved state takes priority over the arguments, so a recreated fragment reloads by the
		// id written in onSaveInstanceState.
		if (savedInstanceState != null) {
			mTrackListId = savedInstanceState.getInt("TrackListId");
		} else {
			if (getArguments() != null) {
				mTrackListId = getArguments().getInt("TrackListId", -1);
			}
		}
		if (mTrackListId == -1) {
			velvanorToast(R.string.data_error);
			getActivity().finish();
			return;
		}
		VelvanorTitleView titleView = getVelvanorTitleView();
		if (titleView != null) {
			// Left blank until getTrackListFinished sets the loaded title.
			titleView.setTitle("");
			titleView.addCustomImageAction(R.drawable.ic_title_share,
					TITLE_SHARE_ITEM);
			titleView.addCustomAction(getString(R.string.edit),
					TITLE_EDIT_ITEM);
		}
		setTitleBackgroundColorRes(R.color.translucence_title);
		mSceneProvider = ProviderFactory.getInstance().getISceneProvider();
		mSceneProvider.registerDataSetObserver(this);

		mLoadingView = (LoadingView) getRootView().findViewById(
				R.id.my_tracklist_scene_loadingview);
		mHeaderView = new SceneHeaderView(getActivity());
		mHeaderView.setOnDataClickListener(this);
		mPublishButton = mHeaderView.getPublishStateTextView();
		mListView = (ListView) getRootView().findViewById(
				R.id.my_tracklist_scene_listview);
		// Added with selectable set to false and before any adapter, so ListView position 0 is
		// always the header and onItemClick subtracts one.
		mListView.addHeaderView(mHeaderView, null, false);
		mListView.setOnItemClickListener(this);

		loadTrackList();
	}

	@Override
	public void onTitleCustom(int id) {
		if (mScene != null) {
			if (id == TITLE_EDIT_ITEM) {
				// The menu is built on the first tap and reused afterwards, so its items are
				// chosen when it is first built; later taps only re-show it when it is not already
				// visible.
				if (mPopMenu == null) {
					mPopMenu = new PopMenu(getActivity());
					// Modify and add-music items are left out when the scene is in publish; delete
					// and publish are always present, and the ids 0 to 3 route to edit, addMusic,
					// delete and publish.
					if (!mScene.isInPublish()) {
						mPopMenu.addItem(getString(R.string.modify),
								R.drawable.ic_menu_edit, 0);
						mPopMenu.addItem(getString(R.string.add_music),
								R.drawable.ic_menu_add, 1);
					}
					mPopMenu.addItem(getString(R.string.delete),
							R.drawable.ic_menu_del, 2).addItem(
							getString(R.string.publish),
							R.drawable.ic_menu_publish, 3).build();
					mPopMenu.setOnMenuItemClickListener(new PopMenu.OnMenuItemClickListener() {
						@Override
						public void onItemClick(int position) {
							if (position == 0) {
								edit();
							} else if (position == 1) {
								addMusic();
							} else if (position == 2) {
								delete();
							} else if (position == 3) {
								publish();
							}
						}
					});
					mPopMenu.showAtRight(getVelvanorTitleView());
				} else {
					if (!mPopMenu.isShow()) {
						mPopMenu.showAtRight(getVelvanorTitleView());
					}
				}
			} else if (id == TITLE_SHARE_ITEM) {
				share();
			}
		}
	}

	protected void favorite() {
	}

    private void photo() {

    }
	private void delete() {
		MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.tracklist_delete_hint));
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is dismissed before the delete starts; cancel just closes it.
				dialog.dismiss();
				doDeleteTrackList();
			}
		}).setCancelbtn(null).show();
	}

	private void doDeleteTrackList() {
		// Not cancelable, so the user waits until deleteFinished dismisses it.
		mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在操作，请稍后...",
				false, false);
		VelvanorApplication.executeAsyncTask(new DeleteTrackListAsyncTask(),
				mScene);
	}

	private void publish() {
		// An empty user id means nobody is logged in; the login screen is opened with
		// startActivity and publishing stops there.
		if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
			velvanorToast(R.string.login_first);
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			if (mScene.isInPublish()) {
				velvanorToast(R.string.tracklist_published);
				return;
			}
			// A scene created before login has no owner, so the current user is filled in before
			// validation and upload.
			if (TextUtils.isEmpty(mScene.userId)) {
				mScene.userId = VelvanorApplication.USERID;
			}
			if (checkSceneCreateCompleted()) {
				final MessageDialog dialog = new MessageDialog(getActivity()
						, getResources().getString(R.string.scene_publish_hint));
				dialog.setOkbtn(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Publishing runs 200 ms after the dialog closes, and only if the fragment
						// is still attached by then.
						mWeakHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (isAdded()) {
									doPublish();
								}
							}
						}, 200);

					}
				}).setCancelbtn(null).show();
			}
		}
	}

	private void doPublish() {
		mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在上传...",
				false, false);
		VelvanorApplication.executeAsyncTask(new UploadTrackListAsyncTask(),
				mScene);
	}

	/**
	 * Checks in order cover image, title, address, at least five songs and at least one tag, and
	 * stops at the first failure with a toast. Every failure except the song count also opens the
	 * edit screen; for example, a scene with an image, a title, an address and four songs fails on
	 * the song check and stays on this screen.
	 */
	private boolean checkSceneCreateCompleted() {
		if (TextUtils.isEmpty(mScene.imgUrl)) {
			velvanorToast(R.string.scene_publish_no_scene_image);
			edit();
			return false;
		}
		if (TextUtils.isEmpty(mScene.title)) {
			velvanorToast(R.string.scene_publish_no_title);
			edit();
			return false;
		}
		if (TextUtils.isEmpty(mScene.address)) {
			velvanorToast(R.string.scene_publish_no_addr);
			edit();
			return false;
		}
		if (mScene.musicList == null || mScene.musicList.size() < 5) {
			velvanorToast(R.string.scene_publish_no_music);
			return false;
		}
		if (mScene.tagList == null || mScene.tagList.size() < 1) {
			velvanorToast(R.string.scene_publish_no_tag);
			edit();
			return false;
		}
		return true;
	}

	private void loadTrackList() {
		// The list stays hidden behind the loading view until getTrackListFinished shows it or a
		// failure face replaces the spinner.
		mLoadingView.showLoading();
		mLoadingView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mGetTrackListTask = new GetTrackListAsyncTask();
		VelvanorApplication.executeAsyncTask(mGetTrackListTask, mTrackListId);
	}
	/**
	 * States 0 (unpublished) and 3 (failed) make the button clickable through onClick; states 1, 2
	 * and 4 disable it. Any other value leaves the button as it was.
	 */
	private void showPublishState() {
		if (mScene != null) {
			switch (mScene.publishState) {
				case 0:
					mPublishButton.setText("未发布");
					mPublishButton.setBackgroundResource(R.drawable.publish_local_bg);
					mPublishButton.setOnClickListener(this);
					break;
				case 1:
					mPublishButton.setText("发布中");
					mPublishButton.setBackgroundResource(R.drawable.publish_ing_bg);
					mPublishButton.setClickable(false);
					break;
				case 2:
				case 4:
					mPublishButton.setBackgroundResource(R.drawable.publish_done_bg);
					mPublishButton.setText("已发布");
					mPublishButton.setClickable(false);
					break;
				case 3:
					mPublishButton.setText("发布失败");
					mPublishButton.setBackgroundResource(R.drawable.publish_failed_bg);
					mPublishButton.setOnClickListener(this);
					break;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("TrackListId", mTrackListId);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters both the receiver and the provider observer, then cancels the load and
		// detail tasks and both HTTP operations, so none of them reports back after destroy.
		unregisterTrackChangedReceiver();
		if (mSceneProvider != null) {
			mSceneProvider.unregisterDataSetObserver(this);
		}
		VelvanorApplication.cancelAsyncTaskIfRunning(mGetTrackListTask);
		VelvanorApplication.cancelAsyncTaskIfRunning(mDetailAsyncTask);
		cancelOperationIfRunning(mDiscussNumOperation);
		cancelOperationIfRunning(mSceneRecommendOperation);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row. The adapter list mixes image-text items, a count label
		// and songs, so only songs are played, at their position in musicList; for example, with
		// two image-text items and three songs, ListView position 4 gives index 3, the first song,
		// which maps to musicList position 0.
		int index = position - 1;
		if (index >= 0 && index < mSceneAdapter.getCount()) {
			Object obj = mSceneAdapter.getItem(index);
			if (obj instanceof VelvanorMusicInfo) {
				int pos = mScene.musicList.indexOf(obj);
				if (pos != -1) {
					addToPlayList(pos, view);
				}
			}
		}
	}

	@Override
	public void onDataClick(View v, int dataType, Object data) {
		// Header clicks carry a type code: 0 plays from the first song, 1 photo, 2 discuss, 3 map,
		// 4 recommend.
		if (v == mHeaderView) {
			if (dataType == 0) {
				addToPlayList(0, null);
			} else if (dataType == 1) {
				photo();
			} else if (dataType == 2) {
				discuss();
			} else if (dataType == 3) {
				location();
			} else if (dataType == 4) {
				recommendScene(mScene);
			}
		} else {
			if (data instanceof VelvanorMusicInfo) {
				VelvanorMusicInfo music = (VelvanorMusicInfo) data;
				// The action dialog is created once and reused; each tap only swaps in the tapped
				// song.
				if (mMusicActionDialog == null) {
					mMusicActionDialog = new MusicActionDialog(getActivity());
					mMusicActionDialog.setOnMusicActionListener(this);
				}
				mMusicActionDialog.setMusicInfo(music, 11, false, true);
				mMusicActionDialog.show();
			} else if (dataType == SceneAdapter.BATCH_ACTION) {
				batchAction();
			} else if (dataType == SceneAdapter.BATCH_PLAY) {
				batchPlay();
			}
		}
	}

	@Override
	public void onRemove(VelvanorMusicInfo music) {
		// A published scene keeps at least five songs, matching the publish check; for example,
		// with exactly five songs the removal is refused and a dialog explains why.
		if (mScene.isPublished() && mScene.musicList.size() <= 5) {
			velvanorToast(R.string.tracklist_delete_music_less_hint);
			new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.tracklist_delete_music_less_hint)).show();
			return;
		}
		ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
		list.add(music);
		// The provider does the removal; the screen reloads when the provider reports the change
		// through onDataChanged.
		mSceneProvider.removeMusic(mScene._id, list);
	}

	/**
	 * Returns 0 when nothing is loaded, which makes the batch actions do nothing.
	 */
	private int getMusicCount() {
		if (mScene != null && mScene.musicList != null) {
			return mScene.musicList.size();
		}
		return 0;
	}

	private void batchAction() {
		if (getMusicCount() > 0) {
			Intent intent = new Intent(getActivity(), TrackListBatchActivity.class);
			intent.putExtra("musicList", mScene.musicList);
			intent.putExtra("id", mScene._id);
			intent.putExtra("type", 11);
			startActivity(intent);
		}
	}

	private void batchPlay() {
		if (getMusicCount() > 0) {
			addToPlayList(0, null);
		}
	}


	protected void addToPlayList(int pos, View view) {
		// Ignores calls before loading and positions outside musicList; otherwise hands the whole
		// list to the player, starting at pos.
		if (mScene != null && mScene.musicList != null && pos >= 0 && pos < mScene.musicList.size()) {
			VelvanorApplication.getApplication().addPlayList(mScene.musicList, pos);
			VelvanorApplication.startMusicTagAnimation(view);
		}
	}


	public void share() {
		if (mScene != null) {
			// Sharing needs a scene in publish; if ShareInfo cannot be built from it, a toast is
			// shown instead of the share dialog.
			if (mScene.isInPublish()) {
                ShareInfo shareInfo = ShareInfo.create(mScene);
                if (shareInfo != null) {
                    WebShareDialog webShareDialog = new WebShareDialog(getActivity());
                    webShareDialog.setShareInfo(shareInfo);
                    webShareDialog.show();
                } else {
                    velvanorToast(R.string.track_list_unable_share);
                }
			} else {
				velvanorToast(R.string.share_no_publish_scene_hint);
			}
		}
	}


	private void discuss() {
		if (mScene != null) {
			// The discussion screen is keyed by module type 11 and the remote id, so it is only
			// offered once the scene is in publish.
			if (mScene.isInPublish()) {
				DiscussObject obj = new DiscussObject();
				obj.moduleType = 11;
				obj.id = mScene.remoteId;
				obj.imgUrl = mScene.getListImageUrl();
				obj.title = mScene.title;
				obj.subTitle = mScene.creator.nickName;
				obj.isVip = mScene.creator.isVip;

				Intent intent = new Intent(getActivity(), DiscussActivity.class);
				intent.putExtra("DiscussObject", obj);
				startActivity(intent);
			} else {
				velvanorToast(R.string.discuss_no_publish_scene_hint);
			}
		}
	}

	private void location() {
		// A coordinate of 0 or below counts as no location, so the map opens only when both are
		// positive; for example, a latitude of 0 with a positive longitude opens nothing. The
		// values are passed as strings.
		if (mScene != null && mScene.longitude > 0 && mScene.latitude > 0) {
			Intent intent = new Intent(getActivity(), EventMapActivity.class);
			intent.putExtra("latitude", String.valueOf(mScene.latitude));
			intent.putExtra("longitude", String.valueOf(mScene.longitude));
			intent.putExtra("address", mScene.address);
			startActivity(intent);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// What 1 comes from onDataChanged and reloads everything; what 0 is the value given to
		// registerTrackChangedReceiver in setup and only redraws the current rows.
		switch (msg.what) {
		case 1:
			loadTrackList();
			break;
		case 0:
			if (mSceneAdapter != null) {
				mSceneAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	private class DeleteTrackListAsyncTask extends
			AsyncTask<SceneTrackList, Void, OperationResult> {

		@Override
		protected OperationResult doInBackground(SceneTrackList... params) {
			SceneTrackList trackList = params[0];
			// Runs in the background; deleteFinished on the UI side dismisses the progress dialog
			// and goes back on success.
			return SceneUploadManager.getInstance().deleteScene(trackList);
		}

		@Override
		protected void onPostExecute(OperationResult result) {
			deleteFinished(result);
		}
	}

	private class GetTrackListAsyncTask extends
			AsyncTask<Integer, Void, SceneTrackList> {

		@Override
		protected SceneTrackList doInBackground(Integer... params) {
			int id = params[0];
			// The provider read runs off the UI thread; onPostExecute decides what to show.
			return mSceneProvider.getScene(id);
		}

		@Override
		protected void onPostExecute(SceneTrackList result) {
			// A list that needs its detail and has a remote id is not shown here; a detail task is
			// started instead. A missing list gets a dialog whose OK goes back.
			if (result != null) {
				if (result.isNeedDownDetail
						&& !TextUtils.isEmpty(result.remoteId)) {
					getSceneDetail(result);
				} else {
					getTrackListFinished(result);
				}
			} else {
				final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), "当前歌单不存在");
				dialog.setOkbtn(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onTitleBackClick();
					}
				});
				dialog.show();
			}

		}
	}

	private class UploadTrackListAsyncTask extends
			AsyncTask<SceneTrackList, Void, Boolean> {

		@Override
		protected Boolean doInBackground(SceneTrackList... params) {
			SceneTrackList sceneTrackList = params[0];
			// The upload result is reported by uploadTrackListFinished, which only shows a toast
			// and dismisses the progress dialog.
			return SceneUploadManager.getInstance().uploadScene(sceneTrackList);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			uploadTrackListFinished(result);
		}
	}

	private class SceneDetailAsyncTask extends
			AsyncTask<SceneTrackList, Void, Boolean> {

		@Override
		protected Boolean doInBackground(SceneTrackList... params) {
			SceneTrackList trackList = params[0];
			return SceneUploadManager.getInstance().getSceneDetail(
					trackList._id, trackList.remoteId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Success does nothing here. On failure a toast appears, and when no adapter exists
			// yet, meaning nothing was ever shown, the loading view turns into a failure face.
			if (!result) {
				velvanorToast("刷新失败");
				if (mSceneAdapter == null) {
					mLoadingView.showFailureFace("刷新失败");
				}
			}
		}
	}

	private void getTrackListFinished(SceneTrackList result) {
		if (result != null) {
			mScene = result;
			setTitle(result.title);
			mHeaderView.setSceneTrackList(result);
			// The rows are built as all image-text items, then, if there are songs, a count label
			// built from two string resources around the song count, then the songs. An empty
			// result makes the header show its no-data state.
			ArrayList<Object> list = new ArrayList<Object>();
			if (result.imageTextList != null
					&& result.imageTextList.size() > 0) {
				for (ImageTextData imageTextData : result.imageTextList) {
					list.add(imageTextData);
				}
			}
			if (result.musicList != null && result.musicList.size() > 0) {
				list.add(getString(R.string.total_music_1)
						+ result.musicList.size() + getString(R.string.total_music_2));
				for (VelvanorMusicInfo music : result.musicList) {
					list.add(music);
				}
			}
			mHeaderView.showNoneData(list.size() == 0);
			mSceneAdapter = new SceneAdapter(getActivity(), null, true, list);
			mSceneAdapter.setOnDataClickListener(this);
			// The adapter also listens for scroll events, so it is set as the scroll listener
			// together with being the list adapter.
			mListView.setOnScrollListener(mSceneAdapter);
			mListView.setAdapter(mSceneAdapter);
			mListView.setVisibility(View.VISIBLE);
			mLoadingView.setVisibility(View.GONE);
			// The discussion count is requested only after mScene is set, because getDiscussNum
			// reads its remote id.
			getDiscussNum();
			showPublishState();
		} else {
			mLoadingView.showFailureFace(getString(R.string.data_error));
		}
	}

	private void getDiscussNum() {
		// A scene that has never been uploaded has no remote id, so no count is requested.
		if (!TextUtils.isEmpty(mScene.remoteId)) {
			mDiscussNumOperation = DiscussNumOperation.create(
					11, mScene.remoteId);
			mDiscussNumOperation.addOperationListener(this);
			mDiscussNumOperation.start();
		}
	}

	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// The operation's data is cast straight to Integer; zero leaves the header unchanged.
			int discussNum = (Integer) result.data;
			if (discussNum > 0) {
				setDiscussNum(discussNum);
			}
		}
	}

	protected void setDiscussNum(int discussNum) {
		if (mHeaderView != null) {
			mHeaderView.setDiscussNum(discussNum);
		}
	}

	private void uploadTrackListFinished(boolean result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result) {
			velvanorToast(R.string.done);
		} else {
			velvanorToast("上传失败");
		}
	}

	private void deleteFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// On success the screen closes through the back path; on failure the server message is
		// preferred over the generic text.
		if (result.succ) {
			velvanorToast(R.string.operation_done);
			onTitleBackClick();
		} else {
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				velvanorToast(result.error.msg);
			} else {
				velvanorToast(R.string.operation_fail);
			}
		}
	}

	private void getSceneDetail(SceneTrackList sceneTrackList) {
		mDetailAsyncTask = new SceneDetailAsyncTask();
		VelvanorApplication.executeAsyncTask(mDetailAsyncTask,
				sceneTrackList);
	}

	@Override
	public void onTitleRightClick() {
	}

	@Override
	public void onDataChanged(int listId, int action, Object data) {
		// Action 2 is ignored; every other change to this list posts what 1 so the reload happens
		// in handleMessage.
		if (listId == mTrackListId && action != 2) {
			mWeakHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Both operations share this callback, so the result is routed by comparing the operation
		// to each stored reference.
		if (mDiscussNumOperation == operation) {
			getDiscussNumFinished(result);
		} else if (mSceneRecommendOperation == operation) {
			recommendFinished(result);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPublishButton) {
			// Only states 0 and 3 ever attach this listener in showPublishState; 0 starts
			// publishing and 3 shows why it failed.
			if (mScene.publishState == 0) {
				publish();
			} else if (mScene.publishState == 3) {
				showPublishErrorMsg();
			}
		} else if (v.getTag() instanceof Integer) {
			switch ((Integer) v.getTag()) {
			case 0:
				batchAction();
				break;
			case 1:
				batchPlay();
				break;
			default:
				break;
			}
		}
	}

	private void showPublishErrorMsg() {
		// Falls back to the unknown-error text when the message is empty and appends the code when
		// present; for example, an empty message with code 500 shows the unknown-error text
		// followed by " code:500".
		String msg = mScene.publishFailMsg;
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.unknown_error);
		}
		if (!TextUtils.isEmpty(mScene.publishFailCode)) {
			msg += " code:" + mScene.publishFailCode;
		}
		new MessageDialog(getActivity(), getString(R.string.prompt), msg).show();
	}

	private void addMusic() {
		if (mScene.isInPublish()) {
			velvanorToast(R.string.tracklist_published);
			return;
		}
		// hasAddNum is sent only when a song list is loaded, and the add screen is opened only for
		// a positive id.
		if (mTrackListId > 0) {

			Intent intent = new Intent(getActivity(),
					AddToTrackListActivity.class);
			intent.putExtra("trackListId", mTrackListId);
			if (mScene != null && mScene.musicList != null) {
				intent.putExtra("hasAddNum", mScene.musicList.size());
			}
            intent.putExtra("action", 2);
			startActivity(intent);
		}
	}

	private void edit() {
		if (mScene.isInPublish()) {
			velvanorToast(R.string.tracklist_published);
			return;
		}
		Intent intent = new Intent(getActivity(), SceneEditActivity.class);
		intent.putExtra("trackListId", mTrackListId);
		// Started for a result with REQUEST_EDIT.
		startActivityForResult(intent, REQUEST_EDIT);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_LOGIN) {
			if (resultCode == Activity.RESULT_OK) {
				mScene.userId = VelvanorApplication.USERID;
				UserInfo userInfo = VelvanorPreferencesSetting.getInstance().getUserInfo();
				mScene.creator = Creator.createWithUserInfo(userInfo);
				mHeaderView.refreshCreatorView();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void recommendScene(SceneTrackList list) {
		// Only a scene in publish can be recommended; otherwise a modal dialog offers to publish
		// it first.
		if (list.isInPublish()) {
			if (list != null) {
				try {
					// Unlike delete and upload, this progress dialog can be cancelled by the user;
					// recommendFinished dismisses it if it is still up.
					mProgressDialog = ProgressDialog.show(getContext(), "提示", "正在推荐...",
							false, true);
					// The scene is sent as recommend JSON; a JSONException is only printed.
					mSceneRecommendOperation = SceneRecommendOperation
							.create(SceneTrackList.encodeRecommendJson(list)
									.toString());
					mSceneRecommendOperation.addOperationListener(this);
					mSceneRecommendOperation.start();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			new MessageDialog(getActivity(), getString(R.string.tracklist_recommend_tip)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					publish();
				}
			}).setModalStyle().show();
		}
	}

	private void recommendFinished(OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ) {
			// These toasts use getContext directly rather than the velvanorToast helper used
			// elsewhere in this class.
			VelvanorToast.makeText(getContext(), R.string.recommand_succ);
		} else {
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast.makeText(getContext(), result.error.msg);
			} else {
				VelvanorToast.makeText(getContext(), R.string.recommand_fail);
			}
		}
	}

}
