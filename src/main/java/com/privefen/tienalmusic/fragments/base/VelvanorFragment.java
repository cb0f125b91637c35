/*
 * Base for the app's fragments. It inflates the layout once and reuses the same root view, runs
 * onFirstActivityCreated once per instance, and opens other fragments through back-stacked replace
 * transactions. It also offers helpers for error and toast messages, track broadcast receivers,
 * skinned list dividers and per-page analytics. The lifecycle flag mIsCreated is set in onStart
 * and cleared in onDestroy. onActivityCreated uses this flag to tell a first creation from a view
 * being rebuilt.
 */
package com.privefen.tienalmusic.fragments.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.Toast;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.receiver.TrackChangedReceiver;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.base.BaseFragment;
import com.velvanor.skin.entity.DynamicAttr;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 基类,除了实现必须实现的成员外,供子类调用的成员虽然以m开头，却是以protect/public修饰的
 */

public abstract class VelvanorFragment extends BaseFragment implements MusicActionDialog.OnMusicActionListener {
	/**
	 * Set by initRootView and handed back by onCreateView, so the fragment keeps one view across
	 * view rebuilds.
	 */
	private View mRootView = null;

	private static int dividerHeight = 1;

	private TrackChangedReceiver mTrackChangedReceiver = null;

	/**
	 * Default container for launchFragment(fragment, tag); change it with setContainerViewId.
	 */
	private int mContainerViewId = R.id.main_tab_ll;
	protected boolean mIsCreated = false;
	protected boolean mMobclickAgent = true;// 是否启用友盟统计

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// When the view is rebuilt, for example on return from the back stack, onStart has already
		// set mIsCreated. The one-time setup is then skipped until onDestroy clears the flag.
		if (!mIsCreated) {
			onFirstActivityCreated(savedInstanceState);
		}
	}

	public int getContainerViewId() {
		return mContainerViewId;
	}

	public void setContainerViewId(int viewId) {
		mContainerViewId = viewId;

	}

	/**
	 * Needs an attached activity. Only one receiver is kept, and onDestroy unregisters it.
	 */
	protected void registerTrackChangedReceiver(WeakHandler handler, int msg) {
		mTrackChangedReceiver = new TrackChangedReceiver(handler, msg);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privefen.tienalmusic.service.trackchanged");
		getActivity().registerReceiver(mTrackChangedReceiver, filter);

	}

	/**
	 * Same as registerTrackChangedReceiver, but it also listens for track start, stop and pause
	 * broadcasts.
	 */
	protected void registerTrackAllStateReceiver(WeakHandler handler, int msg) {
		mTrackChangedReceiver = new TrackChangedReceiver(handler, msg);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.privefen.tienalmusic.service.trackchanged");
		filter.addAction("com.privefen.tienalmusic.service.trackstart");
		filter.addAction("com.privefen.tienalmusic.service.trackstop");
		filter.addAction("com.privefen.tienalmusic.service.trackpaused");
		getActivity().registerReceiver(mTrackChangedReceiver, filter);

	}

	protected void unregisterTrackChangedReceiver() {
		// The null check means this does nothing if no receiver is registered. Clearing the field
		// afterwards means a second call also does nothing.
		if (mTrackChangedReceiver != null) {
			getActivity().unregisterReceiver(mTrackChangedReceiver);
			mTrackChangedReceiver = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mIsCreated = true;
	}

	@Override
	public void onDestroy() {
		unregisterTrackChangedReceiver();
		mIsCreated = false;
		super.onDestroy();
	}

	protected View getRootView() {
		return mRootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = getRootView();
		// Layout inflation and initRootView run only on the first call. Later calls return the
		// cached view.
		if (rootView == null) {
			rootView = inflater.inflate(getRootViewLayout(), container, false);
			initRootView(rootView);
		}
		return rootView;
	}

	/**
	 * cleanup references to avoid potential leak.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The cached root is reused by the next onCreateView. It must be detached from its old
		// parent first, or adding it to a new container fails because a view can have only one
		// parent.
		if (mRootView != null) {
			ViewParent parent = mRootView.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(mRootView);
			}
		}
	}

	public void initRootView(View rootView) {
		if (rootView != null) {
			// The root consumes every touch, so touches do not fall through to views behind it.
			// ACTION_UP still calls performClick so accessibility click handling works.
			rootView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						v.performClick();
						break;
					}
					return true;
				}
			});
			mRootView = rootView;
		}
	}

	protected abstract int getRootViewLayout();

	protected abstract void onFirstActivityCreated(Bundle savedInstanceState);

	public void launchFragment(Fragment fragment, String tag) {
		launchFragment(fragment, tag, mContainerViewId);
	}

	public void launchFragment(Fragment fragment, String tag, int containerViewId) {
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		// The new fragment replaces whatever is in the container. Because the transaction is on
		// the back stack, popBackStack (as in TitleFragment.onTitleBackClick) restores the
		// previous fragment.
		transaction.replace(containerViewId, fragment, tag);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 在Activity里弹出提示
	 * 
	 * @param resId
	 */
	protected void velvanorToast(int resId) {
		if (getActivity() != null) {
			VelvanorToast.makeText(getActivity(), resId);
		}
	}

	/**
	 * Like toast, this does nothing when the fragment has no activity.
	 */
	protected void velvanorToast(String msg) {
		if (getActivity() != null) {
			VelvanorToast.makeText(getActivity(), msg);
		}
	}

	protected void toast(int resId) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	protected void toast(String msg) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	static protected String makeFragmentName(int viewId, long id) {
		// Builds the same tag format FragmentPagerAdapter uses. For example, viewId 5 and id 2
		// give "android:switcher:5:2".
		return "android:switcher:" + viewId + ":" + id;
	}

	public static void cancelOperationIfRunning(BaseHttpOperation operation) {
		BaseHttpOperation.cancelIfRunning(operation);
	}

	protected void showError(LoadingView loadingView, OperationResult opResult) {

		// -1 means no caller tip, so the default data_get_error text is used.
		showError(loadingView, opResult, -1);
	}

	protected void showError(LoadingView loadingView, OperationResult opResult, String tip) {
		if (getActivity() != null) {
			// A non-empty error message from the operation takes priority over the caller's tip.
			// Both the loading view and the toast show whichever text wins.
			if (opResult != null && opResult.error != null && !TextUtils.isEmpty(opResult.error.msg)) {
				if (loadingView != null) {
					loadingView.showFailureFace(opResult.error.msg);
					loadingView.setVisibility(View.VISIBLE);
				}
				velvanorToast(opResult.error.msg);
			} else {
				if (loadingView != null) {
					loadingView.showFailureFace(tip);
					loadingView.setVisibility(View.VISIBLE);
				}
				velvanorToast(tip);
			}
		}
	}

	protected void showError(LoadingView loadingView, OperationResult opResult, int tipId) {
		// getString needs the fragment to be attached, so a detached fragment shows nothing.
		if (isAdded()) {
			if (tipId != -1) {
				showError(loadingView, opResult, getString(tipId));
			} else {
				showError(loadingView, opResult, getString(R.string.data_get_error));
			}
		}
	}

	@Override
	public void onMV(VelvanorVideoInfo video) {
		// Opens the video detail screen and passes the video as the "VideoInfo" extra.
		if (video != null && isAdded()) {
			// 跳到视频详情界面
			Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
			intent.putExtra("VideoInfo", video);
			startActivity(intent);
		}
	}

	@Override
	public void onSetCover(VelvanorMusicInfo musicInfo) {

	}

	@Override
	public void onRemove(VelvanorMusicInfo musicInfo) {
	}

	@Override
	public void onSinger(VelvanorSingerInfo singerInfo) {

		if (singerInfo != null) {
			// 跳转到歌手详情页
			SingerFragment fragment = SingerFragment.newInstance(singerInfo, 1);
			// Uses the default container and back stack, so Back returns to this fragment.
			launchFragment(fragment, "SingerFragment");
		}
	}

	/**
	 * 去除分割线,供需要的ListFragment调用
	 * 
	 * @param listView
	 */
	public void clearListDivider(ListView listView) {
		setListDivider(listView, 0);
	}

	public void setListDivider(ListView listView, int dividerResId) {
		if (listView != null) {
			// A positive resource id registers the divider as a skin attribute so it follows theme
			// changes. Zero or a negative id hides the divider.
			if (dividerResId > 0) {
				ArrayList<DynamicAttr> specialAttrs = new ArrayList<DynamicAttr>();
				specialAttrs.add(new DynamicAttr("divider", dividerResId));
				dynamicAddView(listView, specialAttrs);
				// Uses the shared one-pixel height, because a divider of height 0 would not show.
				listView.setDividerHeight(VelvanorFragment.dividerHeight);
			} else {
				listView.setDividerHeight(0);
			}
		}
	}

	// 友盟统计
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page named by the runtime class. It pairs with onPageStart in
		// onResume, and subclasses set mMobclickAgent false to skip both.
		if (mMobclickAgent) {
			MobclickAgent.onPageEnd(getClass().getName());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMobclickAgent) {
			MobclickAgent.onPageStart(getClass().getName());
		}
	}

}
