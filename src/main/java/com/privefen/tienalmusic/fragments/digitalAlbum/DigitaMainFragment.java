/*
 * Shows a paged, pull-to-refresh list of digital albums under a scrolling banner header, fetched
 * with Client and DigitalApi.AlbumMain and cached under "digital_main". On first creation it
 * registers with EventBus, draws any cached response, then requests page 1. Each response passes
 * through callback, which caches it, into getDigitalFinished, which fills the banner and list;
 * mPage holds the next page to fetch. Pull down, retry, a completed purchase and two EventBus
 * strings reload from page 1, and onDestroy unregisters and cancels the pending request. Taps open
 * DigitalDetailFragment, a purchase dialog or login.
 */
package com.privefen.tienalmusic.fragments.digitalAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.api.dto.ClientNotificationDto;
import cn.fenlalin.velvanor.dto.DigitalAlbumDto;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.DigitalListAdapter;
import com.privefen.tienalmusic.adapters.views.DigitalItemView;
import com.privefen.tienalmusic.common.CacheUtils;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.dialog.CommonPayDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.ClientNotifyBannerView;
import com.privefen.tienalmusic.views.LoadingView;
import com.velvanor.api.DigitalApi;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DigitaMainFragment extends TitleFragment implements AdapterView.OnItemClickListener, ClientNotifyBannerView.OnHeaderClickListener, OnDataClickListener {

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_digital_main;
    }

    private PullToRefreshListView mListView;
    private LoadingView mLoadingView;
    /**
     * Shared with the adapter, so clearing or appending here and then calling notifyDataSetChanged
     * is how the list view updates.
     */
    private ArrayList<DigitalAlbumDto> mList = new ArrayList<>();
    private DigitalListAdapter mDigitalListAdapter;
    /**
     * Next page to request: starts at 1, resets to 1 on each full reload and advances only after a
     * network page with items.
     */
    private int mPage = 1;
    private ClientNotifyBannerView mBannerHeaderView = null;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Views are looked up through the activity rather than the fragment's root view.
        mListView = (PullToRefreshListView) getActivity().findViewById(
                R.id.digital_listview);
        // Pull down reloads from page 1; pull up asks for mPage, which already points past the
        // last loaded page.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPage = 1;
                getDigitalInfo(mPage);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getDigitalInfo(mPage);
            }
        });
        mBannerHeaderView = new ClientNotifyBannerView(getActivity(),null);
        mBannerHeaderView.setOnHeaderClickListener(this);
        // The banner is added as a non-selectable header row, which shifts the positions
        // onItemClick receives.
        mListView.getRefreshableView().addHeaderView(mBannerHeaderView,null,false);
        mListView.getRefreshableView().setHeaderDividersEnabled(false);
        mLoadingView = (LoadingView) getActivity().findViewById(R.id.digital_loadingview);
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPage = 1;
                showLoading();
                getDigitalInfo(mPage);
            }
        });
        mListView.setOnItemClickListener(this);
        // The cached response is drawn first with fromCache true, which leaves mPage at 1; the
        // network response for page 1 then clears mList before adding, so cached items are
        // replaced rather than duplicated.
        showLoading();
        loadFromCache();
        getDigitalInfo(mPage);
    }

    private void loadFromCache(){
        Object obj = CacheUtils.getCacheData("digital_main",getActivity());
        if(obj != null){
            getDigitalFinished(obj,true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (client != null) {
            client.cancel(true);
        }
    }

    /**
     * Banner scrolling runs only while the fragment is resumed.
     */
    @Override
    public void onPause(){
        if (mBannerHeaderView != null) {
            mBannerHeaderView.cancelScroll();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mBannerHeaderView != null) {
            mBannerHeaderView.startScroll();
        }
        super.onResume();
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mListView.setVisibility(View.GONE);
    }

    /**
     * Only one request is kept; starting another cancels the previous one.
     */
    private Client client;

    private void getDigitalInfo(int index) {
        if (client != null) {
            client.cancel(true);
        }
        // Pages are requested 30 items at a time for the current user id.
        client = new Client(DigitalApi.AlbumMain(VelvanorApplication.USERID,
                String.valueOf(index), String.valueOf(30)),callback);
        client.request();
    }

    /**
     * Each network result is written to the cache before rendering, without checking its code.
     */
    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onPostExecute(Object result) {
            CacheUtils.saveCacheData("digital_main",getActivity(),result);
            getDigitalFinished(result,false);
        }
    };

    /**
     * Stops the pull indicator first in every case. Code "100" means success: banner and list are
     * filled from the data map, and an empty mList afterwards shows the no-data hint. Any other
     * code shows the data as the failure message, and a result that is not a DataResponse shows
     * the unknown-error face.
     */
    private void getDigitalFinished(Object result,boolean fromCache) {
        mListView.onRefreshComplete();
        if (result != null && result instanceof DataResponse) {
            DataResponse dataResponse = (DataResponse) result;
            String status = dataResponse.getCode();
            if (status.equals("100")) {
                if (dataResponse.getData() instanceof HashMap<?, ?>) {
                    HashMap<String, Object> map = (HashMap<String, Object>) dataResponse.getData();
                    setBanner(map);
                    setList(map,dataResponse,fromCache);
                }
                if (mList.size() == 0) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            } else {
                mLoadingView.showFailureFace((String) dataResponse.getData());
            }
        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
        }
    }

    /**
     * A missing or empty banner list leaves the banner as it was.
     */
    @SuppressWarnings("unchecked")
    private void setBanner(HashMap<String, Object> map){
        if (null != map && map.containsKey("bannerList")) {
            ArrayList<ClientNotificationDto> bannerList = (ArrayList<ClientNotificationDto>) map.get("bannerList");
            if(bannerList != null && bannerList.size()>0){
                mBannerHeaderView.setData(bannerList);
            }
        }
    }

    /**
     * With 3 pages: page 1 clears mList, adds 30 items, sets mode BOTH and moves mPage to 2; page
     * 2 appends and moves it to 3; page 3 finds getPages 3 not above 3, so only pull down remains,
     * and mPage becomes 4. A page with no items disables pulling and keeps the items already
     * shown.
     */
    @SuppressWarnings("unchecked")
    private void setList(HashMap<String, Object> map,DataResponse dataResponse,boolean fromCache){
        if (null != map && map.containsKey("digitalAlbumList")) {
            ArrayList<DigitalAlbumDto> digitalAlbumList = (ArrayList<DigitalAlbumDto>) map.get("digitalAlbumList");
            if (mPage == 1) {
                mList.clear();
            }
            if (digitalAlbumList.size() > 0) {
                mList.addAll(digitalAlbumList);
                if (mDigitalListAdapter == null) {
                    mDigitalListAdapter = new DigitalListAdapter(getActivity(),mList,2);
                    mDigitalListAdapter.setOnDataClickListener(this);
                    mListView.setAdapter(mDigitalListAdapter);
                    // The adapter also receives the list's scroll events.
                    mListView.setOnScrollListener(mDigitalListAdapter);
                } else {
                    mDigitalListAdapter.notifyDataSetChanged();
                }
                // getPages is compared with the page just loaded, and the list stays open for
                // pull up until that page reaches it.
                if (dataResponse.getPages() <= mPage) {
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else if (mListView.getMode() != PullToRefreshBase.Mode.BOTH) {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                mLoadingView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                // Cached data never advances the page, so the following network call fetches the
                // same page.
                if(!fromCache){
                    mPage++;
                }
            } else {
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int index = position - 2; // skip the list's header rows
        // Taps on rows at or past the end of mList are ignored.
        if (index < mList.size()) {
            launchFragment(DigitalDetailFragment.newInstance(String.valueOf(mList.get(index).getId()), ""), "DigitalDetailFragment");
        }
    }

    @Override
    public void onBannerItemClick(ClientNotificationDto clientNotificationDto) {
        // Banner taps are handled by the shared CommonMethod.onTipClick.
        CommonMethod.onTipClick(getContext(),this,clientNotificationDto);
    }

    @Override
    public void onDataClick(View view, int position, Object data) {
        // Only position 0 from a DigitalItemView starts a purchase; without a user id the login
        // screen opens instead.
        if (view instanceof DigitalItemView && position == 0){
            if (data instanceof DigitalAlbumDto){
                DigitalAlbumDto digitalAlbum = (DigitalAlbumDto) data;

                if(TextUtils.isEmpty(VelvanorApplication.USERID)){
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    startActivity(intent);
                    return;
                }

                // VIP users pay the VIP price in place of the normal price.
                int price = digitalAlbum.getNormalPrice();
                if (VelvanorApplication.getApplication().isVipUser()) {
                    price = digitalAlbum.getVipPrice();
                }
                String name = getResources().getString(R.string.purchase_ing) + "\n" + digitalAlbum.getName();
                // The dialog gets the album id as a string, the value "13" and the chosen price.
                CommonPayDialog payDialog = new CommonPayDialog(getActivity(), name, String.valueOf(digitalAlbum.getId()),
                        String.valueOf(13), price);
                payDialog.setOnPayListener(onPayListener);
                payDialog.showDialog();
            }
        }
    }

    /**
     * Pay and download both succeeding reloads from page 1 so the list reflects the purchase; a
     * payment without a successful download and a failed payment each show their own toast.
     */
    private CommonPayDialog.OnPayListener onPayListener = new CommonPayDialog.OnPayListener() {
        @Override
        public void onPayFinish(boolean payResult, boolean downloadResult) {
            if (payResult){
                if (downloadResult){
                    mPage = 1;
                    toast(getResources().getString(R.string.act_ticket_order_succ));
                    getDigitalInfo(mPage);
                }else {
                    toast(getResources().getString(R.string.fail_buy_digital));
                }
            }else {
                toast(getResources().getString(R.string.pay_failed));
            }
        }
    };

    /**
     * Delivered on the main thread; only the data-refresh and user-info-changed strings trigger a
     * reload from page 1, and other strings are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        if (event.equals(getResources().getString(R.string.event_bus_data_refresh)) ||
                event.equals(getResources().getString(R.string.event_bus_userinfo_changed))) {
                mPage=1;
                getDigitalInfo(mPage);
        }
    }

}
