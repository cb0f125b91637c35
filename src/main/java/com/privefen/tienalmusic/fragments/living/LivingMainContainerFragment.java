/*
 * Hosts the live section under a title bar: a ViewPager of two tab fragments linked to a sliding
 * tab strip, with the selected tab saved and restored across recreation. Setup also hides the
 * player bar and logs into the IM service with the current user's id and signature, then sets the
 * IM nickname. The title bar's right button opens AdminFragment.
 */
package com.privefen.tienalmusic.fragments.living;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.livingevent.GroupEvent;
import com.privefen.tienalmusic.logic.ImLoginManager;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;

import java.util.ArrayList;

/**
 * @ClassName: LivingMainContainerFragment
 * @Description: 直播分页
 */
public class LivingMainContainerFragment extends TitleFragment implements
		ViewPager.OnPageChangeListener {

	private PagerSlidingTabStrip mSlidingTab;
	private ViewPager mViewPager;

	/**
	 * Parallel to clsss: entry i gives the title of the tab built from class i, and initFragment
	 * loops over this array's length.
	 */
	public static final int TITLE_IDS[] = { R.string.living_activities,
			R.string.living_paywall };
	public static final Class<?> clsss[] = {
            ActivitiesListTabFragment.class,
            PaywallTabFragment.class };
	private ArrayList<TabFragment> mFragmentList;
	/**
	 * Bundle key for the current pager position.
	 */
	public static final String INDEX = "index";

	private TabFragmentPagerAdapter mPagerAdapter;

	@Override
	protected void onFirstActivityCreated(final Bundle savedInstanceState) {
		setTitle(R.string.living);
        getVelvanorTitleView().setRightImageAction(R.drawable.living_admin);

		// The tab strip and pager are looked up in the activity's view tree, not this fragment's
		// root view.
		mSlidingTab = (PagerSlidingTabStrip) getActivity().findViewById(
				R.id.live_main_container_sliding_tabs);
		mViewPager = (ViewPager) getActivity().findViewById(
				R.id.live_main_container_pager);
		((MainActivity) getActivity()).showPlayerBar(false);

		mSlidingTab.setShouldExpand(true);

		// The list order is the pager order, which onPageSelected relies on.
		mFragmentList = new ArrayList<TabFragment>();
		initFragment();

		mPagerAdapter = new TabFragmentPagerAdapter<TabFragment>(
				getChildFragmentManager(), mFragmentList);
		mViewPager.setAdapter(mPagerAdapter);
		mSlidingTab.setViewPager(mViewPager);
		mSlidingTab.setOnPageChangeListener(this);

		// On recreation the saved position is restored after the adapter is set, so the index
		// refers to the rebuilt tabs.
		if (savedInstanceState != null) {
			mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
		}

		imLogin();
	}

	private void imLogin() {
		final UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
		// Without a user the IM login is skipped and only a toast is shown.
		if(userInfo == null){
			toast("请先登录客户端!");
			return;
		}
		
		ImLoginManager.loginIm(userInfo.id, userInfo.userSig, new TIMCallBack(){
			@Override
			public void onError(final int code, final String desc) {
				Log.e("velvanor", "登录失败");
			}
			@Override
			public void onSuccess() {
				// The global login flag and group event setup are set only after a successful
				// login; a failure is just logged.
				VelvanorApplication.mIsImLogin = true;
				
				GroupEvent.getInstance().init();
				// 设置昵称
				TIMFriendshipManager.ModifyUserProfileParam param = new TIMFriendshipManager.ModifyUserProfileParam();
				param.setNickname(userInfo.nickName);
				// The nickname update passes no callback, so its outcome is not observed.
				TIMFriendshipManager.getInstance().modifyProfile(param, null);
				
				Log.e("velvanor", "登录成功");
			}});
		
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putInt(INDEX, mViewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	private void initFragment() {
		for (int i = 0; i < TITLE_IDS.length; i++) {
			// Existing children are looked up by the pager tag first, so a recreated fragment
			// reuses the restored tab fragments instead of adding duplicates. The tag is built
			// from the pager id found above.
			TabFragment tabFragment = (TabFragment) getChildFragmentManager()
					.findFragmentByTag(
							makeFragmentName(R.id.live_main_container_pager, i));
			if (tabFragment == null) {
				tabFragment = (TabFragment) Fragment.instantiate(getActivity(),
						clsss[i].getName(), null);
			}
			// Each fragment gets its title and a back-reference to this container before it goes
			// into the adapter's list.
			if (tabFragment != null) {
				tabFragment.setTitle(getString(TITLE_IDS[i]));
				tabFragment.setTabParentFragment(this);
				mFragmentList.add(tabFragment);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(final int state) {
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(final int position) {
		// Lets the newly shown tab react to being selected; position indexes mFragmentList
		// directly.
		mFragmentList.get(position).onTabSelected();
	}
	
	@Override
	public void onTitleRightClick() {
		launchAdminFragment();
	}

	private void launchAdminFragment() {
		launchFragment(new AdminFragment(), AdminFragment.class.getName());
	}


	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_live_main_container;
	}

	public static LivingMainContainerFragment newInstance() {
		return new LivingMainContainerFragment();
	}
}
