/*
 * Shows one video's details in a list header, with recommended videos listed below it.
 * setCurrVideoInfo resets the header for the current mode and starts a detail request.
 * onHttpOperationFinished matches each finished operation against the stored instances and passes
 * the result on, so the detail result fills the intro, track row and list. The vote and goods
 * buttons lead either to a vote request or to a pay dialog. A successful vote or purchase starts a
 * query that replaces mVideoInfo, and the new info goes to the host activity and its result.
 * Several methods cast getActivity() to VideoDetailActivity, so the fragment must be hosted by
 * that activity.
 */
package com.privefen.tienalmusic.fragments.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.VideoListAdapter;
import com.privefen.tienalmusic.adapters.views.TextInfoItemView;
import com.privefen.tienalmusic.adapters.views.TrackItemView;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorVideoDetail;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.VideoPayDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.v2.KangBaQueryVideoOperation_v2;
import com.privefen.tienalmusic.http.operation.kangba.v2.VideoPollOperation_v2;
import com.privefen.tienalmusic.http.operation.video.VideoDetailWithRecommendOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.MainHintView;
import com.privefen.tienalmusic.views.VelvanorVideoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

public class VideoDetailFragment extends TabFragment implements HttpOperationListener, View.OnClickListener{
		
	/**
	 * Per-slot goods views, indexed like goodList. setGoodInfo checks slot i against each array's
	 * own length, so a goods list longer than an array simply skips the extra slots for that
	 * array.
	 */
	private VelvanorImageView[] mIconImages;
	private TextView[] mIconTexts;
	private VelvanorImageButtonH[] mImageButtonHs;
	private TextView[] mNumTextViews;
	private LinearLayout[] mVoteButtons;

	private TextView mNameTextView = null;
	private ListView mListView = null;
	private LoadingView mLoadingView = null;
	
	private View mPollView = null;	
	private View mDownBtn = null;
	
	private View mVoteDownBtn= null;
	private TextView mPollBtn= null;
	private TextView mVoteTextView = null;
	private TextView mVoteHintTextView = null;

	private View mBottomView = null;
	private TextInfoItemView mIntroItemView = null;
	private TrackItemView mTrackItemView = null;
	private MainHintView mTrackHintView = null;
	
	private VelvanorVideoDetail mVideoDetail = null;
	private VideoDetailWithRecommendOperation mDetailOperation = null;
	
	private VideoListAdapter mVideoListAdapter = null;

	private VelvanorVideoInfo mVideoInfo = null;
	private OnDataClickListener mItemClickListener = null;
	/**
	 * Chooses the header layout in setCurrVideoInfo. Modes 7, 8, 11 and 12 show the poll bar and
	 * vote button and hide the name. Mode 24 shows only the vote count. Any other value shows the
	 * name. Only mode 7 attaches the vote-button listeners in setGoodInfo. It defaults to 1 when
	 * the arguments have no "ModeType".
	 */
	private int mModeType = 1;
	private VideoPollOperation_v2 mVideoPollOperation = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * The same list instance is given to the adapter and is only cleared and refilled in place, so
	 * the adapter always sees the current contents.
	 */
	private ArrayList<VelvanorVideoInfo> mVideoList = null;
	/**
	 * Passed with the video id to the refresh query after a vote or purchase.
	 */
	private String mCurrentCode;

