/*
 * Shows the tracks of one partner period in a track list. The period id and name come from the
 * arguments, or from saved state after recreation, and drive a detail request. Its result fills
 * the header image, the track adapter, the intro text and the creator. A successful period result
 * then starts a second request for the discussion count of the same period, which is shown only
 * when it is positive. Both requests report back through onHttpOperationFinished and are cancelled
 * in onDestroy, while share and discuss act only after the detail data has loaded.
 */
package com.privefen.tienalmusic.fragments.partner;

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
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TrackListFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.discuss.DiscussNumOperation;
import com.privefen.tienalmusic.http.operation.partner.PartnerPeriodDetailsOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class PartnerPeriodMusicFragment extends TrackListFragment implements AdapterView.OnItemClickListener, HttpOperationListener, OnDataClickListener {

	private String mPeriodId;
	
	private TrackListAdapter mTrackListAdapter = null;
	
	private PartnerPeriodDetailsOperation mDetailOperation = null;
	private DiscussNumOperation mDiscussNumOperation = null;
	
	/**
	 * Null until a successful detail response carries PartnerPeriods data; the count, track list,
	 * share and discuss paths all check it for null before use.
	 */
	private PartnerPeriods mPartnerPeriods = null;
	
	/**
	 * Stores id and name under the same keys that onBaseFragmentLoad reads and onSaveInstanceState
	 * writes.
	 */
	public static PartnerPeriodMusicFragment newInstance(String periodId, String periodName) {
		PartnerPeriodMusicFragment fragment = new PartnerPeriodMusicFragment();
		
		Bundle args = new Bundle();
		args.putString("PeriodId", periodId);
		args.putString("PeriodName", periodName);
		fragment.setArguments(args);

		return fragment;
	}
	
	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		super.onBaseFragmentLoad(savedInstanceState);
		
		String periodName;
		// Saved state wins over the arguments, so a recreated fragment restores the title that
		// onSaveInstanceState stored.
		if (savedInstanceState != null) {
			this.mPeriodId = savedInstanceState.getString("PeriodId") ;
			periodName = savedInstanceState.getString("PeriodName") ;
		} else {
			this.mPeriodId = this.getArguments().getString("PeriodId");
			periodName = this.getArguments().getString("PeriodName") ;
		}
		
		this.setTitle(periodName);
		// Without an id no request can be built, so it reports a data error and leaves through the
		// title back action.
		if (TextUtils.isEmpty(this.mPeriodId)) {
			VelvanorToast.makeText(this.getActivity(), R.string.data_error);
			this.onTitleBackClick() ;
			return ;
		}
				
		// The list is configured before the fetch starts; the title-right action starts hidden and
		// is only turned on when a result with tracks and a non-empty shareUrl arrives.
		this.setLoadMoreMode(false) ;
		this.setOnItemClickListener(this) ;
		this.getPartnerPeriodDetail() ;
		this.setShowFavorite(false) ;
		this.showTitleRightAction(false);
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved only once an id is known; the current title is stored as the name so the restored
		// screen shows the same title.
		if (this.mPeriodId != null) {
			outState.putString("PeriodId", this.mPeriodId) ;
			outState.putString("PeriodName", this.getTitle()) ;
		}
	}

	/**
	 * Also the retry path from the failure face; each call replaces mDetailOperation, so only the
	 * newest request's callback is matched.
	 */
	private void getPartnerPeriodDetail() {
		this.showLoadingView(true) ;
		this.mDetailOperation = PartnerPeriodDetailsOperation.create(this.mPeriodId) ;
		this.mDetailOperation.addOperationListener(this);
		this.mDetailOperation.start() ;
	}
	
	
	@Override
	protected int getMusicCount() {
		if (this.mPartnerPeriods != null && this.mPartnerPeriods.musicList != null) {
			return this.mPartnerPeriods.musicList.size() ;
		}
		return 0 ;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by two before indexing tracks, so position 2 maps to track 0.
		// Anything below 2 or at or past getMusicCount() is ignored, which also covers clicks
		// before data has loaded, when the count is 0.
		int index = position - 2 ;
		if (index < 0 || index >= this.getMusicCount()) {
			return ;
		}
		
		this.addToPlayList(index, view);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.cancelOperationIfRunning(this.mDetailOperation) ;
		this.cancelOperationIfRunning(this.mDiscussNumOperation) ;
	}

	@Override
	public void onLoadingViewFailureFaceClick() {
		this.getPartnerPeriodDetail() ;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
		// Callbacks are matched by identity against the stored operations; a result from any other
		// operation is dropped.
		if (operation == this.mDetailOperation) {
			this.getPartnerPeriodsDetailFinished(result);
		} else if (operation == this.mDiscussNumOperation) {
			this.getDiscussNumFinished(result) ;
		}
	}
	
	@Override
	protected ArrayList<VelvanorMusicInfo> getTrackList() {
		return this.mPartnerPeriods != null ? this.mPartnerPeriods.musicList : null ;
	}

	@Override
	public void share() {
		// Sharing needs loaded period data and a non-null ShareInfo; otherwise a share-failed
		// toast is shown.
		ShareInfo shareInfo = this.mPartnerPeriods != null ? ShareInfo.create(this.mPartnerPeriods) : null ;
		if (shareInfo != null) {
			WebShareDialog shareDialog = new WebShareDialog(this.getActivity()) ;
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show() ;
		} else {
			this.velvanorToast(R.string.share_failed) ;
		}	}

	@Override
	protected void favorite() {
	}

	@Override
	protected void discuss() {
		// Does nothing before the detail data arrives; the discussion uses module type 17, the
		// same value as getDiscussNum and currModuleType.
		if (this.mPartnerPeriods != null) {
			DiscussObject discussObject = new DiscussObject();
			discussObject.moduleType = 17;
			discussObject.id = this.mPartnerPeriods.periodId;
			discussObject.imgUrl = this.mPartnerPeriods.listImageUrl;
			discussObject.title = this.mPartnerPeriods.periodName;
			discussObject.subTitle = this.mPartnerPeriods.introduce;
			discussObject.isVip = true;

			Intent intent = new Intent(this.getActivity(), DiscussActivity.class);
			intent.putExtra("DiscussObject", discussObject);
			this.startActivity(intent);
		}
	}
	
	
	private void getPartnerPeriodsDetailFinished(OperationResult result) {
		// There are three outcomes. A failed request shows the server message in both the failure
		// face and a toast. Success with non-period data shows data_error. Success with period
		// data fills the screen, or shows the no-data view when the track list is null or empty.
		if (result.succ) {
			if (result.data instanceof PartnerPeriods) {
				this.mPartnerPeriods = (PartnerPeriods)result.data ;
				if (this.mPartnerPeriods.musicList != null && this.mPartnerPeriods.musicList.size() > 0) {
					if (this.mPartnerPeriods != null && !TextUtils.isEmpty(this.mPartnerPeriods.shareUrl)) {
						this.showTitleRightAction(true) ;
					}
					this.setHeaderImagePath(this.mPartnerPeriods.imageUrl);
					this.mTrackListAdapter = new TrackListAdapter(this.getActivity(), true, this, this.mPartnerPeriods.musicList) ;
					this.mTrackListAdapter.setOnDataClickListener(this);
					this.setVelvanorBaseApapter(this.mTrackListAdapter) ;
					this.showLoadingView(false) ;
					this.setTotalTrackNum(this.mPartnerPeriods.musicList.size()) ;
					
					// Example: an empty introduce with date D becomes the no_intro string, then
					// "<br><br>创建于：", then D; with no date only the intro or its fallback is set.
					String introStr = this.mPartnerPeriods.introduce ;
					if (TextUtils.isEmpty(introStr)) {
						introStr = this.getString(R.string.no_intro) ;
					}
					
					if (!TextUtils.isEmpty(this.mPartnerPeriods.date)) {
						introStr += "<br><br>创建于：" + this.mPartnerPeriods.date ;
					}
					this.setListTopInfoText(introStr) ;
					
					this.setCreator(this.mPartnerPeriods.creator, this.mPartnerPeriods.listenNum) ;
				} else {
					this.showLoadingViewNoData() ;
				}
				
				
				// Runs for any period result, including one with no tracks.
				this.getDiscussNum() ;
			} else {
				this.showFailureFace(R.string.data_error) ;
				VelvanorToast.makeText(this.getActivity(), R.string.data_error);
			}
		} else {
			this.showFailureFace(result.error.msg) ;
			Toast.makeText(this.getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getDiscussNum() {
		this.mDiscussNumOperation = DiscussNumOperation.create(17, this.mPeriodId) ;
		this.mDiscussNumOperation.addOperationListener(this);
		this.mDiscussNumOperation.start();
	}
	
	private void getDiscussNumFinished(OperationResult result) {
		if (result.succ) {
			// The data is unboxed as an Integer; a count of zero or less leaves the discussion
			// display unchanged.
			int discussNum = ((Integer)result.data).intValue() ;
			if (discussNum > 0) {
				this.setDiscussNum(discussNum) ;
			}
		}
	}

	@Override
	public void onDataClick(View view, int resId, Object data) {
		// Only music items from the adapter open the action dialog; other data is ignored.
		if (data instanceof VelvanorMusicInfo) {
			this.showMusicActionDialog((VelvanorMusicInfo)data);
		}
	}
	
	@Override
	public int currModuleType() {
		return 17;
	}

}
