/*
 * Drives the app's main tab: a pull-to-refresh list with a banner header, a scrolling tip strip
 * and a floating sign view, plus routing from every tap to the matching fragment or activity. Data
 * reaches the list in two steps. A cached main page result is shown right away, then a network
 * MainPageOperation result replaces it through onHttpOperationFinished and setMainPageData. The
 * last applied result is kept in mMainPageResult, and the play handlers look up list indexes in
 * it. Setup happens in onFirstActivityCreated. onDestroy undoes it by cancelling operations,
 * unregistering the flow listener and dropping the pending delayed load.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fenlalin.api.ApiCallback;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.ChangeableRecorderActivity;
import com.privefen.tienalmusic.CrbtBoxDetailActivity;
import com.privefen.tienalmusic.CrbtMainActivity;
import com.privefen.tienalmusic.EventDetailActivity;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.LotteryActivity;
import com.privefen.tienalmusic.PointActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.TestActivity;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VideoDetailActivity;
import com.privefen.tienalmusic.WebActivity;
import com.privefen.tienalmusic.adapters.MainPageAdapter;
import com.privefen.tienalmusic.adapters.SingerListAdapter;
import com.privefen.tienalmusic.adapters.data.MainHotMusic;
import com.privefen.tienalmusic.adapters.data.MainPagerItem;
import com.privefen.tienalmusic.adapters.data.MainPartner;
import com.privefen.tienalmusic.adapters.data.MainRecommend;
import com.privefen.tienalmusic.adapters.data.MainSingleMusic;
import com.privefen.tienalmusic.adapters.data.MainSubject;
import com.privefen.tienalmusic.adapters.data.MainVelvanor;
import com.privefen.tienalmusic.adapters.data.MainTrackList;
import com.privefen.tienalmusic.adapters.data.VelvanorTypeItem;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.AwardCountInfo;
import com.privefen.tienalmusic.data.BannerInfo;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.MusicRecommend;
import com.privefen.tienalmusic.data.NewsInfo;
import com.privefen.tienalmusic.data.Partner;
import com.privefen.tienalmusic.data.PartnerPeriods;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.SpecialInfo;
import com.privefen.tienalmusic.data.Subject;
import com.privefen.tienalmusic.data.SubjectPeriods;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.data.VelvanorSingerInfo;
import com.privefen.tienalmusic.data.VelvanorVideoInfo;
import com.privefen.tienalmusic.data.TrackList;
import com.privefen.tienalmusic.data.WeListen;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.BottomListItemDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.dialog.SignPromptDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.digitalAlbum.DigitaMainFragment;
import com.privefen.tienalmusic.fragments.event.MainEventListFragment;
import com.privefen.tienalmusic.fragments.kangba.KangBaMainFragment;
import com.privefen.tienalmusic.fragments.kangba.v2.KangBaTvMainFragment;
import com.privefen.tienalmusic.fragments.living.ActivitiesListTabFragment;
import com.privefen.tienalmusic.fragments.music.HotestMusicFragment;
import com.privefen.tienalmusic.fragments.music.NewMusicListFragment;
import com.privefen.tienalmusic.fragments.music.NewMusicRecommendFragment;
import com.privefen.tienalmusic.fragments.music.WeListenFragment;
import com.privefen.tienalmusic.fragments.music.WeRecommendFragment;
import com.privefen.tienalmusic.fragments.news.NewsDetailFragment;
import com.privefen.tienalmusic.fragments.news.NewsFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerDetailFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerListFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodMusicFragment;
import com.privefen.tienalmusic.fragments.partner.PartnerPeriodVideoFragment;
import com.privefen.tienalmusic.fragments.ranking.RankingFragment;
import com.privefen.tienalmusic.fragments.ranking.RecommendRankingFragment;
import com.privefen.tienalmusic.fragments.recommend.RecommendToYouFragment;
import com.privefen.tienalmusic.fragments.scene.SceneDetailFragment;
import com.privefen.tienalmusic.fragments.singer.SingerFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectDetailFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectListFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodMusicFragment;
import com.privefen.tienalmusic.fragments.subject.SubjectPeriodVideoFragment;
import com.privefen.tienalmusic.fragments.velvanor.FindVelvanorTrackDetailFragment;
import com.privefen.tienalmusic.fragments.velvanor.VelvanorTrackListFragment;
import com.privefen.tienalmusic.fragments.tracklist.TrackListDetailFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.MainPageOperation;
import com.privefen.tienalmusic.http.operation.flow.GetAwardCountOperation;
import com.privefen.tienalmusic.http.operation.flow.SettingGateOperation;
import com.privefen.tienalmusic.http.result.MainPageResult;
import com.privefen.tienalmusic.listeners.OnFlowStateChangedListener;
import com.privefen.tienalmusic.views.BadgeView;
import com.privefen.tienalmusic.views.BannerHeaderView;
import com.privefen.tienalmusic.views.FloatFlowView;
import com.privefen.tienalmusic.views.ScrollTipView;
import com.velvanor.api.ClientnotifyApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself is the listener for the adapter, the banner header, every HTTP operation it
 * starts, its WeakHandler and flow state changes, so all callbacks arrive in the methods below.
 */