	private KangBaQueryVideoOperation_v2 mQueryVideoOperation_v2 = null;
	/**
	 * Builds the header and adapter, then loads the video passed in the arguments under
	 * "VideoInfo", "ModeType" and "CurrentCode".
	 */
	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		mListView = (ListView) getRootView().findViewById(R.id.videodetail_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if(mItemClickListener != null){
					// The header occupies position 0, so list rows are offset by one. Position 3
					// maps to mVideoList.get(2), and a click on the header gives -1, which is
					// ignored.
					int index = position - 1;
					if(index >= 0){
						VelvanorVideoInfo data = mVideoList.get(index);
						mItemClickListener.onDataClick(null, 0, data);
					}
				}
			}
		
		});
		//头部视图
		View header = View.inflate(getActivity(), R.layout.video_detail_f_header_view, null);
		// The header is added before setAdapter and passed false, so it cannot be selected as a
		// list item.
		mListView.addHeaderView(header, null, false);
		
		mPollBtn = (TextView) header.findViewById(R.id.videodetail_poll_btn);
		mPollBtn.setOnClickListener(this);		
		mNameTextView = (TextView) header.findViewById(R.id.videodetail_name_tv);
		mLoadingView = (LoadingView) header.findViewById(R.id.videodetail_loadingview);
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the failure face retries the whole load with the stored video and mode.
				if(mVideoInfo != null){
					setCurrVideoInfo(mVideoInfo, mModeType);
				}
			}
			
		});
		mPollView = header.findViewById(R.id.videodetail_poll_bar);
					
		mVoteTextView = (TextView) header.findViewById(R.id.videodetail_vote_tv);
		mVoteHintTextView = (TextView) header.findViewById(R.id.videodetail_poll_hint);
		mBottomView = header.findViewById(R.id.videodetail_header_bottom_bar);
		// Stays hidden until getDetailFinished succeeds; setCurrVideoInfo hides it again on each
		// new load.
		mBottomView.setVisibility(View.GONE);
		mIntroItemView = (TextInfoItemView) header.findViewById(R.id.videodetail_header_intro_titv);
		mTrackItemView = (TrackItemView) header.findViewById(R.id.videodetail_header_track_view);
		mTrackItemView.setOnClickListener(this);
		mTrackHintView = (MainHintView) header.findViewById(R.id.videodetail_header_track_hv);
		
		mVideoList = new ArrayList<VelvanorVideoInfo>();
		mVideoListAdapter = new VideoListAdapter(getActivity(), 1, null, mVideoList);
		mListView.setAdapter(mVideoListAdapter);
		// The adapter also receives the list's scroll events.
		mListView.setOnScrollListener(mVideoListAdapter);
		if(getArguments() != null){
			mVideoInfo = (VelvanorVideoInfo) getArguments().getSerializable("VideoInfo");
			mModeType = getArguments().getInt("ModeType", 1);
			mCurrentCode = getArguments().getString("CurrentCode");
			// Without arguments nothing loads here, so a caller must invoke setCurrVideoInfo
			// itself.
			setCurrVideoInfo(mVideoInfo, mModeType);
		}
		header.findViewById(R.id.videodetail_flower_ll).setVisibility(View.GONE);
	}

	/**
	 * Passes the video to the activity's poll display, then fills goods slot i from goodList entry
	 * i. It expects goodList to be non-null.
	 */
	private void setVideoVoteInfo(VelvanorVideoInfo videoInfo) {
		if(videoInfo != null) {
			((VideoDetailActivity)getActivity()).updataVideoPoll(videoInfo);
			for(int i = 0; i < videoInfo.goodList.size(); i++) {
				setGoodInfo(videoInfo.goodList.get(i), i);
			}
		}
	}

	@Override
	public void onTabSelected() {
		
	}

	@Override
	protected int getRootViewLayout() {		
		return R.layout.fragment_video_detail;
	}
	  
	  /**
	   * Fills slot i with the goods count prefixed by "x" (sum 5 shows "x5"), the vote total, the
	   * title and the image path.
	   */
	  public void setGoodInfo(GoodsData goodsData,int i) {
			if(goodsData != null) {
				if(i < mImageButtonHs.length) {
					mImageButtonHs[i].setText("x" + goodsData.sum);
				}
				if(i < mNumTextViews.length) {
					mNumTextViews[i].setText(goodsData.voteSum+"");
				}
				if(i < mIconTexts.length) {
					mIconTexts[i].setText(goodsData.title);
				}
				if(i < mIconImages.length) {
					mIconImages[i].setImagePath(goodsData.img);
				}
				if(mModeType == 7) {
					if(i < mVoteButtons.length)
						mVoteButtons[i].setOnClickListener(this);
				}
				if(!goodsData.isGoods) {
					int length = mVoteButtons.length;
				}
			}
		}
		
		public void setVideoPause(){
			VideoDetailActivity activity = (VideoDetailActivity) getActivity();
			VelvanorVideoView videoView = activity.getVideoView();
			if(videoView != null){
				videoView.pausePlay();
			}
		}
		
		public void setVideoPlay(){
			VideoDetailActivity activity = (VideoDetailActivity) getActivity();
			VelvanorVideoView videoView = activity.getVideoView();
			// Resumes only if the user did not stop playback and it is not already playing.
			// Closing the pay dialog therefore never overrides a manual stop.
			if(videoView != null && !videoView.isUserStop() && !videoView.isPlaying()){
				videoView.play();
			}
		}
		
		/**
		 * Stores the video and mode before the isAdded check, so a later retry or mode check sees
		 * them. When the fragment is not attached, it returns before touching any views.
		 */
		public void setCurrVideoInfo(VelvanorVideoInfo videoInfo, int mode){
			mVideoInfo = videoInfo;
			mModeType = mode;
			if(!isAdded()){
				return;
			}
			// With a singer the header reads "name-singer"; otherwise it shows the name alone.
			if(videoInfo.singerName == null) {
				mNameTextView.setText(videoInfo.getVideoName());
			}else {
				mNameTextView.setText(videoInfo.getVideoName() + "-" + videoInfo.singerName);
			}
			if(mModeType == 7 || 
					mModeType == 8 ||
					mModeType == 11 || 
					mModeType == 12){

				mNameTextView.setVisibility(View.GONE);
				mPollView.setVisibility(View.VISIBLE);
				mVoteHintTextView.setVisibility(View.VISIBLE);
				mVoteTextView.setText(getString(R.string.current_vote) + "：" + videoInfo.poll);	
				if(videoInfo.hasPolled){
					mPollBtn.setText(getResources().getString(R.string.polled));
					mPollBtn.setEnabled(false);
				}else{
					mPollBtn.setText(getResources().getString(R.string.poll_one));
					mPollBtn.setEnabled(true);
				}
			}else if(mModeType == 24){
				mPollView.setVisibility(View.VISIBLE);
				mVoteHintTextView.setVisibility(View.GONE);
				mVoteTextView.setText(getString(R.string.current_vote) + "：" + videoInfo.poll);
				mPollBtn.setVisibility(View.GONE);
			}else{
				mNameTextView.setVisibility(View.VISIBLE);
				mPollView.setVisibility(View.GONE);
			}
			// Clears the previous video's recommendations so they do not stay visible while the
			// new detail loads.
			if(mVideoList != null && mVideoList.size() > 0){
				mVideoList.clear();
				if(mVideoListAdapter != null){
					mVideoListAdapter.notifyDataSetChanged();
				}
			}
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.showLoading();
			mBottomView.setVisibility(View.GONE);
			// Each call replaces mDetailOperation. onHttpOperationFinished compares operations by
			// identity, so a result from an earlier, replaced request matches no branch and is
			// dropped.
			mDetailOperation = VideoDetailWithRecommendOperation.create(videoInfo.videoId);
			mDetailOperation.addOperationListener(this);
			mDetailOperation.start();
	}
	
	/**
	 * Returns while detached because getString needs an attached context. A null or empty intro
	 * shows the "none" string.
	 */
	public void setIntro(String intro){
		if(getActivity() == null){
			return;
		}
		if(TextUtils.isEmpty(intro)){
			mIntroItemView.setText(getString(R.string.none));
		}else{
			mIntroItemView.setText(intro);
		}
	}
	/**
	 * With no music info, both the track row and its hint are hidden. Otherwise the row is given
	 * whatever listener is set at this moment.
	 */
	public void setTrackItemView(VelvanorMusicInfo musicInfo){
		if(musicInfo == null){
			mTrackHintView.setVisibility(View.GONE);
			mTrackItemView.setVisibility(View.GONE);
		}else{
			mTrackHintView.setVisibility(View.VISIBLE);
			mTrackItemView.setVisibility(View.VISIBLE);
			mTrackItemView.setMusicInfo(musicInfo);
			mTrackItemView.loadImage();
			mTrackItemView.setOnDataClickListener(mItemClickListener);
		}
	}

	
	/**
	 * Set this before a detail load finishes: the list reads it on each click, but the track row
	 * only takes its value in setTrackItemView.
	 */
	public void setItemClickListener(OnDataClickListener listener){
		mItemClickListener = listener;
	}
	
	/**
	 * Routes by comparing against the three stored operation instances. A result from any other
	 * operation is ignored.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		if(mDetailOperation == operation){
			getDetailFinished(result);
		}else if(mVideoPollOperation == operation) {
			pollFinished(result);
		}else if(mQueryVideoOperation_v2 == operation) {
			updataVideoFinished(result);
		}
	}
	/**
	 * Dismisses the refresh dialog first, whatever the outcome.
	 */
	private void updataVideoFinished(OperationResult result) {
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		if(result != null && result.succ){
			// result.data is expected to be a VelvanorVideoInfo here. The result is also set on the
			// activity under "VelvanorVideo" so the caller receives the refreshed video.
			mVideoInfo = (VelvanorVideoInfo) result.data;
			//重新赋值
			((VideoDetailActivity)getActivity()).updataVideoPoll(mVideoInfo);
			Intent intent = new Intent();
			intent.putExtra("VelvanorVideo", mVideoInfo);
			getActivity().setResult(Activity.RESULT_OK, intent);
		}else{
			VelvanorToast.makeText(getContext(), getString(R.string.kangba_vote_item_refresh_fail));
		}
	}

	/**
	 * On success, rebuilds mVideoList from the detail. When the list is empty, it shows the "no
	 * video" view. If the success data is not a VelvanorVideoDetail, nothing changes and the
	 * loading view stays up. A failure is shown on the loading view, whose failure face then
	 * offers the retry.
	 */
	private void getDetailFinished(OperationResult result){
		if(result != null && result.succ){
			if(result.data instanceof VelvanorVideoDetail){
				mVideoDetail = (VelvanorVideoDetail) result.data;
				mVideoList.clear();
				if(mVideoDetail.videoList != null && mVideoDetail.videoList.size() > 0){
					mVideoList.addAll(mVideoDetail.videoList);
				}else {
					View view = getRootView().findViewById(R.id.videodetail_header_video_null);
					view.setVisibility(View.VISIBLE);
				}
				setIntro(mVideoDetail.intro);
				setTrackItemView(mVideoDetail.musicInfo);
				// The image load state is reset before notifying, because the rows now hold
				// different videos.
				mVideoListAdapter.resetImageLoadState();
				mVideoListAdapter.notifyDataSetChanged();
				mLoadingView.setVisibility(View.GONE);
				mBottomView.setVisibility(View.VISIBLE);	
			}
		}else{
			showError(mLoadingView, result);
		}	
	}
	
	@Override
	public void onClick(View v) {
		// The track view case does nothing here. Taps on the track row go through the
		// OnDataClickListener given in setTrackItemView.
		switch(v.getId()){
		case R.id.videodetail_poll_btn:
			poll();
			break;
		case R.id.videodetail_button1:
			clickVoteButton(0);
			break;
		case R.id.videodetail_button2:
			clickVoteButton(1);
			break;
		case R.id.videodetail_button3:
			clickVoteButton(2);
			break;
		case R.id.videodetail_button4:
			clickVoteButton(3);
			break;
		case R.id.videodetail_header_track_view:		
			break;
		}
	}
	/**
	 * Button ids map to indices 0 to 3. The chosen entry is stored as currentGood so that poll or
	 * the pay dialog can act on it. Entries with isGoods false start a vote; the others open the
	 * purchase dialog. An index past the list's end is ignored.
	 */
	private void clickVoteButton(int index) {
		if(mVideoInfo == null) {
			return;
		}
		if(mVideoInfo.goodList == null) {
			return;
		}
		if(mVideoInfo.goodList.size() > index) {
			mVideoInfo.currentGood = mVideoInfo.goodList.get(index);
		
			if(!mVideoInfo.currentGood.isGoods) { //投票
				poll();
			}else {
				showGoodsDialog(mVideoInfo);
			}
		}
	}
	//已登录时打开购买对话框，未登录时提示登陆dialog
    private void showGoodsDialog(VelvanorVideoInfo mVideoInfo) {
    	// Login is judged by the application's UserInfo id here, while poll checks getUserId_2.
    	UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
    	if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
    		final MessageDialog mdg = new MessageDialog(getContext(), getString(R.string.prompt), getContext().getString(R.string.kangba_poll_hint));
         mdg.setOkbtn(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 mdg.dismiss();
                 startActivity(new Intent(getContext(), LoginActivity.class));
             }
         });
         mdg.show();
         return;
      }
      //去购买
      VideoPayDialog mVideoPayDialog = new VideoPayDialog(getActivity(),mVideoInfo);
      // Playback resumes when the dialog reports back, whether or not the purchase succeeded. Only
      // a success triggers the refresh.
      mVideoPayDialog.setOnBuyGoodsFinishListener(new VideoPayDialog.OnBuyGoodsFinishListener() {

		@Override
		public void onBuyGoodsFinish(boolean isOk, String errorMsg, int score,
				int current) {
			if(isOk) {
				//刷新信息
				updataVideoInfo();
			}
			setVideoPlay();
		}
	});
	mVideoPayDialog.setModalStyle().show();
    // Pauses playback after the modal pay dialog is shown. The finish listener above undoes this.
    setVideoPause();
	}

	//刷新此段视频信息
	private void updataVideoInfo() {
		// A non-cancelable dialog blocks input until updataVideoFinished dismisses it. The query
		// is keyed by mCurrentCode and the current video id.
		mProgressDialog = ProgressDialog.show(getContext(), "提示", "正在刷新，请稍候...",false, false);
		mQueryVideoOperation_v2 = KangBaQueryVideoOperation_v2.create(mCurrentCode,mVideoInfo.videoId);
    	mQueryVideoOperation_v2.addOperationListener(this);
    	mQueryVideoOperation_v2.start();
	}
	
	/**
	 * Hands the current video to the application's download engine.
	 */
	private void down(){
		VelvanorApplication.getApplication().getDownloadEngine().downloadVideo(mVideoInfo);
	}
	
	/**
	 * Does nothing without a video. Without a user id, it offers a login dialog instead of voting.
	 */
	public void poll(){
		if(mVideoInfo != null){
			final String userId = VelvanorApplication.getApplication().getUserId_2();
			if(TextUtils.isEmpty(userId)){
				//登录
				final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), getString(R.string.kangba_poll_hint));
				dialog.setOkbtn(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						startActivity(new Intent(getActivity(), LoginActivity.class));
					}					
				});
				dialog.show();
			}else{
				// While a vote request is still running, a second tap only shows a "please wait"
				// toast, so one vote cannot be sent twice at once.
				if(mVideoPollOperation != null && mVideoPollOperation.isRunning()){
					VelvanorToast.makeText(getActivity(), R.string.wait_poll);
					return;
				}				
				mProgressDialog = ProgressDialog.show(getActivity(), "提示", "正在投票...", true, false);
				mVideoPollOperation = VideoPollOperation_v2.create(mVideoInfo,userId,true);
				mVideoPollOperation.addOperationListener(this);
				mVideoPollOperation.start();
			}			
		}
	}

	
	/**
	 * Dismisses the vote progress dialog. On success it starts the refresh query and then toasts.
	 * On failure it prefers the server's error message and falls back to the generic failure
	 * string when that message is absent or empty.
	 */
	private void pollFinished(OperationResult result){
		mProgressDialog.dismiss();
		if(result.succ){
			//刷新信息
			updataVideoInfo();
			VelvanorToast.makeText(getActivity(), R.string.poll_succ);
		}else{
			if(result.error != null && !TextUtils.isEmpty(result.error.msg)){
				velvanorToast(result.error.msg);	
			}else {
				velvanorToast(R.string.poll_fail);
			}
		   
		}
	}

}
