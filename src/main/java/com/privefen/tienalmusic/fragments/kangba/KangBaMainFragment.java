/*
 * Builds the KangBa chart main page on the BaseListZoomFragment list. One KangBaMainOperation
 * loads KangBaMainInfo, which supplies the header image, the intro text, the share action and
 * three page items (top bar, rank, poll) for KangBaMainPageAdapter. Adapter callbacks for rows,
 * "more" links and top-bar positions open VideoDetailActivity or sub-fragments. A poll click
 * either prompts for login when no user id is set or starts a VideoPollOperation. Both operations
 * report to onHttpOperationFinished, which tells them apart by identity with the stored fields, so
 * those fields must hold the most recently started operations.
 */
package com.privefen.tienalmusic.fragments.kangba;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.adapters.KangBaMainPageAdapter;
import com.privefen.tienalmusic.adapters.data.KangBaMainPoll;
import com.privefen.tienalmusic.adapters.data.KangBaMainRank;
import com.privefen.tienalmusic.adapters.data.KangBaMainTop;
import com.privefen.tienalmusic.adapters.data.KangBaPagerItem;
import com.privefen.tienalmusic.common.StringUtils;
import com.privefen.tienalmusic.data.KangBaMainInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.BaseListZoomFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.kangba.KangBaMainOperation;
import com.privefen.tienalmusic.http.operation.kangba.VideoPollOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.HashMap;

/**
 * 康巴卫视藏歌榜(首页)
 * 
 */
