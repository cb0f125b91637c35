/*
 * Shows a partner's profile: a header with a blurred background image, name, intro and music and
 * video counts, followed by a list of the partner's periods and then its links. The base Partner
 * comes from saved state or arguments and fills the header at once. getPartnerDetail then fetches
 * the full record, and its periods and links are appended to the two lists the adapter was built
 * on before the header is filled again. Scrolling fades the title bar in as the header leaves the
 * screen. The header's intro button opens a lazily built info panel, and the title's share button
 * appears only when the partner has a share URL.
 */
package com.privefen.tienalmusic.fragments.partner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.adapters.PartnerDetailAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.LinkInfo;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.VelvanorHttpOperation;
import com.privefen.tienalmusic.http.operation.partner.PartnerDetailOperation;
import com.privefen.tienalmusic.image.ImageBlur;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MusicBoxInfoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

// 伙伴详情界面
public class PartnerDetailFragment extends TitleFragment implements HttpOperationListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Header height in pixels, raised by the status bar height in iOS status-bar mode. It drives
	 * both the title fade and the info panel height.
	 */
	private int mHeaderHeight = 0;
	private int mTitleHeight = 0;
	private ListView mListView = null;
	private VelvanorHttpOperation mPartnerDetailOperation = null;
	private PartnerDetailAdapter mPartnerDetailAdapter = null;
	private LoadingView mLoadingView = null;
	
	private VelvanorImageView mHeaderBGImageView = null;
	private VelvanorImageView mHeaderImageView = null;
	private TextView mNameTextView = null;
	private TextView mIntroTextView = null;
	private TextView mMusicNumTextView = null;
	private TextView mVideoNumTextView = null;
	private MusicBoxInfoView mInfoView = null;
	
	private Partner mBasePartner = null;
	/**
	 * Both lists are handed to the adapter once and filled only later, so they must be changed in
	 * place and followed by notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<PartnerPeriods> mPeriodsList = null;
	private ArrayList<LinkInfo> mLinkList = new ArrayList<LinkInfo>();
	
	public static PartnerDetailFragment newInstance(Partner basePartner) {
		PartnerDetailFragment f = new PartnerDetailFragment();
		Bundle b = new Bundle();
		b.putSerializable("BasePartner", basePartner);
		f.setArguments(b);
		return f;
	}
	
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		if(savedInstanceState != null){
			mBasePartner = (Partner) savedInstanceState.getSerializable("BasePartner");
		}else if(getArguments() != null){
			mBasePartner = (Partner) getArguments().getSerializable("BasePartner");
		}
		
		// Without a partner there is no id to request, so the screen closes right away.
		if(mBasePartner == null){
			velvanorToast(R.string.data_error);
			onTitleBackClick();
			return;
		}
		
		// The title starts fully transparent over the header and is faded in by dealTitleAlpha.
		setTitleAlpha(0);
		mTitleHeight = getTitleHeight();
	    mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.partner_header_height);
		mPeriodsList = new ArrayList<PartnerPeriods>();
		mListView = (ListView)getRootView().findViewById(R.id.partner_detail_listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnScrollListener(this);
		mListView.setSelector(R.drawable.t);
		Drawable d = getResources().getDrawable(R.drawable.t);
		mListView.setDivider(d);
		mListView.setDividerHeight(VelvanorApplication.getMainPadding());
		View headerView = View.inflate(getActivity(), R.layout.partner_header_view, null);
		headerView.findViewById(R.id.partner_header_introduce).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setInfo(mBasePartner.name, mBasePartner.details);
				showInfoView(true);
			}
		});
		mHeaderBGImageView = (VelvanorImageView) headerView.findViewById(R.id.partner_header_bg_iv);
		View container = headerView.findViewById(R.id.partner_header_container);
		// In iOS status-bar mode the header grows by the status bar height and its content is
		// pushed down by the title height, so it sits below the overlaid title.
		if(VelvanorApplication.isIosStatusBarMode()){
			mHeaderHeight += Screen.getStatusBarHeight(getActivity());
			headerView.findViewById(R.id.partner_header_wrap).setPadding(0, getTitleHeight(), 0, 0);
		}
		container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderImageView = (VelvanorImageView) headerView.findViewById(R.id.partner_header_iv);
		mNameTextView = (TextView) headerView.findViewById(R.id.partner_header_name_tv);
		mIntroTextView = (TextView) headerView.findViewById(R.id.partner_header_intro_tv);
		mMusicNumTextView = (TextView) headerView.findViewById(R.id.partner_header_music_num_tv);
		mVideoNumTextView = (TextView) headerView.findViewById(R.id.partner_header_video_num_tv);
		// Added as a non-selectable header, which makes it list position 0 and shifts every
		// adapter row by one; onItemClick relies on this offset.
		mListView.addHeaderView(headerView,null,false);
		mLoadingView = (LoadingView)getActivity().findViewById(R.id.partner_detail_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getPartnerDetail();
			}
		});
		// The adapter is built on the still-empty lists, so the header and base info appear before
		// the detail request returns.
		mPartnerDetailAdapter = new PartnerDetailAdapter(getActivity(),true,mPeriodsList,mLinkList);
		mListView.setAdapter(mPartnerDetailAdapter);
		setBaseInfoView();
		getPartnerDetail();
	}

	private void setBaseInfoView(){
		if(mBasePartner != null){
			// The background uses the same list image as the avatar, blurred in place by the
			// postprocessor before display. setOldController lets Fresco reuse the view's existing
			// controller.
			if(!TextUtils.isEmpty(mBasePartner.listImgUrl)){
				ImageRequest imageRequest =
						ImageRequestBuilder.newBuilderWithSource(Uri.parse(mBasePartner.listImgUrl))
						.setPostprocessor(new BasePostprocessor() {
							@Override
							public void process(Bitmap bitmap) {
								ImageBlur.blurBitMap(bitmap, 90);
							}
						})
						.build();
				DraweeController dc = 
					    Fresco.newDraweeControllerBuilder()
					    .setImageRequest(imageRequest)
					    .setTapToRetryEnabled(true)
					    .setOldController(mHeaderBGImageView.getController())
					    .build();
				mHeaderBGImageView.setController(dc);
			}
			mHeaderImageView.setImagePath(mBasePartner.listImgUrl);
			mNameTextView.setText(mBasePartner.name);
			mIntroTextView.setText(mBasePartner.intro);
			mMusicNumTextView.setText(getString(R.string.partner_music_num) + String.valueOf(mBasePartner.totalMusic));
			mVideoNumTextView.setText(getString(R.string.partner_video_num) + String.valueOf(mBasePartner.totalVideo));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("BasePartner", mBasePartner);
	}

	private void getPartnerDetail() {
		// A second request while one is running only shows a wait toast.
		if (mPartnerDetailOperation != null
				&& mPartnerDetailOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
			return;
		}
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.showLoading();
		mPartnerDetailOperation = PartnerDetailOperation.create(mBasePartner.id);
		mPartnerDetailOperation.addOperationListener(this);
		mPartnerDetailOperation.start();
	}
	
	public void setInfo(String title,String info) {
		DisplayMetrics m = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(m);
		int screenHeight = m.heightPixels;
		// The panel is built and attached to the web container once; later calls only replace its
		// title and text. Its height leaves out the header, the top bar and the status bar, for
		// example 1920 - 600 - 144 - 72 = 1104 pixels.
		if(mInfoView == null){
			mInfoView = new MusicBoxInfoView(getActivity(), null);
			int titleHeight = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
			mInfoView.setContainerHeight(screenHeight - mHeaderHeight - titleHeight - getReallyStatusBarHeight());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			mInfoView.setLayoutParams(params);
			mInfoView.setVisibility(View.GONE);
			LinearLayout webLayout = (LinearLayout)getRootView().findViewById(R.id.partner_detail_web);
			webLayout.addView(mInfoView);
		}
		if(mInfoView != null){
			mInfoView.setTitle(title);
			mInfoView.setInfo(info);
		}
	}
	
	public void showInfoView(boolean show){
		// Does nothing until setInfo has created the panel.
		if(mInfoView != null){
			if(show){
				mInfoView.show();
			}else{
				mInfoView.hide();
			}
		}
	}

	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mPartnerDetailOperation);
		super.onDestroy();
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_partner_detail;
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Results from any operation other than the current one are ignored.
		if(operation == mPartnerDetailOperation){
			getPartnerDetailFinished(result);
		}
	}
	
	private void getPartnerDetailFinished(OperationResult result){
		if (result != null) {
			if(result.succ){
				if(result.data instanceof Partner){
					// The full record replaces the base partner, so sharing and the header refresh
					// below use its data.
					mBasePartner = (Partner)result.data;
					if(!TextUtils.isEmpty(mBasePartner.shareUrl)){
						getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);
						getVelvanorTitleView().setOnTitleItemClickLinstener(this);
					}
					if(mBasePartner.linksArray != null){
						// Links are appended and the adapter notified, so they show even when
						// periodsList is null.
						mLinkList.addAll(mBasePartner.linksArray);
						mPartnerDetailAdapter.notifyDataSetChanged();
					}
					if(mBasePartner.periodsList != null){
						mPeriodsList.addAll(mBasePartner.periodsList);
						mPartnerDetailAdapter.notifyDataSetChanged();
					}
					// Refills the header with the full record's values.
					setBaseInfoView();
				}
				// The loading view is hidden on any success, even when the data is not a Partner.
				mLoadingView.setVisibility(View.GONE);
			}else{
				// On failure the server message is shown if present, otherwise a generic
				// unknown-error text, both on the loading view and as a toast.
				if(result.error != null){
				    mLoadingView.showFailureFace(result.error.msg);
					velvanorToast(result.error.msg);
				}else{
					mLoadingView.showFailureFace(R.string.unknown_error);
					velvanorToast(R.string.unknown_error);
				}
			}
		}else {
			mLoadingView.showFailureFace(R.string.unknown_error);
			velvanorToast(R.string.unknown_error);
		}
	}
	
	// 打开某一期详情界面
	private void launchPeriodsDetailFragment(PartnerPeriods item){
		// Music-only, video-only and mixed periods each open their own screen; a period with
		// neither opens nothing.
		if(item.musicNum > 0 && item.videoNum ==0){// 只有音频
			launchFragment(PartnerPeriodMusicFragment.newInstance(item.periodId,item.periodName),"PartnerPeriodMusicFragment");
		}else if(item.musicNum == 0 && item.videoNum > 0){// 只有视频
			launchFragment(PartnerPeriodVideoFragment.newInstance(item.periodId,item.periodName),"PartnerPeriodVideoFragment");
		}else if(item.musicNum > 0 && item.videoNum > 0){// 音频+视频
			launchFragment(PartnerPeriodFragment.newInstance(item.periodId,item.periodName,null),"PartnerPeriodFragment");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 1 to mPeriodsList.size() are periods, since position 0 is the header; later
		// positions are links. Example: with 3 periods, position 2 opens period index 1 and
		// position 5 opens link index 1.
		if(position > 0 && position < mPeriodsList.size() + 1){
			launchPeriodsDetailFragment(mPeriodsList.get(position - 1));
		}else{
		    LinkInfo info = mLinkList.get(position - mPeriodsList.size() - 1);
		    WebData webData = new WebData();
		    webData.webUrl = info.url;
		    webData.webTitle = info.text;
		    // Links open in a separate WebActivity, carrying the URL and using the link text as
		    // the title.
		    startActivity(new Intent(getContext(),WebActivity.class).putExtra("WebData", webData));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The fragment is the list's scroll listener, so it fades the title here and forwards
		// every scroll event to the adapter.
		dealTitleAlpha(view, firstVisibleItem);
		if(mPartnerDetailAdapter != null){
			mPartnerDetailAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(mPartnerDetailAdapter != null){
			mPartnerDetailAdapter.onScrollStateChanged(view, scrollState);
		}
	}
	
	// 设置渐变
	private void dealTitleAlpha(AbsListView view, int firstVisibleItem) {
		// With the header row at the top, child 1 is the first row below it, so its top tracks how
		// much of the header is still showing.
		if (firstVisibleItem == 0) {
			View headerView = view.getChildAt(1);
			if(headerView == null){
				return;
			}
			int top = headerView.getTop();
			if (null != headerView && top >= mTitleHeight) {
				// Alpha rises linearly from 0, when the row sits at mHeaderHeight, to 255, when it
				// reaches mTitleHeight; tops beyond the header height clamp to 0. Example: header
				// 600, title 100 and top 350 give (600 - 350) * 255 / 500 = 127. Tops above the
				// title height give 255.
				int alpha = (mHeaderHeight - top) * 255 / (mHeaderHeight - mTitleHeight);
				setTitleAlpha(alpha<0?0:alpha);
			} else {
				setTitleAlpha(255);
			}
		} else {
			setTitleAlpha(255);
		}
	}

	@Override
	public void onTitleRightClick() {
		ShareInfo si = null;
		if(mBasePartner != null){
			// ShareInfo is built from the current partner; if that yields nothing, a share-failed
			// toast is shown instead of the dialog.
			si = ShareInfo.create(mBasePartner);
		}
		if(si != null){
			WebShareDialog dlg = new WebShareDialog(getActivity());
			dlg.setShareInfo(si);
			dlg.show();
		}else{
			velvanorToast(R.string.share_failed);
		}
		
	}
}
