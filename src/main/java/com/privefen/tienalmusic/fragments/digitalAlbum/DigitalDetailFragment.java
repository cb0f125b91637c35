/*
 * Shows the detail page of a digital album: it reads the album id, requests the album through a
 * Client whose ApiCallback hands the result to getDigitalDetailFinished, and fills a ListView from
 * a SceneAdapter that sits below header views. The response is stored in mDigitalInfo and turned
 * once into listMusic, and the click handlers read both. A track plays only if it is free to
 * listen or the album counts as paid; otherwise a pay dialog opens. After a successful payment the
 * detail is requested again, so the new paid flag reaches the adapter.
 */
package com.privefen.tienalmusic.fragments.digitalAlbum;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.velvanor.dto.DigitalAlbumDto;
import cn.fenlalin.velvanor.dto.MusicExtentionDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.FragmentContainerActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.MainActivity;
import com.privefen.tienalmusic.MusicBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SceneAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.CommonPayDialog;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.DigitalHeaderView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.VelvanorWebView;
import com.velvanor.api.DigitalApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 数字专辑详情页
 */
public class DigitalDetailFragment extends TitleFragment implements
        WeakHandler.WeakHandlerHolder, OnDataClickListener, AdapterView.OnItemClickListener {

    /**
     * Null until the first successful response creates it; later responses reuse this adapter and
     * only update its paid flag.
     */
    private SceneAdapter mSceneAdapter = null;
    private WeakHandler mWeakHandler = null;
    /**
     * Id sent with every detail request; it is also written to the saved state so a recreated
     * fragment can reload the same album.
     */
    private String mDigitalId = null;
    /**
     * Replaced on each successful response; the pay, play and share paths read prices, the name
     * and the paid flag from it.
     */
    private DigitalAlbumDto mDigitalInfo = null; //数字专辑详情
    private MusicActionDialog mMusicActionDialog = null; //音乐操作对话框
    private DigitalHeaderView mHeaderView = null; //列表头部视图
    private ListView mListView = null; //滚动列表
    private LoadingView mLoadingView = null; //加载视图
    private VelvanorWebView mWebView = null; //web视图
    private View.OnClickListener mOnTitleBackListener = null; //点击标题栏左侧的监听
    /**
     * Request in flight; it is cancelled before a new one is made and in onDestroy, so at most one
     * detail request runs at a time.
     */
    private Client client;

    /**
     * Filled only while empty, so a reload after payment keeps the same objects; onItemClick looks
     * up adapter items here with indexOf, which needs the adapter to hold these same instances.
     */
    private ArrayList<VelvanorMusicInfo> listMusic = new ArrayList<VelvanorMusicInfo>();


    /**
     * Uses the same keys that onSaveInstanceState writes, so onFirstActivityCreated can read the
     * id and title from either source in the same way.
     */
    public static DigitalDetailFragment newInstance(String digitalId, String title) {
        DigitalDetailFragment fgt = new DigitalDetailFragment();
        Bundle args = new Bundle();
        args.putString("DigitalId", digitalId);
        args.putString("DigitalTitle", title);
        fgt.setArguments(args);
        return fgt;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Message what 0 from the track change receiver is handled in handleMessage to redraw the
        // list.
        mWeakHandler = new WeakHandler(this);
        registerTrackChangedReceiver(mWeakHandler, 0);

        String title = null;
        // Saved state wins over arguments, so after recreation the fragment keeps the saved title,
        // which by then may be the album name set from the response.
        if (savedInstanceState != null) {
            mDigitalId = savedInstanceState.getString("DigitalId");
            title = savedInstanceState.getString("DigitalTitle");
        } else if (getArguments() != null) {
            mDigitalId = getArguments().getString("DigitalId");
            title = getArguments().getString("DigitalTitle");
        }

        // Without an id the page toasts, closes itself and returns before any view is set up, so
        // no request is made.
        if (TextUtils.isEmpty(mDigitalId)) {
            this.velvanorToast(R.string.data_error);
            onTitleBackClick();// 自动关闭
            return;
        } else if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        setTitleBackgroundColorRes(R.color.translucence_title);// 透明标题栏

        if (this.getActivity() instanceof MainActivity) {
            ((MainActivity) this.getActivity()).showPlayerBar(true);
        } else if (this.getActivity() instanceof FragmentContainerActivity) {
            ((FragmentContainerActivity) this.getActivity()).showPlayerBar(true);
        }

        // The share action stays hidden until a response carries a non-empty share URL.
        getVelvanorTitleView().showRightAction(false);

        mLoadingView = (LoadingView) getRootView().findViewById(
                R.id.digital_detail_loadingview);
        // Tapping the failure face runs the whole request again.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDigitalDetail();
            }
        });
        mHeaderView = new DigitalHeaderView(this.getActivity());
        mHeaderView.setOnDataClickListener(this);

        mListView = (ListView) getRootView().findViewById(
                R.id.digital_detail_listview);
        // Passing false makes the header row not selectable, so taps on it do not reach the track
        // click handling.
        mListView.addHeaderView(mHeaderView, null, false);
        mListView.setOnItemClickListener(this);

        getDigitalDetail();
    }

    @Override
    public void onTitleRightClick() {
        share(mDigitalInfo);
    }

    /**
     * 获取数字专辑详情
     */
    private void getDigitalDetail() {
        // The list stays hidden until getDigitalDetailFinished succeeds; on failure the loading
        // view shows the failure face instead.
        mLoadingView.showLoading();
        mLoadingView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        if (client != null)
            client.cancel(true);
        client = new Client(DigitalApi.AlbumDetail(mDigitalId, VelvanorApplication.USERID), callback);
        client.request();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("DigitalId", mDigitalId);
        // getTitle saves the current title, which after a successful load is the album name and
        // not the one given to newInstance.
        outState.putString("DigitalTitle", getTitle());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        Activity activity = this.getActivity();
        // Puts the activity back to portrait and leaves full screen if it was left in another
        // orientation, then shows the player bar again in MainActivity.
        if (activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showPlayerBar(true);
            }
        }

        unregisterTrackChangedReceiver();

        if (client != null)
            client.cancel(true);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // 获取当前点击的项目在ListView中的索引
        index -= mListView.getHeaderViewsCount();
        // The position is moved past the header rows. With the album header and the web view
        // header, the count is 2, so a tap at position 3 gives index 1.
        if (0 > index || index >= mSceneAdapter.getCount()) {
            return;
        }
        Object obj = mSceneAdapter.getItem(index);
        if (obj instanceof VelvanorMusicInfo) {
            // Adapter item 0 is the track count text, so index 1 is the first track; it plays if
            // it is free to listen or the album is paid, and otherwise the pay dialog opens.
            if(((VelvanorMusicInfo) obj).isFreeListen || mDigitalInfo.getPaid())
            {
                // Turns the adapter index into the track's place in listMusic, for example adapter
                // index 1 becomes 0, because the adapter list starts with the count text.
                index = listMusic.indexOf(obj);// 在播放列表中的索引
                if (index != -1) {
                    addToPlayList(index, view);
                }
            }
            else
            {
                pay();
            }
        }
    }

    /**
     * 设置标题栏左侧的按钮
     *
     * @param listener 点击标题栏左侧时的监听
     */
    public void setOnTitleBackListener(View.OnClickListener listener) {
        mOnTitleBackListener = listener;
    }

    @Override
    public void onTitleBackClick() {
        // A listener set by the host replaces the default back action; it gets a null view.
        if (mOnTitleBackListener != null) {
            mOnTitleBackListener.onClick(null);
        } else {
            super.onTitleBackClick();
        }
    }

    @Override
    public void onDataClick(View view, int operation, Object data) {
        // Operation 1 from the album header means buy; a user who is not logged in goes to the
        // login screen instead.
        if ((view instanceof DigitalHeaderView) && operation == 1
                && data instanceof DigitalAlbumDto) {
            if(TextUtils.isEmpty(VelvanorApplication.USERID)) {
                startActivity(new Intent(getContext(), LoginActivity.class));
                return;
            }
            pay();
        } else if ((view instanceof DigitalHeaderView) && operation == 0) {
            if (mDigitalInfo.getPaid()) {
                batchPlay();
            }
        } else if (data instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo info = (VelvanorMusicInfo) data;
            // The action dialog is built once and reused for every track; 11 is passed to it as it
            // stands.
            if (mMusicActionDialog == null) {
                mMusicActionDialog = new MusicActionDialog(this.getActivity());
                mMusicActionDialog.setOnMusicActionListener(this);
            }
            mMusicActionDialog.setMusicInfo(info, 11);
            mMusicActionDialog.show();
        } else if (operation == SceneAdapter.BATCH_ACTION) {
            batchAction();
        } else if (operation == SceneAdapter.BATCH_PLAY) {
            batchPlay();
        }
    }

    /**
     * 支付
     */
    private void pay()
    {
        if(TextUtils.isEmpty(VelvanorApplication.USERID))
        {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // A VIP user is charged the VIP price and anyone else the normal price; the album id and
        // 13 are passed to the dialog as they stand.
        int price = mDigitalInfo.getNormalPrice();
        if(VelvanorApplication.getApplication().isVipUser())
            price = mDigitalInfo.getVipPrice();
        String title = getResources().getString(R.string.purchase_ing) + "\n" + mDigitalInfo.getName();
        CommonPayDialog payDialog = new CommonPayDialog(getActivity(), title,
                String.valueOf(mDigitalInfo.getId()),
                String.valueOf(13),
                price);
        payDialog.setOnPayListener(onPayListener);
        payDialog.showDialog();
    }

    /**
     * 批量操作
     */
    private void batchAction() {
        // Does nothing when there are no tracks; otherwise the whole listMusic goes to the batch
        // screen as an extra.
        if (this.getMusicCount() > 0) {
            Intent intent = new Intent(this.getActivity(),
                    MusicBatchActivity.class);
            intent.putExtra("musiclist", listMusic);
            this.startActivity(intent);
        }
    }

    /**
     * 获取可批量操作的单曲数目
     */
    private int getMusicCount() {
        return listMusic.size();
    }

    /**
     * 批量播放
     */
    private void batchPlay() {
        int count = this.getMusicCount();
        if (count > 0) {
            // Starts at the first track, and passes a null view, so the animation has no start
            // view.
            this.addToPlayList(0, null);
        }
    }

    /**
     * 添加到播放列表中
     *
     * @param selectedIndex 开始播放的单曲索引
     * @param from 出现动画的起点
     */
    protected void addToPlayList(int selectedIndex, View from) {
        // Does nothing until the album has loaded or when the index is out of range, which covers
        // a click that lands before the data arrives.
        if (mDigitalInfo != null && listMusic != null
                && (0 <= selectedIndex && selectedIndex < listMusic.size())) {
            VelvanorApplication.getApplication().addPlayList(listMusic,
                    selectedIndex);
            VelvanorApplication.startMusicTagAnimation(from);
        }
    }

    /**
     * 分享
     *
     * @param data for share
     */
    public void share(DigitalAlbumDto data) {
        this.getVelvanorTitleView().showRightAction(true);

        // A null album, as before the first response, does nothing; if no ShareInfo can be built
        // from the album, a toast says sharing is not possible.
        if (data != null) {
            ShareInfo shareInfo = ShareInfo.create(data);

            if (shareInfo != null) {
                WebShareDialog webShareDialog = new WebShareDialog(
                        this.getActivity());
                webShareDialog.setShareInfo(shareInfo);
                webShareDialog.show();
            } else {
                velvanorToast(R.string.track_list_unable_share);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Track changes redraw the rows; before the first successful load there is no adapter
            // and the message is dropped.
            case 0:
                if (mSceneAdapter != null) {
                    mSceneAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 数字专辑详情 获取完成
     *
     * @param result 请求返回的结果
     */
    private void getDigitalDetailFinished(Object result) {
        if (null != result && result instanceof DataResponse) {
            DataResponse dr = (DataResponse) result;
            // Only code "100" with data counts as success; otherwise the data is cast to a String
            // and shown as the error message.
            if (dr.getCode().equals("100") && dr.getData() != null) {
                mDigitalInfo = (DigitalAlbumDto) dr.getData();
                // Must run before the adapter reads getPaid, so a zero price album plays like a
                // paid one.
                setIsFreeDigital();
                if (!TextUtils.isEmpty(mDigitalInfo.getShareUrl())) {
                    getVelvanorTitleView().showRightAction(true);
                }
                setTitle(mDigitalInfo.getName());
                mHeaderView.setSceneTrackList(mDigitalInfo);
                ArrayList<Object> listObject = new ArrayList<Object>();
                List<MusicExtentionDto> listDto = mDigitalInfo.getMusicList();
                // Converts tracks only on the first success, so a reload after payment does not
                // add them twice; each track gets the album's singer.
                if (listDto != null && listMusic.isEmpty()) {
                    for (int i = 0; i < listDto.size(); i++) {
                        VelvanorMusicInfo info = VelvanorMusicInfo.convertByMusicExtentionDto(listDto.get(i), mDigitalInfo.getSinger());
                        listMusic.add(info);
                    }
                }
                // The first row is the count text; with 12 tracks it is the first string, then 12,
                // then the second string.
                listObject.add(getString(R.string.total_music_1) + listMusic.size() + getString(R.string.total_music_2));
                for (VelvanorMusicInfo info : listMusic)
                    listObject.add(info);
                // Called before setAdapter on the first load, so the web view header is in place
                // when the adapter is attached.
                addWebViewIfHasWebData();
                // The reused adapter keeps the list it was built with; later loads only push the
                // new paid flag and redraw.
                if (mSceneAdapter == null) {
                    mSceneAdapter = new SceneAdapter(getActivity(),
                            null, true, listObject,
                            mDigitalInfo.getPaid());
                    mSceneAdapter.setOnDataClickListener(this);
                    mListView.setOnScrollListener(mSceneAdapter);
                    // 给ListView配接数据
                    mListView.setAdapter(mSceneAdapter);
                } else {
                    mSceneAdapter.setPaid(mDigitalInfo.getPaid());
                    mSceneAdapter.notifyDataSetChanged();
                }
                mListView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
            } else {
                velvanorToast((String) dr.getData());
                mLoadingView.showFailureFace((String) dr.getData());
            }
        } else {
            velvanorToast(R.string.unknown_error);
            mLoadingView.showFailureFace(R.string.unknown_error);
        }
    }

    /**
     * Marks the album paid when a VIP user's VIP price is 0, or when the normal price is 0. With
     * normal price 500 and VIP price 0, only VIP users get it paid.
     */
    private void setIsFreeDigital() {
        if(VelvanorApplication.getApplication().isVipUser() && mDigitalInfo.getVipPrice() == 0)
            mDigitalInfo.setPaid(true);
        else if(mDigitalInfo.getNormalPrice() == 0)
            mDigitalInfo.setPaid(true);
    }

    /**
     * 将数字专辑详情页中的图文导读转为webview在数字专辑详情中显示
     */
    private void addWebViewIfHasWebData() {
        // Added at most once, and only when the album has an image and text intro; it becomes the
        // second header, after the album header.
        if (mWebView == null && mDigitalInfo != null && !TextUtils.isEmpty(mDigitalInfo.getImageTextIntro())) {
            mWebView = new VelvanorWebView(this.getActivity());
            mWebView.loadWebData(mDigitalInfo.getImageTextIntro());
            mWebView.setOnPageLoadingListener(new VelvanorWebView.OnPageLoadingListener() {

                @Override
                public void onPageLoading(int progress) {
                }

                @Override
                public void onPageFinished() {
                }
            });
            mListView.addHeaderView(mWebView, null, false);
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_digital_detail;
    }

    /**
     * Sends every request result, success or not, to getDigitalDetailFinished.
     */
    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onPostExecute(Object result) {
            getDigitalDetailFinished(result);
        }
    };

    private CommonPayDialog.OnPayListener onPayListener = new CommonPayDialog.OnPayListener() {
        @Override
        public void onPayFinish(boolean payResult, boolean result) {
            // A failed payment and a failed purchase give different messages; on success the
            // detail is requested again to get the paid flag, and an EventBus refresh event is
            // posted.
            if (payResult) {
                if (result) {
                    toast(getResources().getString(R.string.act_ticket_order_succ));
                    getDigitalDetail();
                    EventBus.getDefault().post(getResources().getString(R.string.event_bus_data_refresh));
                } else {
                    toast(getResources().getString(R.string.fail_buy_digital));
                }
            } else {
                toast(getResources().getString(R.string.pay_failed));
            }
        }
    };
}