public class KangBaMainFragment extends BaseListZoomFragment implements
		KangBaMainPageAdapter.KbListItemClickListener, View.OnClickListener,HttpOperationListener {
	// 主界面适配器、headview（分类器），简介、数据
	private KangBaMainPageAdapter mKangBaMainPageAdapter = null;
	/**
	 * Null until initHeaderIntroduceView runs; both getHeaderBottomView and getKangBaMainFinished
	 * write the intro into it.
	 */
	private VelvanorTextView mKBIntroduceTextView = null;
	/**
	 * Inflated once, on the first call to getHeaderBottomView, then reused.
	 */
	private View mHeaderBottomView = null;
	private KangBaMainOperation mKangBaMainOperation = null;
	/**
	 * Null until the first successful load. Header text, share and showList all read from it.
	 */
	private KangBaMainInfo mMainInfo = null;
	/**
	 * Holds the latest poll so its completion can be matched in onHttpOperationFinished and its
	 * video info updated in pollFinished.
	 */
	private VideoPollOperation mVideoPollOperation = null;
	/**
	 * Shown when a poll starts and dismissed in pollFinished.
	 */
	private ProgressDialog mProgressDialog = null;

	// 活动入口
	public static KangBaMainFragment newInstance() {
		return new KangBaMainFragment();
	}

	@Override
	protected void onBaseFragmentLoad(Bundle savedInstanceState) {
		// The share action stays hidden until a loaded result carries a share URL. The page load
		// starts here.
		setTitle(R.string.kangba_main_name);
		setListViewBackgroundColor(R.color.list_view_main_ui_bg);
		showTitleRightAction(false);
		getKangBaMaininfo();
		setListViewDivider(R.drawable.list_divider_full_width);
	}

	@Override
	protected int getListViewHeightBasedOnChildren() {
		return Integer.MAX_VALUE;
	}

	@Override
	protected int getOperationBarHeight() {
		// The page has no operation bar: its height is 0 and getOperationView returns null.
		return 0;
	}
	
	@Override
	protected View getOperationView() {
		return null;
	}
	/**
	 * 获取康巴卫视歌榜数据
	 */
	private void getKangBaMaininfo() {
		if (mKangBaMainOperation != null && mKangBaMainOperation.isRunning()) {
			VelvanorToast.makeText(getActivity(), R.string.loading_wait);
		}
		// Each call replaces mKangBaMainOperation, so only the newest load's result matches in
		// onHttpOperationFinished.
		showLoadingView(true);
		mKangBaMainOperation = KangBaMainOperation.create();
		mKangBaMainOperation.addOperationListener(this);
		mKangBaMainOperation.start();
	}
	@Override
	public void onLoadingViewFailureFaceClick() {
		// Tapping the failure face reruns the full page load.
		getKangBaMaininfo();
	}
	@Override
	public void onDestroy() {
		cancelOperationIfRunning(mKangBaMainOperation);
		super.onDestroy();
	}

	@Override
	protected View getHeaderBottomView() {
		// 如果headView为空，就初始化HeadIntroduceView.
		if (mHeaderBottomView == null) {
			initHeaderIntroduceView();
		}
		//如果简介不为空，就设置显示
		if (mKBIntroduceTextView != null && mMainInfo != null && mMainInfo.introduce !=null) {
			// Newlines are removed before Html.fromHtml, so line breaks come only from markup in
			// the intro. Setting the text here covers the case where the data arrived before the
			// header was built.
			mKBIntroduceTextView.setText(Html
					.fromHtml(mMainInfo.introduce
							.replaceAll("\n", "")));
		}
		return mHeaderBottomView;
	}

	// 初始化头部简介
	private void initHeaderIntroduceView() {
		mHeaderBottomView = View.inflate(getActivity(),
				R.layout.list_operation_intro_view, null);
		mKBIntroduceTextView = (VelvanorTextView) mHeaderBottomView
				.findViewById(R.id.list_operation_intro_tv);
		mKBIntroduceTextView.setOnClickListener(this);
		mHeaderBottomView.findViewById(R.id.list_operation_intro_btn)
				.setOnClickListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The base class handles the scroll first. The adapter is null until showList runs, so it
		// only receives scroll events after a successful load.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (null != mKangBaMainPageAdapter) {
			mKangBaMainPageAdapter.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (null != mKangBaMainPageAdapter) {
			mKangBaMainPageAdapter.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * 列表点击事件，跳转到对应的详情界面.
	 * 
	 * @param type
	 *            For 正在打榜或者名榜
	 * @param object
	 *            For videoInfo..
	 */
	public void onKbListItemClick(int type, Object object) {
		if (object instanceof VelvanorVideoInfo) {
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			VelvanorVideoInfo info = (VelvanorVideoInfo) object;
			// TYPE_RANK is the rank list and uses mode 24 with the video's ranking; any other type is
			// treated as a poll item with mode 25.
			if (type == KangBaPagerItem.TYPE_RANK) {
				intent.putExtra("ModeType", 24);
				// The description is built from info.ranking (ranking 3 gives "第3名") and written
				// onto the passed object before it goes into the intent.
				info.kangBaDescribe = "康巴卫视藏歌排行榜：" + "第"
						+ info.ranking + "名";
			} else {
				intent.putExtra("ModeType", 25);
				info.kangBaDescribe = "康巴卫视藏歌排行榜：正在打榜中";
			}
			intent.putExtra("VideoInfo", info);
			startActivity(intent);
		}
	}

	/**
	 * HeaderView(最上面的bar)item点击事件的发生.
	 * 
	 * @param position
	 */
	public void onKbBarTopItemClick(int position) {
		// 条目点击跳转界面.
		switch (position) {
		// Positions outside 0 to 3 match no case and do nothing.
		case 0:
			// 名榜
			launchRank();
			break;
		case 1:
			// 正在打榜
			launchPoll();
			break;
		case 2:
			// 榜单推荐
			launchRecommend();
			break;
		case 3:
			// 节目单
			launchProgram();
			break;
		}
	}

	/**
	 * 更多点击事件.
	 * 
	 * @param kbPageItem
	 */
	public void onKbItemMoreClick(KangBaPagerItem kbPageItem) {
		if (kbPageItem == null) {
			return;
		}

		// Only rank and poll items have a "more" target; other item types are ignored.
		if (kbPageItem.getType() == KangBaPagerItem.TYPE_RANK) {
			// 名榜
			launchRank();
		} else if (kbPageItem.getType() == KangBaPagerItem.TYPE_POLL) {
			// 打榜
			launchPoll();
		}
	}

	/**
	 * 打榜点击.
	 * 
	 * @param videoInfo
	 */
	public void onKbItemPollClick(VelvanorVideoInfo videoInfo) {
		
		if (videoInfo == null) {
			return;
		}
		poll(videoInfo);

	}

	/**
	 * 打开名榜Fragment.
	 */
	private void launchRank() {
		Fragment fragment = KangBaRankFragment.newInstance();
		launchFragment(fragment, "KangBaRankFragment");
	}

	/**
	 * 打开打榜Fragment.
	 */
	private void launchPoll() {
		Fragment fragment = KangBaPollFragment.newInstance();
		launchFragment(fragment, "KangBaPollFragment");
	}

	/**
	 * 打开榜单推荐Fragment.
	 */
	private void launchRecommend() {
		Fragment fragment = KangBaRecommendFragment.newInstance();
		launchFragment(fragment, "KangBaRecommendFragment");
	}

	/**
	 * 打开节目单Fragment
	 */
	private void launchProgram() {
		Fragment fragment = KangBaTvProgramFragment.newInstance();
		launchFragment(fragment, "KangBaTvProgramFragment");
	}

	public void onClick(View v) {
		// Clicks on the intro text and on its button both open the info view.
		showInfoView(true);
	}

	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Results are routed by identity. A result from an operation that neither field holds any
		// longer is dropped.
		if(operation == mKangBaMainOperation){
			getKangBaMainFinished(result);
		}else if(operation == mVideoPollOperation){
			pollFinished(result);
		}
	}
	private void getKangBaMainFinished(OperationResult result) {
		// There are three outcomes: success with a KangBaMainInfo shows the page, success with
		// other data shows data_error, and failure or a null result goes to showError(result).
		if(result != null && result.succ){
			if(result.data instanceof KangBaMainInfo){
				mMainInfo = (KangBaMainInfo)result.data;
				setHeaderImagePath(mMainInfo.imgUrl);
				if(!StringUtils.isEmpty(mMainInfo.introduce)){
					// The header may not exist yet. If so, getHeaderBottomView fills the text
					// later from mMainInfo.
					if (mKBIntroduceTextView != null) {
						mKBIntroduceTextView.setText(Html
								.fromHtml(mMainInfo.introduce
										.replaceAll("\n", "")));
					}
					setInfo(getString(R.string.kangba_main_name), mMainInfo.introduce);
				}
				showList();
				// The share action appears only when the result has a non-empty share URL, and
				// share() checks the URL again.
				if(!TextUtils.isEmpty(mMainInfo.shareUrl)){
					showTitleRightAction(true);
				}
				// The loading view is hidden only on this success path; the error paths hand off
				// to showError instead.
				showLoadingView(false);
			}else{
				showError(null, R.string.data_error);
			}
		}else{
			showError(result);
		}
	}
	private void showList(){
		// Map keys TYPE_TOP, TYPE_RANK and TYPE_POLL are the page item slots.
		HashMap<Integer,KangBaPagerItem> list = new HashMap<Integer,KangBaPagerItem>();
		// The top item carries no data. The rank and poll items take their lists and hint texts
		// from mMainInfo.
		list.put(KangBaPagerItem.TYPE_TOP, new KangBaMainTop());
		KangBaMainRank kangBaMainRank = new KangBaMainRank();
		kangBaMainRank.list = mMainInfo.rankList;
		kangBaMainRank.hintText = mMainInfo.rankText;
		list.put(KangBaPagerItem.TYPE_RANK,kangBaMainRank);
		KangBaMainPoll kangBaMainPoll = new KangBaMainPoll();
		kangBaMainPoll.list = mMainInfo.pollList;
		kangBaMainPoll.hintText = mMainInfo.pollText;
		list.put(KangBaPagerItem.TYPE_POLL, kangBaMainPoll);
		// A new adapter is built on each successful load. It also serves as the list's item click
		// listener and passes its callbacks back to this fragment.
		mKangBaMainPageAdapter = new KangBaMainPageAdapter(getActivity(), list);
		setOnItemClickListener(mKangBaMainPageAdapter);
		mKangBaMainPageAdapter.setKbListItemClickListener(this);
		setAdapter(mKangBaMainPageAdapter);
	}
	@Override
	public void share() {
		// Sharing needs loaded info with a share URL; otherwise a toast is shown.
		if(mMainInfo != null && !TextUtils.isEmpty(mMainInfo.shareUrl)){
			WebShareDialog shareDialog = new WebShareDialog(getActivity());
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.shareTitle = "康巴卫视藏歌榜";
			shareInfo.shareUrl = mMainInfo.shareUrl;
			shareInfo.shareImgUrl = mMainInfo.shareImageUrl;
			shareInfo.moduleType = currModuleType();
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show();
		}else{
			toast(R.string.share_no_url);
		}
	}

	@Override
	public int currModuleType() {
		return 33;
	}
	private void poll(final VelvanorVideoInfo videoInfo) {
		if(videoInfo == null){
			return;
		}
		VelvanorApplication application = VelvanorApplication
				.getApplication();
		String userId = application.getUserId_2();
		// An empty id from getUserId_2 leads to a prompt dialog instead of a vote.
		if (TextUtils.isEmpty(userId)) {
			final MessageDialog dialog = new MessageDialog(getActivity(),
					getString(R.string.prompt),
					getString(R.string.kangba_poll_hint));
			dialog.setOkbtn(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog's OK button only opens the login screen; the vote itself is not
					// queued.
					dialog.dismiss();
					startActivity(new Intent(getActivity(),
							LoginActivity.class));
				}
			});
			dialog.show();
		} else {
			// Only one vote runs at a time. A second tap while one is running gets a toast, and no
			// new dialog or operation is started.
			if (mVideoPollOperation != null
					&& mVideoPollOperation.isRunning()) {
				velvanorToast(R.string.wait_poll);
				return;
			}
			// The progress dialog is indeterminate and cannot be cancelled by the user, so it
			// stays until pollFinished dismisses it.
			mProgressDialog = ProgressDialog.show(getActivity(),
					"提示", "正在投票...", true, false);
			mVideoPollOperation = VideoPollOperation.create(
					videoInfo, userId, true);
			mVideoPollOperation.addOperationListener(this);
			mVideoPollOperation.start();
		}
	}
	
	private void pollFinished(OperationResult result){
		mProgressDialog.dismiss();
		// Success needs Integer data, which becomes the new poll count on the operation's video
		// info. For example, data 128 sets poll to 128, marks hasPolled and redraws the adapter.
		if(result.succ && result.data instanceof Integer){
			mVideoPollOperation.getVideoInfo().hasPolled = true;
			mVideoPollOperation.getVideoInfo().poll = (Integer)result.data;
			mKangBaMainPageAdapter.notifyDataSetChanged();
			velvanorToast(R.string.poll_succ);
		}else{
			// The message carried in the result's error is shown when there is one; otherwise the
			// generic poll_fail text is used.
			if(result.error != null){
				VelvanorToast.makeText(getActivity(), result.error.msg);
			}else{
				velvanorToast(R.string.poll_fail);
			}
		}
	}
}
