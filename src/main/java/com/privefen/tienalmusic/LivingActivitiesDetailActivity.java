/*
 * Shows one live event: a player area above a pager of tabs. For type 0 the player area holds only
 * the event's cover image; other types stream the event and may show a pre-roll ad first. onCreate
 * reads the event object from saved state or the launching intent, builds the views, the tab list
 * and the ad, then starts a heartbeat loop through the Handler. Each server reply updates the
 * online count and schedules the next beat. When free play ends, the player calls onPlayFreePay,
 * which opens a payment, gift or membership prompt according to pay_type. A purchase, a return
 * from the membership screen or a user-info event can set isPayed and re-enable playback, and
 * onDestroy stops the loop and sends one closing beat.
 */
package com.privefen.tienalmusic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.OnlineHeartbeatDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.adapters.TabFragmentPagerAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.LivingActivitiesListInfo;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.PayDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.fragments.living.LivingChantTabFragment;
import com.privefen.tienalmusic.fragments.living.LivingGiftTabFragment;
import com.privefen.tienalmusic.fragments.living.RankingTabFragment;
import com.privefen.tienalmusic.fragments.living.RelateVideoTabFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.livingevent.GroupEvent;
import com.privefen.tienalmusic.livingevent.GroupTipMessageEvent;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.AdView;
import com.privefen.tienalmusic.views.MusicBoxInfoView;
import com.privefen.tienalmusic.views.PagerSlidingTabStrip;
import com.privefen.tienalmusic.views.TXLivingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTitleView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.velvanor.api.HeartbeatApi;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to three sources: page changes relayed by the tab strip, clicks on the title bar, and
 * the player's free-play callback.
 */
