/*
 * Lists music grouped by periods: each load fetches one period by code and appends a PeriodsInfo
 * header row followed by that period's tracks. Results reach onHttpOperationFinished and go
 * through getVelvanorMusicFinished. That method appends the rows, updates the track total and
 * stores the next code from the server, which onLoadMore and retry then request. mObjList feeds
 * the adapter, while mMusicList holds the tracks alone, in the order addToPlayList indexes.
 * Tapping a header opens PeriodsSelectActivity, and its result clears all state and loads the
 * chosen period.
 */
package com.privefen.tienalmusic.fragments.velvanor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privefen.tienalmusic.PeriodsSelectActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.VelvanorMusicListAdapter;
import com.privefen.tienalmusic.data.PeriodsInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.velvanor.VelvanorMusicOperation;
import com.privefen.tienalmusic.http.result.VelvanorMusicResult;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class VelvanorTrackListFragment extends TrackListFragment implements
		HttpOperationListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the period picker, matched in onActivityResult.
	 */
	private static final int REQUEST = 0x111;
	/**
	 * Mixed rows for the adapter: PeriodsInfo headers and VelvanorMusicInfo tracks, in display
	 * order. mMusicList holds only the tracks, so indexes in the two lists differ.
	 */
	private ArrayList<Object> mObjList = null;

	private VelvanorMusicListAdapter mTrackListAdapter = null;

	private VelvanorHttpOperation mVelvanorMusicOperation = null;

	/**
	 * Code of the period to fetch next; it is null before the first response and again after a
	 * period is picked.
	 */
	private String mNextPeriodsCode = null;
	/**
	 * Running total of tracks across the loaded periods, header rows not counted.
	 */
	private int mMusicCount = 0;

	private ArrayList<VelvanorMusicInfo> mMusicList = null;

	public static VelvanorTrackListFragment newInstance(String artistId) {
		VelvanorTrackListFragment velvanorTrackListFragment = new VelvanorTrackListFragment();
		Bundle args = new Bundle();
		if (artistId != null) {
			args.putString("id", artistId);
		}
		velvanorTrackListFragment.setArguments(args);
		return velvanorTrackListFragment;
	}

	@Override
	public int currModuleType() {
		return 9;
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);

		// The lists are created only when null, so existing rows are kept if this runs again.
		if (mObjList == null) {
			mObjList = new ArrayList<Object>();
		}

		if (mMusicList == null) {
			mMusicList = new ArrayList<VelvanorMusicInfo>();
		}

		super.setTitle(R.string.find_beautiful_velvanor);

		setOnItemClickListener(this);

		getVelvanorMusic(mNextPeriodsCode);
	}

	private void getVelvanorMusic(String periodsCode) {
		// A running request blocks new ones, so load-more or retry taps made during a fetch are
		// dropped.
		if (mVelvanorMusicOperation != null && mVelvanorMusicOperation.isRunning()) {
			return;
		}

		// The full loading view is shown only when no code is given, as on the first load.
		if (TextUtils.isEmpty(periodsCode)) {
			showLoadingView(true);
		}
		mVelvanorMusicOperation = VelvanorMusicOperation.create(periodsCode);
		mVelvanorMusicOperation.addOperationListener(this);
		mVelvanorMusicOperation.start();
	}

	@Override
	public void onLoadMore() {
		getVelvanorMusic(mNextPeriodsCode);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getMusicCount() {
		// Counts all rows, period headers included; onItemClick uses it as the bound for mObjList.
		return mObjList.size();
	}

	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return mMusicList;
	}

	@Override
	protected void discuss() {

	}

	@Override
	protected void favorite() {

	}

	@Override
	public void share() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);

		// Only idle scroll-state changes are passed to the adapter, while every onScroll call is
		// passed on.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (mTrackListAdapter != null) {
				mTrackListAdapter.onScrollStateChanged(view, scrollState);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

		if (mTrackListAdapter != null) {
			mTrackListAdapter.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mVelvanorMusicOperation);

		super.onDestroy();
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		getVelvanorMusic(mNextPeriodsCode);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Only the current operation's result is handled; results from operations that have since
		// been replaced are ignored.
		if (mVelvanorMusicOperation == operation) {
			getVelvanorMusicFinished(result);
		}
	}

	private void getVelvanorMusicFinished(OperationResult result) {
		loadMoreCompleted();
		if (result != null) {
			if (result.succ) {
				if (result.data instanceof VelvanorMusicResult) {
					VelvanorMusicResult velvanorMusicResult = (VelvanorMusicResult) result.data;
					// An empty track list adds no header and leaves the load-more mode and the
					// loading view as they were.
					if (velvanorMusicResult.musicList != null
							&& velvanorMusicResult.musicList.size() > 0) {
						mMusicCount = mMusicCount
								+ velvanorMusicResult.musicList.size();
						addList(velvanorMusicResult.musicList,
								velvanorMusicResult.periodsInfo);
						// Load-more stays on only while the server returns a non-empty next code.
						setLoadMoreMode(!Common
								.isEmpty(velvanorMusicResult.nextPeriodsCode));
						showLoadingView(false);
					}

					// Checked before mNextPeriodsCode is overwritten below, so the top info shows
					// the first period loaded since start or since a new pick, not later pages.
					if (TextUtils.isEmpty(mNextPeriodsCode)) {
						setPeriodInfo(velvanorMusicResult.periodsInfo);
					}
					setTotalTrackNum(mMusicCount);

					mNextPeriodsCode = velvanorMusicResult.nextPeriodsCode;
				}

				// A successful response that leaves no rows at all shows the no-data view.
				if (mObjList.size() == 0) {
					showLoadingViewNoData();
				}
			} else {
				// A failure shows the retry face and toasts the server's message when one is
				// present, otherwise a generic error.
				showFailureFace("");

				if (result.error != null) {
					Toast.makeText(getActivity(), result.error.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					VelvanorToast.makeText(getActivity(),
							R.string.unknown_error);
				}
			}
		} else {
			showFailureFace("");
			VelvanorToast.makeText(getActivity(), R.string.unknown_error);
		}
	}

	/**
	 * Each period adds its header and then its tracks; e.g. two loads give rows [P1, a, b, P2, c],
	 * while mMusicList gets [a, b, c]. The adapter is created on the first batch and notified on
	 * later ones.
	 */
	private void addList(ArrayList<VelvanorMusicInfo> list, PeriodsInfo periodsInfo) {
		mObjList.add(periodsInfo);
		mObjList.addAll(list);

		mMusicList.addAll(list);

		if (mTrackListAdapter == null) {
			mTrackListAdapter = new VelvanorMusicListAdapter(getActivity(), true, this, mObjList);
			setVelvanorBaseApapter(mTrackListAdapter);
		} else {
			mTrackListAdapter.notifyDataSetChanged();
		}
	}

	private void setPeriodInfo(PeriodsInfo periodsInfo) {
		if (periodsInfo != null) {
			String intro = periodsInfo.intro;
			if (TextUtils.isEmpty(intro)) {
				intro = getString(R.string.no_intro);
			}

			if (!TextUtils.isEmpty(periodsInfo.date)) {
				// The date is appended after two HTML line breaks, so the intro text carries
				// markup.
				intro = intro + "<br><br>创建于：" + periodsInfo.date;
			}
			setListTopInfoText(intro);

			setHeaderImagePath(periodsInfo.imageUrl);

			setCreator(periodsInfo.creator, periodsInfo.listenNum);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// Subtracting 2 maps the list position onto mObjList; smaller positions are ignored.
		int pos = index - 2;

		if (pos >= 0 && pos < getMusicCount()) {
			Object object = mObjList.get(pos);
			if (object instanceof PeriodsInfo) {
				Intent intent = new Intent(getActivity(), PeriodsSelectActivity.class);
				startActivityForResult(intent, REQUEST);
			} else if (object instanceof VelvanorMusicInfo) {
				VelvanorMusicInfo musicInfo = (VelvanorMusicInfo) object;
				// The track's index in mMusicList is found by identity because mObjList also
				// counts headers; in [P1, a, b, P2, c], c is row 4 but track 2.
				for (int i = 0; i < mMusicList.size(); i++) {
					if (musicInfo == mMusicList.get(i)) {
						addToPlayList(i, view);
						break;
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// The picked period comes back as a serializable extra.
					PeriodsInfo periodsInfo = (PeriodsInfo) data.getSerializableExtra("periodsInfo");
					showLoadingView(true);

					if (mObjList != null) {
						// The old rows are cleared at once so that the list shows nothing while
						// the new period loads. The track list, count and next code restart too.
						mObjList.clear();
						mMusicList.clear();
						mMusicCount = 0;
						mNextPeriodsCode = null;
						mTrackListAdapter.notifyDataSetChanged();
					}
					// The chosen code is requested directly; loading was shown above because
					// getVelvanorMusic shows it only for an empty code.
					getVelvanorMusic(periodsInfo.code);
				}
			}
			break;
		default:
			break;
		}
	}

	private void showPeriods() {
		launchFragment(PeriodsSelectFragment.newInstance(), "PeriodsSelectFragment");
	}
}
