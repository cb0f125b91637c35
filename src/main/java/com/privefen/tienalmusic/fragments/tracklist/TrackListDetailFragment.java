/*
 * Shows one track list's songs and details. The list id is read from saved state or from the
 * arguments, and a detail HTTP request is started. Its result fills the song list, header, intro,
 * tags, creator and favorite state, and then the discussion count is requested. The detail,
 * discussion-count and recommend operations all report to one onHttpOperationFinished callback,
 * which dispatches by comparing the operation with the stored field, and onDestroy cancels all
 * three. Favoriting, discussing and recommending need mTrackList, which is set only after a detail
 * request succeeds.
 */
package com.privefen.tienalmusic.fragments.tracklist;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.DiscussActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.data.DiscussObject;
import com.privefen.tienalmusic.data.Favorite;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListDetailOperation;
import com.privefen.tienalmusic.http.operation.tracklist.TrackListRecommendOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ReportItemView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class TrackListDetailFragment extends TrackListFragment implements
		AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

	/**
	 * Builds the fragment without a status, so mStatus later defaults to -1 and clicking the
	 * creator opens that user's track lists.
	 */
	public static TrackListDetailFragment newInstance(String trackListId,
			String title) {
		TrackListDetailFragment fragment = new TrackListDetailFragment();
		Bundle args = new Bundle();
		args.putString("TrackListId", trackListId);
		args.putString("Title", title);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passing STATUS as the status makes a creator click pop the back stack instead of opening the
	 * user's lists.
	 */
	public static TrackListDetailFragment newInstance(String trackListId,
			String title, int status) {
		TrackListDetailFragment fragment = new TrackListDetailFragment();
		Bundle args = new Bundle();
		args.putString("TrackListId", trackListId);
		args.putString("Title", title);
		args.putInt("status", status);
		fragment.setArguments(args);
		return fragment;
	}

	private String mTrackListId;

	/**
	 * Backing list handed to the adapter and returned by getTrackList and getMusicCount, so all
	 * three see the same songs. It is cleared and refilled on each successful detail load.
	 */
	private ArrayList<VelvanorMusicInfo> mMusicList = null;
	private TrackListAdapter mTrackListAdapter = null;
	private TrackListDetailOperation mDetailOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;
	private TrackList mTrackList = null;
	/**
	 * Local favorite record for this list, looked up at load time. It seeds mTrackList.favoriteId
	 * and enables the sold-out removal dialog.
	 */
	private Favorite mFavorite = null;
	private com.privefen.tienalmusic.data.Creator mCreator;

	private int mStatus = -1;
	// with this status, clicking the creator goes back instead of opening the user's track lists
	public static final int STATUS = 1;

	private ReportItemView mReportItemView = null;
	private TrackListRecommendOperation mTrackListRecommendOperation = null;
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onBaseFragmentLoad(Bundle state) {
		super.onBaseFragmentLoad(state);
		String title = null;
		// Saved state takes priority over the arguments. onSaveInstanceState writes all three keys
		// together, so a restored status matches the one first passed in.
		if (state != null) {
			mTrackListId = state.getString("TrackListId");
			title = state.getString("Title");
			mStatus = state.getInt("status");
		} else {
			mTrackListId = getArguments().getString("TrackListId");
			title = getArguments().getString("Title");
			mStatus = getArguments().getInt("status", -1);
		}
		setTitle(title);

		// Without an id no request can be made, so only an error toast is shown and loading stops
		// here.
		if (TextUtils.isEmpty(mTrackListId)) {
			VelvanorToast.makeText(getActivity(), R.string.data_error);
			return;
		}

		mFavorite = ProviderFactory.getInstance().getIFavoriteProvider()
				.getTrackListFavorite(mTrackListId);
		mMusicList = new ArrayList<VelvanorMusicInfo>();
		setLoadMoreMode(false);
		setOnItemClickListener(this);

		// The report footer is added before loading and receives the track list once the detail
		// result arrives.
		mReportItemView = new ReportItemView(getActivity());
		addFooterView(
				mReportItemView,
				getResources().getDimensionPixelSize(
						R.dimen.report_item_height));

		getTrackListDetail();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only when an id is known, so a restore never replaces the arguments with
		// empty values.
		if (mTrackListId != null) {
			outState.putString("TrackListId", mTrackListId);
			outState.putString("Title", getTitle());
			outState.putInt("status", mStatus);
		}
	}

	private void getTrackListDetail() {
		showLoadingView(true);
		mDetailOperation = TrackListDetailOperation.create(mTrackListId);
		mDetailOperation.addOperationListener(this);
		mDetailOperation.start();
	}

	@Override
	protected int getMusicCount() {
		return mMusicList.size();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// list positions are offset by 2 from the music list
		int index = position - 2;
		// Positions below 2 and past the last song, such as the footer, are ignored. For example,
		// position 2 maps to index 0 and with 10 songs position 12 maps to index 10, which is
		// rejected.
		if (index < 0 || index >= getMusicCount())
			return;
		addToPlayList(index, view);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling pending requests keeps their results from reaching this fragment after it is
		// destroyed.
		cancelOperationIfRunning(mDetailOperation);
		cancelOperationIfRunning(mDiscussNumOperation);
		cancelOperationIfRunning(mTrackListRecommendOperation);
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		// Tapping the failure view retries by starting a fresh detail request.
		getTrackListDetail();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Dispatch uses identity comparison. After a retry replaces mDetailOperation, a result
		// from the earlier request matches no field and is ignored.
		if (operation == mDetailOperation) {
			getTrackListDetailFinished(result);
		} else if (operation == mDiscussNumOperation) {
			getDiscussNumFinished(result);
		} else if (operation == mTrackListRecommendOperation) {
			recommendFinished(result);
		}
	}

	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return mMusicList;
	}

	@Override
	public void share() {
		ShareInfo shareInfo = null;
		if (mTrackList != null) {
			shareInfo = ShareInfo.create(mTrackList);
		}
		if (shareInfo != null) {
			WebShareDialog shareDialog = new WebShareDialog(getActivity());
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show();
		} else {
			velvanorToast(R.string.track_list_unable_share);
		}
	}

	@Override
	protected void favorite() {
		if (mTrackList != null) {
			// A positive favoriteId means the list is favorited. If unFavorite returns false, the
			// id and the button are left unchanged.
			if (mTrackList.favoriteId > 0) {
				boolean ret = ProviderFactory.getInstance()
						.getIFavoriteProvider().unFavorite(mTrackList.favoriteId);
				if (ret) {
					mTrackList.favoriteId = -1;
					setIsFavorite(false);
					velvanorToast(R.string.favorite_delete_done);
				}
			} else {
				// The provider returns the new favorite id, and a value of 0 or less is treated as
				// failure.
				mTrackList.favoriteId = ProviderFactory.getInstance()
						.getIFavoriteProvider().favorite(mTrackList);
				if (mTrackList.favoriteId > 0) {
					setIsFavorite(true);
					velvanorToast(R.string.favorite_done);
				} else {
					velvanorToast(R.string.favorite_fail);
				}
			}
		}
	}

	@Override
	protected void discuss() {
		if (mTrackList != null) {
			DiscussObject obj = new DiscussObject();
			// 10 is the track list module type
			obj.moduleType = 10;
			obj.id = mTrackListId;
			obj.imgUrl = mTrackList.getListImageUrl();
			obj.title = mTrackList.title;
			obj.subTitle = mTrackList.creator.nickName;
			obj.isVip = mTrackList.creator.isVip;
			Intent intent = new Intent(getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", obj);
			startActivity(intent);
		}
	}

	/**
	 * On success with a TrackList, the UI is rebuilt from it. Success with any other data shows a
	 * data error, and failure shows the server message.
	 */
	private void getTrackListDetailFinished(OperationResult result) {
		if (result.succ) {
			if (result.data instanceof TrackList) {
				mMusicList.clear();

				mTrackList = (TrackList) result.data;

				setTitle(mTrackList.title);

				// An empty or null song list shows the no-data view. The report footer and the
				// discussion-count request below still run either way.
				if (mTrackList.musicList != null
						&& mTrackList.musicList.size() > 0) {
					setHeaderImagePath(mTrackList.imgUrl);
					mMusicList.addAll(mTrackList.musicList);
					mTrackListAdapter = new TrackListAdapter(getActivity(),
							true, this, mMusicList);
					mTrackListAdapter.setOnDataClickListener(this);
					setVelvanorBaseApapter(mTrackListAdapter);

					showLoadingView(false);

					setTotalTrackNum(mTrackList.musicList.size());

					String intro = mTrackList.introduce;
					if (TextUtils.isEmpty(intro)) {
						intro = getString(R.string.no_intro);
					}
					// createTime is used as milliseconds for Date. For example, an empty intro
					// becomes the no_intro text followed by "<br><br>", the founded label and the
					// converted date.
					if (mTrackList.createTime > 0) {
						intro += "<br><br>"
								+ getResources().getString(
										R.string.tracklist_founded)
								+ Common.converDayTime(new Date(
										mTrackList.createTime));
					}
					// A local record whose operation is 0 supplies its _id, so the favorite button
					// shows as set even if the server data had no favorite id.
					if (mFavorite != null && mFavorite.operation == 0)
						mTrackList.favoriteId = mFavorite._id;

					setListTopInfoText(intro);
					setTagLabels(mTrackList.labels);
					setCreator(mTrackList.creator, mTrackList.listenNum);

					setFavorite(mTrackList.favoriteNum,
							mTrackList.favoriteId > 0);
					setRecommend(mTrackList.recommendNum);
					mCreator = mTrackList.creator;
				} else {
					showLoadingViewNoData();
				}
				mReportItemView.setReportTrackList(mTrackList);
				getDiscussNum();
			} else {
				showFailureFace(R.string.data_error);
				VelvanorToast.makeText(getActivity(), R.string.data_error);
			}
		} else {
			showFailureFace(result.error.msg);
			Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT)
					.show();
			// Error code "1103" with a local favorite offers to remove that favorite. Cancel just
			// leaves the screen, while OK removes the favorite and leaves only if the removal
			// succeeded.
			if (mFavorite != null && result.error.code.equals("1103")) {
				final MessageDialog dialog = new MessageDialog(getActivity(),
						getString(R.string.tracklist_sold_out));
				dialog.setCancelbtn(getString(R.string.cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getFragmentManager().popBackStack();
								dialog.dismiss();
							}
						});
				dialog.setOkbtn(getString(R.string.ok),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean ret = ProviderFactory.getInstance()
										.getIFavoriteProvider()
										.unFavorite(mFavorite._id);
								if (ret) {
									getFragmentManager().popBackStack();
									velvanorToast(R.string.favorite_delete_done);
								}
								dialog.dismiss();

							}
						});
				dialog.show();
			}
		}
	}

	private void getDiscussNum() {
		// Module type 10 here matches the one used for discussions and by currModuleType.
		mDiscussNumOperation = DiscussNumOperation.create(
				10, mTrackListId);
		mDiscussNumOperation.addOperationListener(this);
		mDiscussNumOperation.start();
	}

	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// The data is cast to Integer. A count of 0 leaves the discussion number unset.
			int discussNum = ((Integer) result.data).intValue();
			if (discussNum > 0) {
				setDiscussNum(discussNum);
			}
		}
	}

	@Override
	public void onDataClick(View view, int offset, Object obj) {
		// Only clicks carrying a VelvanorMusicInfo open the song action dialog; other objects are
		// ignored.
		if (obj instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo musicInfo = (VelvanorMusicInfo) obj;
			showMusicActionDialog(musicInfo, 0);
		}
	}

	@Override
	protected void onCreateClick() {
		// STATUS marks that this fragment was opened from the creator's own list screen, so going
		// back avoids stacking another copy of it.
		if (mStatus == STATUS)
			getFragmentManager().popBackStack();
		else
			launchFragment(TrackListUserFragment.newInstance(mCreator),
					"TrackListUserFragment");
	}

	@Override
	protected void recommend() {
		recommendTrackList(mTrackList);
	}

	private void recommendTrackList(TrackList trackList) {
		if (trackList != null) {
			try {
				// The dialog is cancelable, so the user can close it while the request keeps
				// running.
				mProgressDialog = ProgressDialog.show(getActivity(), "提示",
						"正在推荐...", false, true);
				// The track list is encoded to JSON and sent as a string. An encoding
				// JSONException is only printed, and no request is started.
				mTrackListRecommendOperation = TrackListRecommendOperation
						.create(TrackList.encodeRecommendJson(trackList)
								.toString());
				mTrackListRecommendOperation.addOperationListener(this);
				mTrackListRecommendOperation.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void recommendFinished(OperationResult result) {
		// The dialog is dismissed only if it is still showing, since the user may already have
		// cancelled it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (result.succ) {
			VelvanorToast.makeText(getActivity(), R.string.recommand_succ);
		} else {
			// A non-empty server error message is shown in preference to the generic failure text.
			if (result.error != null && !TextUtils.isEmpty(result.error.msg)) {
				VelvanorToast.makeText(getActivity(), result.error.msg);
			} else {
				VelvanorToast.makeText(getActivity(), R.string.recommand_fail);
			}
		}
	}

	@Override
	public int currModuleType() {
		// Same module type 10 that discuss and the discussion count use for track lists.
		return 10;
	}
}