public class MainTabFragment extends TabFragment implements MainPageAdapter.MainPageListItemClickListener, BannerHeaderView.OnHeaderClickListener, HttpOperationListener, WeakHandler.WeakHandlerHolder,OnFlowStateChangedListener{
    /**
     * Created on the first setMainPageData call and reused afterwards through resetData, so the
     * list keeps one adapter for the fragment's lifetime.
     */
    private MainPageAdapter mMainPageAdapter = null;
    private PullToRefreshListView mListView = null;
    /**
     * Replaced on every getMainPage call; onHttpOperationFinished matches results to this field by
     * reference, so only the most recently started main page request is applied.
     */
    private MainPageOperation mMainPageOperation = null;
    private BannerHeaderView mMainHeaderView = null;
    /**
     * Last applied main page data, from the cache or from the network; the play handlers call
     * indexOf on its lists, so they need it to be non-null.
     */
    private MainPageResult mMainPageResult = null;
    /**
     * Created after the cache load in onFirstActivityCreated; it posts the delayed first network
     * load and receives track state messages handled in handleMessage.
     */
    private WeakHandler mWeakHandler = null;
	/**
	 * Built lazily on the first tag click and reused for later ones, with only its music info
	 * reset each time.
	 */
	private MusicActionDialog mMusicActionDialog = null;
    /**
     * Assigned only in onFlowChanged, so it stays null until the flow setting first changes to a
     * non-zero value.
     */
    private GetAwardCountOperation mAwardCountOperation;
    private FloatFlowView mSignView;
    private BadgeView badgeView;
    private ScrollTipView mScrollTipView;
    /**
     * Views are looked up on the activity, not on a fragment root, so the activity layout must
     * already contain the list, tip view and float view ids used here.
     */
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {

        mListView = (PullToRefreshListView) getActivity().findViewById(R.id.maintab_listview);
        mScrollTipView = (ScrollTipView)getActivity().findViewById(R.id.stv_main);
        mMainHeaderView = new BannerHeaderView(getActivity(), null);

        mMainHeaderView.setOnHeaderClickListener(this);
        mMainHeaderView.showMidBar(false);
        // The banner is added as a non-selectable header, so adapter positions seen by list clicks
        // are shifted by one header row.
        mListView.getRefreshableView().addHeaderView(mMainHeaderView, null, false);

        // Only pull-down refresh is enabled, which is why onPullUpToRefresh can stay empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads both the list data and the tip strip; onMainPageFinished
                // ends the refresh animation.
                getMainPage();
                getMainTipData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

        });
        mListView.setShowIndicator(false);

        setListDivider(mListView.getRefreshableView(), R.drawable.list_divider_full_width);

        // Cached data is shown before the handler exists and before any network call, so the list
        // is filled as soon as a cache entry is present.
        loadDataFromCache();
        mWeakHandler = new WeakHandler(this);
        // Message code 0 is the what value that handleMessage checks before redrawing the list.
        registerTrackAllStateReceiver(mWeakHandler, 0);
        // The first network load is delayed by 1000 ms through the handler; onDestroy removes this
        // runnable so it cannot run after the fragment is gone.
        mWeakHandler.postDelayed(mRunnable,1000);
        mSignView = (FloatFlowView) getActivity().findViewById(R.id.floatFlowView);
        // Registered here and unregistered in onDestroy; later changes arrive in onFlowChanged.
        VelvanorApplication.getApplication().registerOnFlowStateChangedListener(this);
        // Any non-zero stored flow setting shows the sign view, matching the rule in
        // onFlowChanged, but the award count request is only started from onFlowChanged.
        if(VelvanorPreferencesSetting.getInstance().getFlowSetting() != 0){
            mSignView.setVisibility(View.VISIBLE);
        }else {
            mSignView.setVisibility(View.GONE);
        }
        getMainTipData();
        getSettingGate();
    }
    /**
     * Asks the server for the living feature switch by key; the result is routed to setLivingGate
     * because onHttpOperationFinished checks for SettingGateOperation by type.
     */
    private void getSettingGate(){
        SettingGateOperation operation = SettingGateOperation.create("velvanor_app_living_enabled");
        operation.addOperationListener(this);
        operation.start();
    }
    /**
     * Attaches a red badge reading 1 at the top left of the sign view, and does nothing while that
     * view is not visible.
     */
    private void setBadgeView(){

        if(mSignView.getVisibility()== View.VISIBLE) {
            badgeView = new BadgeView(getContext(), mSignView);
            badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
            badgeView.setText("1");
            badgeView.setTextColor(getResources().getColor(R.color.white));
            badgeView.setBadgeBackgroundColor(Color.RED);
            badgeView.show();
        }

    }
    /**
     * Fetches the tip list for the main page and hands it to the scrolling tip view; it runs at
     * setup and on each pull-down.
     */
    private void getMainTipData(){
        Client client = new Client(ClientnotifyApi.GetList("main"), new ApiCallback() {
            @Override
            public void onPostExecute(Object result) {
                DataResponse response = null;
                // A result of any other type leaves response null, and the tip view is then left
                // unchanged.
                if (result instanceof DataResponse){
                    response = (DataResponse)result;

                }
                // Only a response whose code string is exactly 100 and that carries data is shown;
                // the data is passed on as a raw List.
                if (response != null && response.getCode().equals("100") && response.getData() != null){
                   mScrollTipView.setData((List)response.getData(),MainTabFragment.this);
                }
            }
        });
        client.request();
    }
    @Override
    public void onPause() {
        // Banner auto-scroll is stopped while the fragment is paused and restarted in onResume, so
        // it does not run in the background.
        if (mMainHeaderView != null) {
            mMainHeaderView.cancelScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mMainHeaderView != null) {
            mMainHeaderView.startScroll();
        }
        super.onResume();
    }

    /**
     * Wraps getMainPage so the handler can post it with a delay and onDestroy can remove that same
     * instance.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            getMainPage();
        }
    };

    /**
     * Each call creates a new operation and overwrites the field, so a still-running earlier
     * request no longer matches in onHttpOperationFinished and its result is ignored.
     */
    private void getMainPage() {
        mMainPageOperation = MainPageOperation.create();
        mMainPageOperation.addOperationListener(this);
        mMainPageOperation.start();
    }

    /**
     * Without a cache entry the field stays null and the list stays empty until the network result
     * arrives.
     */
    private void loadDataFromCache() {
        mMainPageResult = CacheUtils.getMainPageCache();
        if (mMainPageResult != null) {
            setMainPageData(mMainPageResult);
        }
    }

    @Override
    public void onDestroy() {
        // Both operations are cancelled; the award count field may still be null if the flow
        // setting never changed.
        cancelOperationIfRunning(mMainPageOperation);
        cancelOperationIfRunning(mAwardCountOperation);
        VelvanorApplication.getApplication().unregisterOnFlowStateChangedListener(this);
        if (mWeakHandler != null && mRunnable != null) {
            mWeakHandler.removeCallbacks(mRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onTabSelected() {
        // The header image is refreshed only while the fragment is attached, since the header may
        // not exist or may have no context otherwise.
        if (isAdded()) {
            if (null != mMainHeaderView) {
                mMainHeaderView.refreshImage();
            }
        }
    }

    @Override
    public boolean isMobclickAgent() {
        return true;
    }

    // HeaderView item
    @Override
    public void onBannerItemClick(BannerInfo info) {
        // Web data takes priority over dataType, so any banner that carries web data always opens
        // the web page, whatever its type.
        if (info.webData != null) {
            launchWebFragment(info.webData);
            return;
        }
        // Branches that return have handled the tap or ignore it on purpose; a break, or a type
        // not listed, falls through to the data error toast. For example, type 10 with an empty
        // dataId breaks and shows the toast.
        switch (info.dataType) {
        case 1:
            if (info.data instanceof VelvanorVideoInfo) {
                launchVideoActivity((VelvanorVideoInfo) info.data);
                return;
            }
            break;
        case 2:
            if (info.data instanceof VelvanorSingerInfo) {
                launchSingerFragment((VelvanorSingerInfo) info.data);
                return;
            }
            break;
        case 3:
            launchWeListenFragment();
            return;
        case 4:
            launchWeRecommendFragment();
            return;
        case 5:
            launchNewTrackFragment();
            return;
        case 6:
            // Types 6, 12, 13 and 23 to 25 return silently, with no navigation and no toast.
            return;
        case 9:
            launchVelvanorFragment();
            return;
        case 10:
            if(!TextUtils.isEmpty(info.dataId)) {
                launchTrackListDetailFragment(info.dataId,"");
                return;
            }
            break;
        case 11:
            if (!TextUtils.isEmpty(info.dataId)) {
                launchSceneDetailFragment(info.dataId);
                return;
            }
            break;
        case 12:
        case 13:
            return;
        case 14:
            if (!TextUtils.isEmpty(info.dataId)) {
                launchSubjectDetailFragment(info.dataId,"");
                return;
            }
            break;
        case 15:
            if (info.data instanceof SubjectPeriods) {
                launchPeriodsDetailFragment((SubjectPeriods)info.data);
                return;
            }
            break;
        case 16:
            if (!TextUtils.isEmpty(info.dataId)) {
            	// The banner carries only an id here, so the Partner passed on has just its id set
            	// and its other fields keep their defaults.
            	Partner partner = new Partner();
            	partner.id = info.dataId;
                launchPartnerDetailFragment(partner);
                return;
            }
            break;
        case 17:
            if (info.data instanceof PartnerPeriods) {
                launchPeriodsDetailFragment((PartnerPeriods)info.data);
                return;
            }
            break;
        case 19:
            if(!TextUtils.isEmpty(info.dataId)) {
                launchCrbtBoxDetailActivity(info.dataId);
                return;
            }
            break;
        case 20:
            if(!TextUtils.isEmpty(info.dataId)) {
                launchEventDetailActivity(info.dataId);
                return;
            }
            break;
        case 21:
            if (info.data instanceof NewsInfo) {
                launchNewsDetailFragment((NewsInfo) info.data);
                return;
            }
            break;
        case 22:
            if (info.webData != null) {
                launchWebFragment(info.webData);
                return;
            }
            break;
        case 23:
        case 24:
        case 25:
            return;
        case 27:
            if(!TextUtils.isEmpty(info.dataId)){
            	launchRankingFragment(info.dataId);
            	return;
            }
            break;
      case 37:
    	  // Type 37 returns even when the data is not a LivingActivitiesListInfo, so a mismatch
    	  // here shows no toast.
    	  if(info.data instanceof LivingActivitiesListInfo){
    		  launchLivingDetail((LivingActivitiesListInfo)info.data);
    	  }
    	  return;
        case 40:
            launchRecommendRankingFragment();
            return;
        case 41:
            launchLottery();
            return;
        }
        velvanorToast(R.string.data_error);
    }

    @Override
    public void onButtonClick(int type) {
        // Maps the header button index to a destination; types 0 and 9 both open
        // ChangeableRecorderActivity, and an index outside 0 to 9 does nothing.
        switch (type) {
        case 0:
            launchBaiBianRing();
            break;
        case 1:
            launchCrbtMainFragment();
            break;
        case 2:
            launchNewsListFragment();
            break;
        case 3:
            launchEventListFragment();
            break;
        case 4:
        	WebData webData = new WebData();
        	webData.webTitle = getResources().getString(R.string.music_add);
        	webData.webUrl = HttpUnit.getMusicAddUrl();
            launchFragment(WebFragment.newInstance(webData), "WebFragment");
            break;
        case 5:
            launchLivingFragment();
            break;
        case 6:
        	// An empty user id sends the user to login first, otherwise straight to the points
        	// screen.
        	if(TextUtils.isEmpty(VelvanorApplication.USERID))
				startActivity(new Intent(getContext(), LoginActivity.class));
			else
				startActivity(new Intent(getContext(), PointActivity.class));
            break;
        case 7:
        	launchDigitalFragment();
            break;
        case 8:
			WebData flowWebData = new WebData();
			// The flow page opens in a separate WebActivity with an empty title, not in a
			// WebFragment like case 4.
			flowWebData.webTitle = "";
			flowWebData.webUrl = HttpUnit.getFlowUrl();
			startActivity(new Intent(getContext(),WebActivity.class).putExtra("WebData",flowWebData));
            break;
        case 9:
        	startActivity(new Intent(getContext(), ChangeableRecorderActivity.class));
            break;
        }
    }

    // MainPageAdapter item
    @Override
    public void onMainPageListItemClick(int type, Object info, View view) {
        // Taps with null data are dropped before dispatch, so onListItemClick never receives null.
        if (info != null) {
            onListItemClick(type, info, view);
        }
    }

    @Override
    public void onMainPageMoreClick(int type) {
        // The more link for a track list section switches tabs in the parent container, while the
        // other listed sections push a new fragment; unlisted types do nothing.
        switch (type) {
        case MainPagerItem.TYPE_VELVANOR_MUSIC:
            launchVelvanorFragment();
            break;
        case MainPagerItem.TYPE_TRACK_LIST:
            launchMainTrackListFragment();
            break;
        case MainPagerItem.TYPE_HOT_TRACK:
            launchHotestMusicFragment();
            break;
        case MainPagerItem.TYPE_NEW_RECOMMEND:
            launchNewRecommendFragment();
            break;
        case MainPagerItem.TYPE_SUBJECT:
            launchFragment(SubjectListFragment.newInstance(), SubjectListFragment.class.getSimpleName());
            break;
        case MainPagerItem.TYPE_PARTNER:
            launchFragment(PartnerListFragment.newInstance(), PartnerListFragment.class.getSimpleName());
            break;
        }
    }

    @Override
    public void onItemTagClick(int type, Object data) {
        // Accepts music info directly or unwraps it from a MusicRecommend; any other data leaves
        // musicInfo null and no dialog is shown.
        VelvanorMusicInfo musicInfo = null;
        if (data instanceof VelvanorMusicInfo) {
            musicInfo = (VelvanorMusicInfo) data;
        } else if (data instanceof MusicRecommend) {
            musicInfo = ((MusicRecommend) data).musicInfo;
        }

        if (musicInfo != null) {
	        if (mMusicActionDialog == null) {
	        	mMusicActionDialog = new MusicActionDialog(getActivity());
	        	mMusicActionDialog.setOnMusicActionListener(this);
	        }
	
	        mMusicActionDialog.setMusicInfo(musicInfo, type);
	        mMusicActionDialog.show();
        }
    }

    /**
     * Dispatches by section type and checks the runtime class of the data first; only branches
     * that return skip the debug log at the end, so handled types that break still log.
     */
    private void onListItemClick(int type, Object info, View view) {
        switch (type) {
        case MainPagerItem.TYPE_SPECIAL:
            if (info instanceof SpecialInfo) {
                launchSpecialFragment((SpecialInfo) info);
                return;
            }
            break;
        case MainPagerItem.TYPE_VELVANOR_MUSIC:
            if (info instanceof VelvanorMusicInfo) {
                clickVelvanorMusic((VelvanorMusicInfo) info, view);
            }
            break;
        case MainPagerItem.TYPE_SCENE_TRACK_LIST:
            if (info instanceof SceneTrackList) {
                launchSceneTrackListFragment((SceneTrackList)info);
                return; 
            }
            break;
        case MainPagerItem.TYPE_TRACK_LIST:
            if (info instanceof TrackList) {
                TrackList list = (TrackList) info;
                // The list title is passed along with its remote id so the detail screen can show
                // a title before loading.
                launchTrackListDetailFragment(list.remoteId,list.title);
            }
            break;
        case MainPagerItem.TYPE_HOT_TRACK:
            if (info instanceof VelvanorMusicInfo) {
                clickHotTrack((VelvanorMusicInfo) info, view);
                return;
            }
            break;
        case MainPagerItem.TYPE_NEW_RECOMMEND:
            if (info instanceof VelvanorMusicInfo) {
                launchSingerFragmentWithMusic((VelvanorMusicInfo) info);
            }
            break;
        case MainPagerItem.TYPE_SINGLE_MUSIC:
            if (info instanceof WeListen) {
                clickWeListen((WeListen) info);
            }
            break;
        case MainPagerItem.TYPE_SUBJECT:
            if (info instanceof Subject) {
                Subject subject = (Subject) info;
                launchSubjectDetailFragment(subject.subjectId, subject.name);
            }
            break;
        case MainPagerItem.TYPE_PARTNER:
            if (info instanceof Partner) {
                launchPartnerDetailFragment((Partner)info);
                return;
            }
            break;
        }

        // Reached by any type not listed above, by data of an unexpected class, and by handled
        // branches that break rather than return.
        Log.d("velvanor", "MainTabFragment onListItemClick type = " + type + " No Do!!!");
    }

    @Override
    public void onNewTrackPlayClick(VelvanorMusicInfo newInfo) {
        if (newInfo != null) {
            // indexOf relies on the item's equals, and the original list is passed without
            // copying, unlike clickMusicRecommend.
            int index = mMainPageResult.newMusicRecommendList.indexOf(newInfo);
            if (index != -1)
                clickMusicList(mMainPageResult.newMusicRecommendList, index, null);
        }
    }

    private void launchSpecialFragment(SpecialInfo info) {
        launchFragment(SpecialFragment.newInstance(info), SpecialFragment.class.getSimpleName());
    }

    private void launchSceneTrackListFragment(SceneTrackList info) {
        launchFragment(SceneTrackListFragment.newInstance(info), SceneTrackListFragment.class.getSimpleName());
    }

    private void launchTest() {
    	startActivity(new Intent(getActivity(), TestActivity.class));
    }

    private void launchWebFragment(WebData data) {
        launchFragment(WebFragment.newInstance(data), WebFragment.class.getSimpleName());
    }

    private void launchSceneDetailFragment(String sceneId) {
        launchFragment(SceneDetailFragment.newInstance(sceneId,""), SceneDetailFragment.class.getSimpleName());
    }
    private void launchKangBaRankingFragment(){
        launchFragment(KangBaMainFragment.newInstance(), KangBaMainFragment.class.getSimpleName());
    }
    private void launchCrbtMainFragment() {
    	startActivity(new Intent(getActivity(), CrbtMainActivity.class));
    }

    private void launchKangBaMainFragment() {
        // Opens the TV variant of the KangBa screen; launchPartnerDetailFragment uses it for
        // partners with module type 33.
        launchFragment(KangBaTvMainFragment.newInstance(), KangBaMainFragment.class.getSimpleName());
    }

	private void launchEventListFragment() {
		launchFragment(MainEventListFragment.newInstance(), MainEventListFragment.class.getSimpleName());
	}
    private void launchRecommentToYouFragment(){
        launchFragment(RecommendToYouFragment.newInstance(),"RecommendToYouFragment");
    }


	private void launchLivingFragment() {
		launchFragment(ActivitiesListTabFragment.newInstance(), ActivitiesListTabFragment.class.getName());
	}

	private void launchEventDetailActivity(String eventId) {
		Intent intent = new Intent(getActivity(), EventDetailActivity.class); 
		intent.putExtra("EventId", eventId);
		startActivity(intent);
	}

	private void launchNewsListFragment() {
		launchFragment(NewsFragment.newInstance(), NewsFragment.class.getSimpleName());
	}
	private void launchDigitalFragment() {
		launchFragment(new DigitaMainFragment(), DigitaMainFragment.class.getSimpleName());
	}

    private void launchVelvanorFragment() {
        launchFragment(VelvanorTrackListFragment.newInstance(null), VelvanorTrackListFragment.class.getSimpleName());
    }

    private void launchVideoActivity(VelvanorVideoInfo info) {
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        intent.putExtra("VideoInfo", info);
        startActivity(intent);
    }

    /**
     * Works only when the parent tab fragment is a MainContainerFragment; otherwise the more link
     * does nothing.
     */
    private void launchMainTrackListFragment() {
        if (getTabParentFragment() instanceof MainContainerFragment) {
            MainContainerFragment parentFragment = (MainContainerFragment) getTabParentFragment();
            parentFragment.selectTrackListFragment();
        }
    }

    private void launchSubjectDetailFragment(String subjectId, String subjectName) {
        launchFragment(SubjectDetailFragment.newInstance(subjectId, subjectName), NewsDetailFragment.class.getSimpleName());
    }

    /**
     * Picks the screen from the item counts: 3 music and 0 video opens the music list, 0 music and
     * 2 video opens the video list, and both above zero opens the combined screen. Both zero, or
     * any negative count, opens nothing.
     */
    private void launchPeriodsDetailFragment(SubjectPeriods periods) {
        if (periods.musicNum > 0 && periods.videoNum == 0) {
            launchFragment(SubjectPeriodMusicFragment.newInstance(periods.periodId, periods.periodName),
                    SubjectPeriodMusicFragment.class.getSimpleName());
        } else if (periods.musicNum == 0 && periods.videoNum > 0) {
            launchFragment(SubjectPeriodVideoFragment.newInstance(periods.periodId, periods.periodName),
                    SubjectPeriodVideoFragment.class.getSimpleName());
        } else if (periods.musicNum > 0 && periods.videoNum > 0) {
            launchFragment(SubjectPeriodFragment.newInstance(periods.periodId, periods.periodName, null),
                    SubjectPeriodFragment.class.getSimpleName());
        }
    }

    private void launchPartnerDetailFragment(Partner partner) {
    	// Module type 33 opens the KangBa TV main screen in place of the generic partner detail.
    	if (partner.moduleType == 33) {
    		launchKangBaMainFragment();
    	} else {
    		launchFragment(PartnerDetailFragment.newInstance(partner), PartnerDetailFragment.class.getSimpleName());
    	}
    }

    /**
     * Same count rules as the subject overload: music only, video only, or both above zero, with
     * nothing opened when both are zero.
     */
    private void launchPeriodsDetailFragment(PartnerPeriods periods) {
        if (periods.musicNum > 0 && periods.videoNum == 0) {
            launchFragment(PartnerPeriodMusicFragment.newInstance(periods.periodId, periods.periodName),
                    PartnerPeriodMusicFragment.class.getSimpleName());
        } else if (periods.musicNum == 0 && periods.videoNum > 0) {
            launchFragment(PartnerPeriodVideoFragment.newInstance(periods.periodId, periods.periodName),
                    PartnerPeriodVideoFragment.class.getSimpleName());
        } else if (periods.musicNum > 0 && periods.videoNum > 0) {
            launchFragment(PartnerPeriodFragment.newInstance(periods.periodId, periods.periodName, null),
            		PartnerPeriodFragment.class.getSimpleName());
        }
    }

    private void launchSingerFragment(VelvanorSingerInfo info) {
        launchFragment(SingerFragment.newInstance(info), SingerFragment.class.getSimpleName());
    }

    private void launchSingerFragmentWithMusic(final VelvanorMusicInfo info) {
        // A null or empty singer list does nothing. With more than one singer, a picker is shown;
        // a single singer is opened directly.
        if (info.singerList != null) {
            if (info.singerList.size() > 1) {
                SingerListAdapter singerAdapter = new SingerListAdapter(getActivity(), info.singerList);
                final BottomListItemDialog dialog = new BottomListItemDialog(getActivity(),
                        getString(R.string.singer_select), singerAdapter);

                dialog.showCancelButton(true);
                dialog.setOnScrollListener(singerAdapter);
                dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Position indexes singerList directly because the adapter was built from
                        // that same list.
                        VelvanorSingerInfo singer = info.singerList.get(position);
                        launchSingerFragment(singer);
                    }
                });
                dialog.show();
            } else if (info.singerList.size() == 1) {
                launchSingerFragment(info.singerList.get(0));
            }
        }
    }

    private void launchRankingFragment(String rankingId){
    	launchFragment(RankingFragment.newInstance(rankingId), RankingFragment.class.getSimpleName());
    }
    
    private void launchTrackListDetailFragment(String listId,String listTitle) {
        launchFragment(TrackListDetailFragment.newInstance(listId,listTitle), "launchTrackListDetailFragment");
    }

    private void launchWeListenFragment() {
        launchFragment(WeListenFragment.newInstance(), WeListenFragment.class.getSimpleName());
    }

    private void launchHotestMusicFragment() {
        launchFragment(HotestMusicFragment.newInstance(), HotestMusicFragment.class.getSimpleName());
    }

    private void launchWeRecommendFragment() {
        launchFragment(WeRecommendFragment.newInstance(), WeRecommendFragment.class.getSimpleName());
    }

    private void launchNewsDetailFragment(NewsInfo info) {
        // Web news needs a convertible WebData; if conversion returns null, the user gets the data
        // error toast and no screen opens.
        if (info.isWebNews()) {
            WebData data = WebData.convertToWebData(info);
            if (data != null) {
                launchWebFragment(data);
            } else {
                velvanorToast(R.string.data_error);
            }
        } else {
            launchFragment(NewsDetailFragment.newInstance(info.id, info.title), NewsDetailFragment.class.getSimpleName());
        }
    }

    private void launchCrbtBoxDetailActivity(String boxId) {
        Intent intent = new Intent(getActivity(), CrbtBoxDetailActivity.class);
        intent.putExtra("RingBoxId", boxId);
        startActivity(intent);
    }

    private void launchNewTrackFragment() {
        launchFragment(NewMusicListFragment.newInstance(), NewMusicListFragment.class.getSimpleName());
    }

    private void launchNewRecommendFragment() {
        launchFragment(NewMusicRecommendFragment.newInstance(), NewMusicRecommendFragment.class.getSimpleName());
    }

    private void launchBaiBianRing() {
    	startActivity(new Intent(getActivity(), ChangeableRecorderActivity.class));
    }

    private void launchLottery() {
    	startActivity(new Intent(getActivity(), LotteryActivity.class));
    }

    private void launchLivingDetail(LivingActivitiesListInfo info){
    	Intent mIntent = new Intent(getActivity(),LivingActivitiesDetailActivity.class);
    	mIntent.putExtra("livingInfo", info);
    	startActivity(mIntent);
    }

    private void launchRecommendRankingFragment() {
        launchFragment(RecommendRankingFragment.newInstance(), "recommendRankingFragment");
    }

    private void clickVelvanorMusic(VelvanorMusicInfo info, View view) {
    }

    private void clickMusicRecommend(VelvanorMusicInfo info, View view) {
        // The list is copied before playback so the player gets its own list rather than the one
        // held in mMainPageResult.
        int index = mMainPageResult.newMusicRecommendList.indexOf(info);
		if (index != -1) {
			ArrayList<VelvanorMusicInfo> list = new ArrayList<VelvanorMusicInfo>();
			for (VelvanorMusicInfo item : mMainPageResult.newMusicRecommendList) {
				list.add(item);
			}
			clickMusicList(list, index, view);
		}
    }

    private void clickMusicList(ArrayList<VelvanorMusicInfo> list, int index, View view) {
        // An index of -1 means the item was not found in the list, and the call is dropped; the
        // view may be null when called from onNewTrackPlayClick.
        if (list != null && index != -1) {
            // The whole list is queued with the tapped index, so playback starts at that item and
            // the rest of the section follows.
            VelvanorApplication.getApplication().addPlayList(list, index);
            VelvanorApplication.startMusicTagAnimation(view);
        }
    }

    private void clickHotTrack(VelvanorMusicInfo info, View view) {
        // A miss gives -1, which clickMusicList filters out.
        int index = mMainPageResult.hotMusicList.indexOf(info);
        clickMusicList(mMainPageResult.hotMusicList, index, view);
    }

    @Override
    public void onVelvanorItemTypeClick(VelvanorTypeItem info) {
        launchFragment(FindVelvanorTrackDetailFragment.newInstance(info), FindVelvanorTrackDetailFragment.class.getSimpleName());
    }

    private void clickWeListen(WeListen info) {
        // WeListen types 3, 4 and 5 map to the same screens as banner types 3, 4 and 5; other
        // types do nothing.
        switch (info.type) {
        case 3:
            launchWeListenFragment();
            break;
        case 4:
            launchWeRecommendFragment();
            break;
        case 5:
            launchNewTrackFragment();
            break;
        }
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        // Main page and award count results are matched by reference to the current operation
        // fields, and the setting gate result by class.
        if (operation == mMainPageOperation) {
            onMainPageFinished(result);
        }else if (operation == mAwardCountOperation){
            if (result.succ){
                AwardCountInfo info = (AwardCountInfo)result.data;
                if (info == null)
                    return;
                // The dialog is shown only when show_dialog is the string true and the remaining
                // count, parsed from a decimal string, is above zero.
                if (info.show_dialog.equals("true")){
                    if (Integer.valueOf(info.last_count) > 0){
                        new SignPromptDialog(getContext(),info.setting.info,info.image).show();
                    }
                }
            }
        }else if (operation instanceof SettingGateOperation){
            setLivingGate(result);
        }
    }
    private void setLivingGate(OperationResult result){
        if (result.succ){
            String data = (String) result.data;
            // Only the string true shows header button index 3; any other value leaves the button
            // as the layout set it.
            if (data.equals("true")){
                mMainHeaderView.getmButtonsMain()[3].setVisibility(View.VISIBLE);
            }
        }
    }
    private void setMainPageData(MainPageResult result) {

        // A section is put in the map only when its list is non-empty, so empty or missing
        // sections are absent from the adapter's data.
        HashMap<Integer, MainPagerItem> mainPageData = new HashMap<Integer, MainPagerItem>();
        if (result.velvanorList != null && result.velvanorList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_VELVANOR_MUSIC, new MainVelvanor(result.velvanorList));
        }
        if (result.trackListList != null && result.trackListList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_TRACK_LIST, new MainTrackList(result.trackListList));
        }
        if (result.subjectList != null && result.subjectList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_SUBJECT, new MainSubject(result.subjectList));
        }
        if (result.newMusicRecommendList != null && result.newMusicRecommendList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_NEW_RECOMMEND, new MainRecommend(result.newMusicRecommendList));
        }
        if (result.weListenList != null && result.weListenList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_SINGLE_MUSIC, new MainSingleMusic(result.weListenList));
        }
        if (result.partnerList != null && result.partnerList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_PARTNER, new MainPartner(result.partnerList));
        }
        if (result.hotMusicList != null && result.hotMusicList.size() > 0) {
            mainPageData.put(MainPagerItem.TYPE_HOT_TRACK, new MainHotMusic(result.hotMusicList));
        }

        // The banner list is passed on as received, even when null or empty.
        mMainHeaderView.setData(result.bannerList);

        if (mMainPageAdapter == null) {
            mMainPageAdapter = new MainPageAdapter(getActivity(), mainPageData);
            mMainPageAdapter.setMainPageListItemClickListener(this);

            mListView.setAdapter(mMainPageAdapter);
            // The adapter also serves as the list's click and scroll listener, so it must be set
            // after the adapter exists.
            mListView.setOnItemClickListener(mMainPageAdapter);
            mListView.setOnScrollListener(mMainPageAdapter);
        } else {
            // Later loads reuse the adapter and replace its data, which keeps the list, its
            // listeners and the header in place.
            mMainPageAdapter.resetData(mainPageData);
            mMainPageAdapter.notifyDataSetChanged();
        }
    }

    private void onMainPageFinished(OperationResult result) {
        // The refresh animation is ended first, so a failed request still stops the pull
        // indicator.
        mListView.onRefreshComplete();

        // On failure or an unexpected data type, the previously shown data stays in place.
        if (result.succ) {
            if (result.data instanceof MainPageResult) {
                mMainPageResult = (MainPageResult) result.data;
                setMainPageData(mMainPageResult);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Code 0 comes from the track state receiver registered at setup; it only triggers a
        // redraw once the adapter exists.
        if (msg.what == 0 && mMainPageAdapter != null) {
            mMainPageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.maintab;
    }

    @Override
    public void onFlowChanged(int flowSetting) {
        // A non-zero setting shows the sign view and starts a fresh award count request, replacing
        // the field; zero only hides the view.
        if (flowSetting != 0){
            mSignView.setVisibility(View.VISIBLE);
            mAwardCountOperation = GetAwardCountOperation.create();
            mAwardCountOperation.addOperationListener(this);
            mAwardCountOperation.start();
        }else {
            mSignView.setVisibility(View.GONE);
        }
    }
}
