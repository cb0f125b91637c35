/*
 * Shows one purchased ticket record: a header with the record's details above a list of its
 * tracks, plus a player bar for playback. onCreate gets GoodsData from saved state or the intent,
 * and getRecordDetail requests the record by its objectId. As the listener, the activity receives
 * the result in getBuyTicketDetailFinished, which fills the header and appends the tracks to
 * mList, the list the TrackListAdapter shares. Tapping a row queues mList into the application's
 * play list from that track. A track's data click opens a MusicActionDialog marked as being in a
 * ticket record.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privefen.tienalmusic.adapters.TrackListAdapter;
import com.privefen.tienalmusic.adapters.views.BuyTicketRecordDetailHeader;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.TicketRecordResult;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.event.BuyTicketRecordDetailOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.PlayerBar;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class BuyTicketRecordDetailActivity extends VelvanorActivity implements
		HttpOperationListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, OnDataClickListener {

	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private PlayerBar mPlayerBar=null;
	private View mPlayBarContainer=null;
	private TrackListAdapter mTrackListAdapter=null;
	private TicketRecordResult mRecordResult=null;
	private BuyTicketRecordDetailOperation mTicketRecordDetailOperation;
	private BuyTicketRecordDetailHeader mRecordDetailHeader = null;
	private ArrayList<VelvanorMusicInfo> mList;
	private GoodsData mGoodsData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_ticket_record_detail);
		initTitle();
		if (savedInstanceState != null) {
			this.mGoodsData = (GoodsData) savedInstanceState
					.getSerializable("GoodsData");
		} else {
			this.mGoodsData = (GoodsData) getIntent().getSerializableExtra(
					"GoodsData");
		}
		// Without GoodsData there is no objectId to request, so the activity finishes before
		// touching any view.
		if (mGoodsData == null) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		mListView = (PullToRefreshListView) findViewById(R.id.buy_ticket_record_detail_listview);
		mLoadingView = (LoadingView) findViewById(R.id.buy_ticket_record_detail_loadingview);
		// The header goes in before any adapter is set, and passing false makes it unselectable,
		// so it takes a list position ahead of the tracks.
		mRecordDetailHeader = new BuyTicketRecordDetailHeader(this);
		mListView.getRefreshableView().addHeaderView(mRecordDetailHeader, null, false);
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRecordDetail();
			}
		});

		mList = new ArrayList<VelvanorMusicInfo>();
		mPlayerBar = (PlayerBar) findViewById(R.id.player_bar);
		mPlayBarContainer = findViewById(R.id.buy_ticket_record_detail_player_bar_container);
		getRecordDetail();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("GoodsData", this.mGoodsData);
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onPause() {
		// The player bar listens to the engine only while the screen is in the foreground: it is
		// unregistered here and registered again in onResume.
		if (this.mPlayerBar != null) {
			this.mPlayerBar.unregisterEngineListener();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (this.mPlayerBar != null) {
			this.mPlayerBar.registerEngineListener();
		}
		super.onResume();
	}

	private void getRecordDetail() {
		if (this.mTicketRecordDetailOperation != null
				&& this.mTicketRecordDetailOperation.isRunning()) {
			VelvanorToast.makeText(this, R.string.loading_wait);
			return;
		}
		this.mLoadingView.setVisibility(View.VISIBLE);
		this.mLoadingView.showLoading();
		this.mListView.setVisibility(View.GONE);
		// The player bar container is hidden along with the list and shown again only when the
		// record has tracks.
		mPlayBarContainer.setVisibility(View.GONE);
		this.mTicketRecordDetailOperation = BuyTicketRecordDetailOperation.create(mGoodsData.objectId);
		this.mTicketRecordDetailOperation.addOperationListener(this);
		this.mTicketRecordDetailOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Only the result of the current detail operation is handled; results of other operations
		// are ignored.
		if (operation == this.mTicketRecordDetailOperation) {
			getBuyTicketDetailFinished(result);
		}
	}

	private void getBuyTicketDetailFinished(OperationResult result) {
		this.mListView.onRefreshComplete();
		 
		if (result != null) {
			if (result.succ) {
				// The header is filled for any record, with or without tracks, and mRecordResult
				// keeps that record.
				if (result.data instanceof TicketRecordResult) {
					TicketRecordResult data = (TicketRecordResult) result.data;
					if (data != null) {
						mRecordDetailHeader.setData(data);
						mRecordResult = data;
						if (data.list != null && data.list.size() > 0) {
							// Tracks are appended to mList, the list that both the adapter and
							// onItemClick read.
							mList.addAll(data.list);
							// The adapter is created once over mList and takes over scroll events
							// from this activity. Later loads only notify it.
							if (mTrackListAdapter == null) {
								mTrackListAdapter = new TrackListAdapter(this,
										true, null, mList);
								mTrackListAdapter.setOnDataClickListener(this);
								mListView.setOnScrollListener(mTrackListAdapter);
								mListView.setAdapter(mTrackListAdapter);
							} else {
								mTrackListAdapter.notifyDataSetChanged();
							}
							mPlayBarContainer.setVisibility(View.VISIBLE);
							mLoadingView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						} else {
							// The player bar container stays hidden in this branch because there
							// is nothing to play.
							mListView.setMode(PullToRefreshBase.Mode.DISABLED);
							// A record without tracks shows its header alone, over the empty list.
							mListView.setAdapter(new TrackListAdapter(this, true, null, mList));
							mLoadingView.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				// On failure the failure face is shown, and tapping it calls getRecordDetail
				// again.
				mLoadingView.showFailureFace("");
				if (result.error != null) {
					VelvanorToast.makeText(this, result.error.msg);
				} else {
					VelvanorToast.makeText(this, R.string.unknown_error);
				}
			}
		} else {
			mLoadingView.showFailureFace("");
			VelvanorToast.makeText(this, R.string.unknown_error);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * Example: the first track sits at position 2, after the pull-to-refresh header and the record
	 * header, so playback starts at mList index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position counts the list's two header views
		VelvanorApplication.getApplication().addPlayList(mList, position - 2);
	}

	@Override
	protected void onDestroy() {
		// The field is still null here if onCreate returned early for missing GoodsData.
		BaseHttpOperation.cancelIfRunning(this.mTicketRecordDetailOperation);
		super.onDestroy();
	}
	
	/**
	 * Created lazily on the first track data click and reused for later ones.
	 */
	private MusicActionDialog mMusicActionDialog;
	
	@Override
	public void onDataClick(View view, int rightNum, Object data) {
		// Clicks whose data is not a VelvanorMusicInfo are ignored.
		if (data instanceof VelvanorMusicInfo) {
			VelvanorMusicInfo velvanorMusicInfo = (VelvanorMusicInfo) data;
			if (mMusicActionDialog == null) {
				mMusicActionDialog = new MusicActionDialog(this);
			}
			// Because the dialog instance is shared, the ticket-record flag and the track are set
			// again before every show.
			mMusicActionDialog.setInTicketRecorde(true);
			mMusicActionDialog.setMusicInfo(velvanorMusicInfo, 0);
			mMusicActionDialog.show();
		}
	}
}