public class LivingActivitiesDetailActivity extends VelvanorFragmentActivity implements ViewPager.OnPageChangeListener,
        VelvanorTitleView.OnTitleItemClickListener, TXLivingView.FreePlayListener {

    /**
     * Message code for the heartbeat; used as msg.what and to remove pending beats in onDestroy.
     */
    private static final int HEART_BEAT = 5487;
    @BindView(R.id.living_activities_video_view)
    AdView mAdView;
    @BindView(R.id.tv_living_title)
    VelvanorTextView mTextViewTitle;
    @BindView(R.id.tv_living_onlineCount)
    VelvanorTextView mTextViewOnlineCount;
    @BindView(R.id.living_activities_pager)
    ViewPager mViewPager;
    @BindView(R.id.living_activities_content_wrapper)
    LinearLayout mContentWrapper;
    @BindView(R.id.iv_preAd)
    VelvanorImageView mImageViewPreAd;
    @BindView(R.id.living_activities_sliding_tabs)
    PagerSlidingTabStrip mSlidingTab;
    @BindView(R.id.living_activities_living_view)
    public TXLivingView mLivingView;
    private TabFragmentPagerAdapter mPagerAdapter;
    private ArrayList<TabFragment> mFragmentList = new ArrayList<>();
    public static final String INDEX = "index";
    /**
     * Header height in pixels, read in init and subtracted in setInfo when sizing the info panel.
     */
    private int mHeaderHeight = 0;
    /**
     * Event being shown; every later step reads it, so onCreate finishes at once when it is null.
     */
    public LivingActivitiesListInfo mInfo;
    //tab的文字字符串常量
    public static final int[] TITLE_IDS = {
            R.string.living_activitis_gift,
            R.string.living_activitis_ranking,
            R.string.video_same,
            R.string.living_activitis_chant
    };

    //tab显示的界面
    public static final Class<?>[] clsss = {
            LivingGiftTabFragment.class, RankingTabFragment.class, RelateVideoTabFragment.class, LivingChantTabFragment.class
    };
    /**
     * Latest periodic heartbeat request, replaced on each beat and cancelled in onDestroy.
     */
    private Client client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the mInfo check, so an early finish still pairs with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        if(savedInstanceState != null){
            // Saved state wins over the intent extra; onSaveInstanceState writes the same key.
            mInfo = (LivingActivitiesListInfo) savedInstanceState.getSerializable("livingInfo");
        }else {
            mInfo = (LivingActivitiesListInfo) getIntent().getSerializableExtra("livingInfo");
        }

        // Returning before setContentView leaves the views unbound, which is why quitLiving and
        // onPause test them for null.
        if(mInfo == null) {
            VelvanorToast.makeText(this, R.string.data_error);
            finish();
            return;
        }
        // Image setup runs before the layout with its image views is inflated.
        VelvanorImageView.initFresco(this);
        setContentView(R.layout.activity_living_activities);
        ButterKnife.bind(this);

        // Order matters: init assigns mTitleView, which playVideo and playStartAd use, and
        // initFragment fills mFragmentList before the adapter is built from it.
        init();
        initAdView();
        initFragment();
        mPagerAdapter = new TabFragmentPagerAdapter<>(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mPagerAdapter);
        mSlidingTab.setViewPager(mViewPager);
        mSlidingTab.setOnPageChangeListener(this);

        // The restored tab index is applied only after the adapter is set, since the pager has no
        // pages before that.
        if (savedInstanceState != null) {
            mViewPager.setCurrentItem(savedInstanceState.getInt(INDEX));
        }

        // Type 0 hides the player and ad and starts no stream. Other types start the stream first,
        // and the pre-roll may pause it straight away.
        if(mInfo.type == 0){
            mLivingView.setVisibility(View.GONE);
            mAdView.setVisibility(View.GONE);
            mImageViewPreAd.setImagePath(mInfo.imgUrl);
        }else {
            playVideo();
            playStartAd();
        }

        // The first heartbeat goes out immediately; later ones are scheduled only by
        // heartBeatCallback.
        handler.sendEmptyMessage(HEART_BEAT);
    }
    private void init(){
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.partner_header_height);
        mTextViewTitle.setText(mInfo.title);
        mTitleView = (VelvanorTitleView) findViewById(R.id.tienaltitle);
        mTitleView.setBackgroundColorRes(R.color.transparent);
        mTitleView.setOnTitleItemClickLinstener(this);
        // The transparent title bar lies over the player and is padded by the status bar height so
        // its items sit below the status bar.
        mTitleView.setPadding(0, Screen.getStatusBarHeight(this), 0, 0);
        mTitleView.showRightAction(false); // 不需要显示右边的按钮
        String onlineCount = getResources().getString(R.string.living_online_count);
        // The count reads 0 until the first heartbeat reply replaces it.
        mTextViewOnlineCount.setText(onlineCount + "0");

        // The player's own size toggle drives the activity's orientation and the visibility of its
        // tabs and title.
        mLivingView.setVideoViewListener(new TXLivingView.VideoViewListener() {
            @Override
            public boolean onSizeChanged(TXLivingView view, boolean isMax) {
                if (isMax) {
                    setMaxSize();
                } else {
                    setMinSize();
                }
                return true;
            }
        });
        mLivingView.setTitleView(mTitleView);
        mLivingView.setFreePlayListener(this);
        mSlidingTab.setShouldExpand(true);
    }
    private void initAdView(){
        mAdView.setOnAdLivingViewListener(new AdView.OnAdLivingViewListener() {
            @Override
            public void onClick() {
                // Clicks on the ad open WebActivity with the event's ad URL; an empty URL ignores
                // the click.
                if(TextUtils.isEmpty(mInfo.advertisement_url))
                    return;
                WebData data = new WebData();
                data.webUrl = mInfo.advertisement_url;
                Intent i= new Intent(LivingActivitiesDetailActivity.this, WebActivity.class);
                i.putExtra("WebData", data);
                startActivity(i);
            }

            @Override
            public void onAdDismiss() {
                // When the ad ends, the stream that playStartAd paused is resumed.
                mLivingView.resumePlay();
            }

            @Override
            public void onMaxClick(boolean isMax) {
                // When enlarging, the player is resized before the activity switches to landscape;
                // when shrinking, the activity is restored first and the player after.
                if(isMax){
                    mLivingView.setMaxSize();
                    setMaxSize();
                }else {
                    setMinSize();
                    mLivingView.setMinSize();
                }
            }
        });
        mAdView.setData(mInfo);
    }
    private void playStartAd() {
        mAdView.setVisibility(View.VISIBLE);

        // If all six stream URLs are empty, no ad is shown and the player is made visible
        // directly.
        if(TextUtils.isEmpty(mInfo.rtmpUrl_1)
                && TextUtils.isEmpty(mInfo.rtmpUrl_2) && TextUtils.isEmpty(mInfo.rtmpUrl_3)
                && TextUtils.isEmpty(mInfo.flvUrl_3) && TextUtils.isEmpty(mInfo.flvUrl_2)
                && TextUtils.isEmpty(mInfo.flvUrl_1)) {
            mAdView.setVisibility(View.GONE);
            mLivingView.setVisibility(View.VISIBLE);
            return;
        }
        // A video ad is preferred over an image ad, and either one needs a positive play time. For
        // example, with an empty advertisement_video, an image set and a play time of 5,
        // showAdImage(5) runs. While either ad shows, the title is hidden and the stream is paused
        // until onAdDismiss.
        if (!TextUtils.isEmpty(mInfo.advertisement_video) && mInfo.advertisement_play_time > 0) {
            mAdView.start(mInfo.advertisement_play_time);
            mTitleView.setVisibility(View.GONE);
            mLivingView.pausePlay(true);
        } else if (!TextUtils.isEmpty(mInfo.advertisement_image) && mInfo.advertisement_play_time > 0) {
            mAdView.showAdImage(mInfo.advertisement_play_time);
            mTitleView.setVisibility(View.GONE);
            mLivingView.pausePlay(true);
        } else {
            mAdView.setVisibility(View.GONE);
            mLivingView.setVisibility(View.VISIBLE);
        }
    }
    private void initFragment(){
        // Walks TITLE_IDS and clsss as parallel arrays, reusing a fragment the manager already
        // holds under the tag for that index.
        for (int i = 0; i < TITLE_IDS.length; i++) {
            // 查找fragment是否存在，存在的话，Tab切换时将会保留状态与数据
            TabFragment frag = (TabFragment) getSupportFragmentManager()
                    .findFragmentByTag(makeFragmentName(R.id.living_activities_pager, i));
            if (frag == null) {
                // Only the related-video tab receives the event, under the key "videos".
                if(clsss[i] == RelateVideoTabFragment.class){
                    Bundle args = new Bundle();
                    args.putSerializable("videos", mInfo);
                    frag = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), args);
                }else {
                    frag = (TabFragment) Fragment.instantiate(this, clsss[i].getName(), null);
                }

            }
            if (frag != null) {
                frag.setTitle(getString(TITLE_IDS[i]));
                frag.setLivingRoomId(mInfo.roomId);
                // The ranking tab (index 1) is kept only when show_top is set, and the gift tab
                // (index 0) only when show_gift is set; the others are always kept. With show_top
                // false and show_gift true, the list is gift, related videos, chant, so a pager
                // position need not equal an array index.
                if(mInfo.show_top || i != 1) {
                    if(mInfo.show_gift || i != 0) {
                        mFragmentList.add(frag);
                    }
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    private void setMaxSize(){
        // Sensor landscape lets the player follow either landscape direction; below Gingerbread it
        // is not available, so a fixed landscape is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // In full screen the tabs and title are hidden, leaving only the player.
        mContentWrapper.setVisibility(View.GONE);
        mTitleView.setVisibility(View.GONE);
    }
    private void setMinSize(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContentWrapper.setVisibility(View.VISIBLE);
        // The title stays hidden while the ad is still visible, matching what playStartAd set.
        mTitleView.setVisibility(mAdView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are read back in onCreate.
        outState.putInt(INDEX, mViewPager.getCurrentItem());
        outState.putSerializable("livingInfo", mInfo);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Called through the tab strip, which onCreate gave this activity as its page listener.
     */
    @Override
    public void onPageSelected(int position) {
        // position is in mFragmentList, which may be shorter than TITLE_IDS.
        mFragmentList.get(position).onTabSelected();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    private void playVideo(){
        if(mInfo != null) {
            mTitleView.setTitle(mInfo.title);
            // pay_type 0 starts the stream with no free-play time. Any other type also passes
            // current_free_play_time. The Wi-Fi state is passed in both cases.
            if(mInfo.pay_type == 0)
                mLivingView.setRTMPInfo(mInfo, VelvanorApplication.getApplication().isWifi());
            else
                mLivingView.setRTMPInfo(mInfo, VelvanorApplication.getApplication().isWifi(),
                        mInfo.current_free_play_time);
        }
    }

    /**
     * Releases the player and the ad. The null checks cover an onCreate that finished before
     * binding.
     */
    private void quitLiving(){
        if(mLivingView != null)
            mLivingView.onDestroy();
        if(mAdView != null)
            mAdView.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the player first, and if the player consumes the key the activity stays.
        // Otherwise the player and ad are released before the key reaches the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && mLivingView.onKeyBack()){
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            quitLiving();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTitleItemClick(int action) {
        if (action == VelvanorTitleView.ITEM_BACK) {
            onTitleBackClick();
        } else if (action == VelvanorTitleView.ITEM_RIGHT) {
            onTitleRightClick();
        }
    }

    @Override
    public void onTitleBackClick() {
        // Leaving through the title releases the player and ad before finishing.
        quitLiving();
        finish();
    }

    private void imLogin(){
        UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
        if(userInfo != null) {
            TIMManager.getInstance().login(userInfo.id, userInfo.userSig, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    VelvanorLog.e("登录失败");
                }

                @Override
                public void onSuccess() {
                    VelvanorLog.e("登录成功");
                    GroupTipMessageEvent.getInstance();
                    GroupEvent.getInstance().init();
                }
            });
        }
    }

    private void quitRoom(){
        TIMGroupManager.getInstance().quitGroup(mInfo.roomId, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onSuccess() {
                VelvanorLog.e("velvanor", "退出房间");
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with mAdView.onResume in onResume.
        if(mAdView != null)
            mAdView.saveCurrentPos();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Removing pending beats ends the loop, so no beat fires for a destroyed activity.
        handler.removeMessages(HEART_BEAT);
        if (mInfo != null) {
            // The closing beat sends "1" as the last argument instead of the "0" of periodic
            // beats, and has no callback because the activity is going away.
            new Client(HeartbeatApi.Beat(VelvanorApplication.USERID, String.valueOf(37)
                    , String.valueOf(mInfo.id), "1"), null).request();
        }
        // Cancels the latest periodic request so its callback does not reach views being torn
        // down.
        if(client != null) {
            client.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed, so it posts to the main thread. Each HEART_BEAT
     * builds a new Client, replacing the stored one, and sends a beat with the constant 37 and the
     * event id.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case HEART_BEAT:
                    client = new Client(HeartbeatApi.Beat(VelvanorApplication.USERID, String.valueOf(37)
                            , String.valueOf(mInfo.id), "0") , heartBeatCallback);
                    client.request();
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        mAdView.onResume();
    }
    private ApiCallback heartBeatCallback = new ApiCallback() {
        @Override
        public void onPostExecute(Object data) {
            DataResponse dataResponse = (DataResponse)data;
            super.onPostExecute(dataResponse);
            // Only a response whose code is "100" updates the count and schedules the next beat; a
            // null response or any other code ends the loop. The delay is the reply's seconds
            // times 1000, so 30 gives 30000 ms, and zero or less stops the loop.
            if(dataResponse != null && dataResponse.getCode().equals("100")) {
                OnlineHeartbeatDto onlineHeartbeatDto = (OnlineHeartbeatDto) dataResponse.getData();
                String onlineCount = getResources().getString(R.string.living_online_count);
                mTextViewOnlineCount.setText(onlineCount + onlineHeartbeatDto.getUserCount());
                if(onlineHeartbeatDto.getExpiredSeconds() > 0)
                    handler.sendEmptyMessageDelayed(HEART_BEAT, onlineHeartbeatDto.getExpiredSeconds() * 1000);
            }
        }
    };

    @OnClick({R.id.tv_living_more, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The info panel is built or refreshed by setInfo and then shown.
            case R.id.tv_living_more:
                setInfo(mInfo.title, mInfo.intro);
                mInfoView.show();
                break;
            case R.id.iv_share:
                ShareInfo info = null;
                // A missing event or a null ShareInfo both fall through to the failure toast.
                if(mInfo != null)
                    info = ShareInfo.create(mInfo);
                if (info != null) {
                    WebShareDialog dialog = new WebShareDialog(LivingActivitiesDetailActivity.this);
                    dialog.setShareInfo(info);
                    dialog.show();
                } else {
                    velvanorToast(R.string.share_failed);
                }
                break;
        }
    }

    public void setInfo(String title, String info) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The panel's container height is the screen height minus the header and top bar, for
        // example 1920 - 300 - 144 = 1476 px.
        int viewContainerHeight = dm.heightPixels;
        // The panel is created once and added hidden to partner_detail_web. Later calls only
        // refresh its title and text.
        if (mInfoView == null) {
            mInfoView = new MusicBoxInfoView(this, null);
            int topbarHeight = getResources().getDimensionPixelSize(R.dimen.musictopbar_height);
            mInfoView.setContainerHeight(viewContainerHeight - mHeaderHeight - topbarHeight);
            LinearLayout.LayoutParams pullParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mInfoView.setLayoutParams(pullParams);
            mInfoView.setVisibility(View.GONE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.partner_detail_web);
            linearLayout.addView(mInfoView);
        }
        if (mInfoView != null) {
            mInfoView.setTitle(title);
            mInfoView.setInfo(info);
        }
    }
    /**
     * Both dialogs are kept so a second prompt is not stacked while one is still showing.
     */
    private PayDialog payDialog;
    private MessageDialog dialog;
    private MusicBoxInfoView mInfoView;
    @Override
    public void onPlayFreePay(boolean isPlaying) {
        pay(isPlaying);
    }

    private void pay(boolean isPlaying){
        // Once paid, no prompt is shown again.
        if(isPayed)
            return;
        if(isPlaying)
            mLivingView.pausePlay(false);
        // A user without the second user id is sent to login, and no prompt opens.
        if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())){
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // For pay_type 1, the dialog charges pay_price as discountPrice, while the text shows
        // pay_price times 0.01; for example, 1500 is shown as 15.0. from_type uses the same
        // constant 37 as the heartbeat.
        if(mInfo.pay_type == 1) {
            GoodsData data = new GoodsData();
            data.title = getResources().getString(R.string.living_pay);
            data.discountPrice = mInfo.pay_price;
            data.intro = String.format(getResources().getString(R.string.living_need_pay), mInfo.pay_price * 0.01 + "");
            data.from_id = String.valueOf(mInfo.id);
            data.from_type = String.valueOf(37);
            data.id = "Order_Charge_User_Paid_Goods";
            if(payDialog != null && payDialog.isShowing()) {
                return;
            }
            payDialog = new PayDialog(this, data);
            payDialog.setOnBuyGoodsFinishListener(new PayDialog.OnBuyGoodsFinishListener() {
                @Override
                public void onBuyGoodsFinish(boolean success, Object data) {
                    // Success unlocks playback, hides the free-play prompt and posts the
                    // event_bus_living_list string. Any other result destroys the player and
                    // closes the activity.
                    if(success) {
                        isPayed = true;
                        mLivingView.enablePlay(true);
                        mLivingView.hideFreePlayPrompt();
                        payDialog.dismiss();
                        EventBus.getDefault().post(getResources().getString(R.string.event_bus_living_list));
                    }else {
                        mLivingView.onDestroy();
                        finish();
                    }
                }
            });
            payDialog.setModalStyle().show();
        }else if(mInfo.pay_type == 2){
            if(dialog != null && dialog.isShowing()){
                return;
            }
            dialog = new MessageDialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string.living_need_gift));
            dialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        }else if(mInfo.pay_type == 3){
            if(dialog != null && dialog.isShowing()){
                return;
            }
            dialog = new MessageDialog(this, getResources().getString(R.string.prompt), getResources().getString(R.string.living_order_vip_prompt));
            dialog.setOkbtn(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(LivingActivitiesDetailActivity.this, VipOrderActivity.class), 5841);
                }
            });
            dialog.setCancelbtn(getResources().getString(R.string.cancel), null);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 5841 counts. Playback is unlocked only if the user is now a
        // member, but the stream resumes either way.
        if (requestCode == 5841 && resultCode == Activity.RESULT_OK) {
            if(VelvanorApplication.getApplication().isVipUser()) {
                mLivingView.enablePlay(true);
                isPayed = true;
                mLivingView.hideFreePlayPrompt();
            }
            mLivingView.resumePlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String msg){
        // Events are plain strings compared against a resource, delivered on the main thread so
        // the player can be updated directly. Membership unlocks only pay types 2 and 3; type 1
        // still needs a purchase.
        if(msg.equals(getResources().getString(R.string.event_bus_userinfo_changed))){
            if(VelvanorApplication.getApplication().isVipUser()){
                if(mInfo.pay_type == 3 || mInfo.pay_type == 2) {
                    mLivingView.enablePlay(true);
                    isPayed = true;
                    mLivingView.hideFreePlayPrompt();
                    mLivingView.resumePlay();
                }
            }
        }
    }

    /**
     * Lets other code mark the event paid so pay() returns early.
     */
    public void setPayed(boolean payed) {
        isPayed = payed;
    }

    /**
     * Set by a purchase, a membership unlock or setPayed, and checked first in pay().
     */
    private boolean isPayed = false;
}
