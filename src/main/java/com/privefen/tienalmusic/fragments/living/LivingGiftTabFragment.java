/*
 * Shows the gift tab of a live activity: the user picks a gift type and a gift, sets a count, and
 * spends coins on it for a chosen on-site receiver. Setup in onFirstActivityCreated fills the type
 * tabs and gift grid from a saved list or a network request, and loads the coin balance and the
 * receiver list. All four network operations report to onHttpOperationFinished, which dispatches
 * on the operation's class. mCoin holds the last known balance and is updated by the balance
 * request, a finished gift, a returned top-up and a user-info event. The present button stays
 * disabled until a gift cell is tapped.
 */
package com.privefen.tienalmusic.fragments.living;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.privefen.tienalmusic.LivingActivitiesDetailActivity;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VelvanorCoinOrderActivity;
import com.privefen.tienalmusic.adapters.LivingGiftListAdapter;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.GiftListInfo;
import com.privefen.tienalmusic.data.GiftListResult;
import com.privefen.tienalmusic.data.GuestInfo;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.dialog.PopMenu;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.living.ConsumeCoinOperation;
import com.privefen.tienalmusic.http.operation.living.GetMyCoinOperation;
import com.privefen.tienalmusic.http.operation.living.GiftListOperation;
import com.privefen.tienalmusic.http.operation.living.ReceiveCoinOperation;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.ContainerSwitcherView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * @ClassName: LivingGiftTabFragment
 * @Description: 礼物
 */

public class LivingGiftTabFragment extends TabFragment implements ContainerSwitcherView.OnPageListener, HttpOperationListener, View.OnClickListener, PopMenu.OnMenuItemClickListener {

    // 管理 切换 礼物界面
    private ContainerSwitcherView mSlidingTab;
    // 把gridview放到滑动界面
    private RelativeLayout mContainer;
    /**
     * Host activity; its mInfo.id identifies the live activity in the receiver and gift requests,
     * and consumeSuccess unlocks playback on its mLivingView.
     */
    private LivingActivitiesDetailActivity mActivity;
    private LoadingView mLoadingView;
    private PullToRefreshGridView mGridView;
    // gridview适配器
    private LivingGiftListAdapter mAdapter;
    // 获取礼物列表
    private GiftListOperation mGiftListOperation;
    // 获取己方普吉币数量
    private GetMyCoinOperation mCoinOperation;
    private VelvanorApplication mApp;
    // 普吉币赠送列表
    private ArrayList<GiftListResult> mGiftListResults;
    // 普吉币赠送滑动界面的显示内容  如 礼物，鲜花
    private ArrayList<KeyValueData> mTypeList;

    private VelvanorTextView mVelvanorCoin;
    private VelvanorTextView mPresent;
    private VelvanorEditText mGiftNum;
    private ImageView mGiftNumMore;
    private LinearLayout mGiftNumContainer;

    // 设置送普吉币数量的弹出菜单
    private PopMenu mGiftMenu;
    /**
     * Last known coin balance, compared against the cost in presentGift and shown by setCoin.
     */
    private int mCoin;
    /**
     * Created in presentGift and dismissed in consumeSuccess or onDestroy.
     */
    private ProgressDialog mProgressDialog;
    //现场管理员 接收普吉币
    private ReceiveCoinOperation mReceiveCoinOperation;
    /**
     * Receivers loaded by getReceiveCoinList; the index of an item in mReceiveGiftMenu is its
     * index in this list.
     */
    private ArrayList<GuestInfo> mListGuest = new ArrayList<>();
    // 送礼物——选择接受人的pop
    private PopMenu mReceiveGiftMenu;

    /**
     * Index of the selected type tab in mGiftListResults; it starts at 0, so the first tab is
     * shown when the list loads.
     */
    private int mSelectedIndex;
    /**
     * Position of the tapped gift within the list of the selected type; presentGift reads both
     * indices together.
     */
    private int mSelectedGiftIndex;

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Needed for onEventBus to receive the user-info event.
        EventBus.getDefault().register(this);

        mApp = VelvanorApplication.getApplication();
        mActivity = (LivingActivitiesDetailActivity) getActivity();
        mSlidingTab = (ContainerSwitcherView) getRootView().findViewById(
                R.id.living_gift_tab_sliding_tabs);
        mSlidingTab.setShouldExpand(true);
        mSlidingTab.setVisibility(View.GONE);
        mContainer = (RelativeLayout) getRootView().findViewById(
                R.id.living_gift_tab_pager_container);
        mContainer.setVisibility(View.GONE);
        mLoadingView = (LoadingView) getRootView().findViewById(R.id.living_gift_tab_loadingview);
        mLoadingView.setVisibility(View.VISIBLE);
        // A failed load shows a face in the loading view; tapping it retries the gift list
        // request.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                mLoadingView.showLoading();
                getGiftData();
            }
        });
        mGridView = (PullToRefreshGridView) getRootView().findViewById(
                R.id.living_gift_tab_gridview);
        // Pull-to-refresh is off, so the list only reloads through the failure face.
        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mGridView.setShowIndicator(false);
        // 礼物选择事件
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // Tapping a gift is the only step that enables the present button and the count
                // field.
                mAdapter.refreshSelectedIndex(position);
                setPresentEnabled(true);
                mSelectedGiftIndex = position;
            }
        });

        mVelvanorCoin = (VelvanorTextView) getRootView().findViewById(R.id.living_gift_tab_velvanor_coin);
        getRootView().findViewById(R.id.living_gift_tab_deposit).setOnClickListener(this);

        mGiftNum = (VelvanorEditText) getRootView().findViewById(R.id.living_gift_tab_num);
        // The count starts at 1 with the cursor after the digit.
        mGiftNum.setText("1");
        mGiftNum.setSelection(1);
        mGiftNumMore = (ImageView) getRootView().findViewById(R.id.living_gift_tab_more);
        mGiftNumMore.setOnClickListener(this);
        mPresent = (VelvanorTextView) getRootView().findViewById(R.id.living_gift_tab_present);
        mPresent.setOnClickListener(this);
        mGiftNumContainer = (LinearLayout) getRootView().findViewById(R.id.living_gift_tab_gift_num_container);
        setPresentEnabled(false);

        mTypeList = new ArrayList<KeyValueData>();
        mGiftListResults = new ArrayList<GiftListResult>();
        // 进入页面后，先看之前是否保存过List数据
        ArrayList<GiftListResult> giftList = VelvanorPreferencesSetting.getInstance().getLivingGiftList();
        // 如果之前保存过，则直接使用此数据
        if (giftList != null) {
            OperationResult operationResult = new OperationResult();
            operationResult.succ = true;
            operationResult.data = giftList;

            getListDataFinished(operationResult);
        }
        // 如果之前没有保存过，则网络获取数据
        else {
            getGiftData();
        }

        getCoinData();
        getReceiveCoinList();
    }

    /**
     *  网络请求 获取 赠送类型的列表，鲜花 / 礼物
     */
    private void getGiftData() {
        // A second request while one is running is refused with a toast rather than started twice.
        if (mGiftListOperation != null && mGiftListOperation.isRunning()) {
            velvanorToast(R.string.please_wait);
            return;
        }
        mGiftListOperation = GiftListOperation.create();
        mGiftListOperation.addOperationListener(this);
        mGiftListOperation.start();
    }

    /**
     *  获取现场管理员的 列表
     */

    private void getReceiveCoinList() {
        // Each call replaces mReceiveCoinOperation, so only the latest request is cancelled in
        // onDestroy.
        mReceiveCoinOperation = ReceiveCoinOperation.create(String.valueOf(mActivity.mInfo.id));
        mReceiveCoinOperation.addOperationListener(this);
        mReceiveCoinOperation.start();
    }

    /**
     *  通过 VelvanorApplication全局变量 获取当前的ID
     *  然后网络获取当前ID所拥有的普吉币数量
     */
    private void getCoinData() {
        // The reply carries the balance in the "number" field of a JSON object, read in
        // onHttpOperationFinished.
        mCoinOperation = GetMyCoinOperation.create(mApp.getUserId_2());
        mCoinOperation.addOperationListener(this);
        mCoinOperation.start();
    }

    /**
     * @Title: onPageSelected
     * @Description: 普吉币赠送界面 选择不同栏目后
     *
     */
    @Override
    public void onPageSelected(int listIndex) {
        // Reselecting the current tab keeps the grid and the selected gift as they are.
        if (mSelectedIndex == listIndex) {
            return;
        }

        mSelectedIndex = listIndex;
        setPresentEnabled(false);

        // The no-data hint covers both a tab index past the loaded types and a type whose gift
        // list is empty.
        if (listIndex < mGiftListResults.size() && mGiftListResults.get(listIndex).list.size() != 0) {
            mLoadingView.setVisibility(View.GONE);
            // A fresh adapter per tab starts with no gift selected, matching the disabled present
            // button.
            mAdapter = new LivingGiftListAdapter(getActivity(), mGiftListResults.get(listIndex).list);
            mGridView.setAdapter(mAdapter);
            mGridView.setOnScrollListener(mAdapter);
            mGridView.setVisibility(View.VISIBLE);
        } else {
            mGridView.setVisibility(View.GONE);
            // 记录的列表数量不足，选择为空
            mLoadingView.showNoDataHint();
        }
    }

    /**
     *  此处为网络订阅回调函数
     *
     *  通过判断operation实例，来判别是普吉币赠送列表，己方可用普吉币数量，现场管理员，还是赠送结果
     */
    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation, OperationResult result) {
        if (operation instanceof GiftListOperation) {
            getListDataFinished(result);
        } else if (operation instanceof GetMyCoinOperation) {
            // A failed balance request leaves mCoin and the label unchanged.
            if (result.succ) {
                mCoin = Common.decodeJSONInt((JSONObject) result.data, "number");
                setCoin();
            }
        } else if (operation instanceof ReceiveCoinOperation) {
            getReceiveCoinFinish(result);
        } else if (operation instanceof ConsumeCoinOperation) {
            consumeSuccess(result);
        }
    }

    /**
     * 设置普吉币数目，结构中的形式是  普吉币 数目
     * 此函数作用是改变显示在TextView中的数值
     */
    private void setCoin() {
        mVelvanorCoin.setText(getResources().getString(
                R.string.userinfo_velvanor_coin) + " " + mCoin);
    }


    /**
     * 赠送礼物的回调
     * @param opResult
     */
    private void consumeSuccess(final OperationResult opResult) {
        // The dialog shown in presentGift is dismissed first, on every outcome; a result that
        // comes after the fragment is gone changes nothing more.
        mProgressDialog.dismiss();
        if (!isAdded()) {
            return;
        }
        if ((opResult != null) && opResult.succ) {

            velvanorToast(getResources().getString(R.string.giving_success));
            // A successful gift reply carries the new balance as an Integer, which replaces mCoin
            // directly.
            mCoin = (Integer) opResult.data;
            setCoin();

            // 赠送成功后，更改权限
            if (!((LivingActivitiesDetailActivity) getActivity()).mLivingView.isPlayEnable()) {
                ((LivingActivitiesDetailActivity) getActivity()).mLivingView.resumePlay();
                ((LivingActivitiesDetailActivity) getActivity()).mLivingView.enablePlay(true);
                ((LivingActivitiesDetailActivity) getActivity()).mLivingView.hideFreePlayPrompt();

                ((LivingActivitiesDetailActivity) getActivity()).setPayed(true);
                // Posts the living-list event string on EventBus; onEventBus here only handles the
                // user-info event.
                EventBus.getDefault().post(
                        getResources().getString(R.string.event_bus_living_list));
            }

        } else {
            velvanorToast(getResources().getString(R.string.giving_failure));
        }
    }

    /**
     * 获取直播活动管理员的回调 写进数组
     * @param result
     */
    private void getReceiveCoinFinish(OperationResult result) {
        if (result.succ) {
            // The receiver menu is rebuilt only on a successful list reply; before the first
            // success mReceiveGiftMenu stays null, which onClick uses to retry the request.
            if (result.data instanceof ArrayList<?>) {
                ArrayList<GuestInfo> list = (ArrayList<GuestInfo>) result.data;
                mListGuest.clear();
                mListGuest.addAll(list);
                initReceivePop();
            }
        }
    }

    /**
     * 增加赠送普吉币弹窗按 钮
     */
    private void initGiftPop() {
        mGiftMenu = new PopMenu(getContext());
        // Each item's index (0 to 3) must match the case in onItemClick that writes its count into
        // the field.
        mGiftMenu.addItem("比翼双飞\n9999个", 0, 0);
        mGiftMenu.addItem("生生世世\n3344个", 0, 1);
        mGiftMenu.addItem("一生一世\n1314个", 0, 2);
        mGiftMenu.addItem("一见钟情\n999个", 0, 3);
        mGiftMenu.setOnMenuItemClickListener(this);
        mGiftMenu.build(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
    }

    /**
     *  显示 场上的管理员列表
     *  用于赠送礼物时选择管理员
     */

    private void initReceivePop() {
        mReceiveGiftMenu = new PopMenu(getContext());
        // Item indices follow list order, so the click handler maps an index straight back to
        // mListGuest.
        for (int i = 0; i < mListGuest.size(); i++) {
            mReceiveGiftMenu.addItem(mListGuest.get(i).name, 0, i);
        }
        mReceiveGiftMenu.setOnMenuItemClickListener(new PopMenu.OnMenuItemClickListener() {
            @Override
            public void onItemClick(int index) {
                String receiveId = mListGuest.get(index).id;
                presentGift(receiveId);
            }
        });
        mReceiveGiftMenu.build(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
    }


    /**
     * 获得礼物列表的回调
     * @param opResult
     */
    private void getListDataFinished(final OperationResult opResult) {
        // Ends any refresh indicator whether or not the reply succeeded.
        mGridView.onRefreshComplete();
        if ((opResult != null) && opResult.succ && opResult.data != null
                && opResult.data instanceof ArrayList<?>) {
            ArrayList<GiftListResult> giftListResults = (ArrayList<GiftListResult>)opResult.data;
            if (giftListResults != null && giftListResults.size() > 0)
            {
                // Results are appended, and the loop below adds one tab entry per stored type,
                // keyed by its index; two types give keys "0" and "1".
                mGiftListResults.addAll(giftListResults);

                for (int i = 0; i < mGiftListResults.size(); i++)
                {
                    KeyValueData keyValueData = new KeyValueData();
                    keyValueData.key = String.valueOf(i);
                    keyValueData.value = mGiftListResults.get(i).typeName;
                    mTypeList.add(keyValueData);
                }

                mLoadingView.setVisibility(View.GONE);
                mSlidingTab.setVisibility(View.VISIBLE);
                mSlidingTab.setEnabled(true);
                mContainer.setVisibility(View.VISIBLE);
                mSlidingTab.setData(mTypeList, this);
                // If the selected index is past the loaded types, mAdapter keeps whatever it held
                // before.
                if (mSelectedIndex < mGiftListResults.size())
                {
                    mAdapter = new LivingGiftListAdapter(getActivity(), mGiftListResults.get(mSelectedIndex).list);
                }
                // 这里的Adapter是布局界面的适配器，作用是把数组信息放到布局中的滑动界面
                mGridView.setAdapter(mAdapter);
                mGridView.setOnScrollListener(mAdapter);
                mGridView.setVisibility(View.VISIBLE);
                // After a load no gift is selected, so the button is disabled and the count reset
                // to 1.
                setPresentEnabled(false);
            } else {
                showError(mLoadingView, opResult);
            }
        } else {
            // 提示无法获取数据
            showError(mLoadingView, opResult);
        }
    }

    // 以下为设置赠送普吉币pop窗体的回调

    @Override
    public void onItemClick(final int position) {
        // Positions outside 0 to 3 leave the count as typed.
        switch (position) {
            case 0:
                mGiftNum.setText("9999");
                break;
            case 1:
                mGiftNum.setText("3344");
                break;
            case 2:
                mGiftNum.setText("1314");
                break;
            case 3:
                mGiftNum.setText("999");
                break;
        }
        // Moves the cursor to the end of the new count, e.g. after the fourth digit of "9999".
        mGiftNum.setSelection(mGiftNum.getText().toString().length());
    }

    /**
     * 送礼物页面点击事件:
     * 快捷赠送普吉币，充值，赠送普吉币
     * @param view
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.living_gift_tab_deposit:
                // An empty user id means no login, so both deposit and present open the login
                // screen instead.
                if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else{
                    depositVelvanorCoin();
                }
                break;
            case R.id.living_gift_tab_more:
                showOrDismissPop();
                break;
            case R.id.living_gift_tab_present:
                if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }else
                if (mReceiveGiftMenu == null){
                    velvanorToast(getResources().getString(R.string.loading_fail_retry));
                    // 重新获取现场管理员名单
                    getReceiveCoinList();
                }else if (mListGuest.size() == 0) {
                    presentGift("1");
                } else if (mReceiveGiftMenu.isShow()) {
                    mReceiveGiftMenu.dismiss();
                } else {
                    mReceiveGiftMenu.showRightAndBottom(getActivity().findViewById(R.id.living_gift_tab_present));
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Title: depositVelvanorCoin
     * @Description: 打开充值界面 选择需要充值的数额
     */
    private void depositVelvanorCoin() {
        final Intent intent = new Intent(getActivity(), VelvanorCoinOrderActivity.class);
        // Returns through onActivityResult with the same request code.
        startActivityForResult(intent, 1001);
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The request code 1001 must match the one passed in depositVelvanorCoin. A successful
        // top-up returns the new balance in the "coin" extra.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                mCoin = intent.getExtras().getInt("coin");
                setCoin();
            }
        }
    }

    private void showOrDismissPop() {
        // The count menu is built on first use only.
        if (mGiftMenu == null) {
            initGiftPop();
        }
        if (mGiftMenu.isShow()) {
            mGiftMenu.dismiss();
        } else {
            mGiftMenu.show(mGiftNumMore);
        }
    }

    /**
     * @param receiveId 接收的guestID， 这是从现场管理员列表中选择的
     */
    private void presentGift(String receiveId) {
        int num;
        // The count is read as typed; an empty field counts as 0 and is refused below.
        if (TextUtils.isEmpty(mGiftNum.getText().toString())) {
            num = 0;
        } else {
            // parseInt throws on text that is not a plain integer or is past int range, such as
            // "99999999999". Such text is mapped to 0 here, like an empty field.
            try {
                num = Integer.parseInt(mGiftNum.getText().toString());
            } catch (NumberFormatException e) {
                num = 0;
            }
        }
        if (num <= 0) {
            velvanorToast(getResources().getString(R.string.prompt_present));
            return;
        }

        // Both indices point to the gift currently highlighted in the grid.
        GiftListInfo giftListInfo = mGiftListResults.get(mSelectedIndex).list.get(mSelectedGiftIndex);

        // Cost is the gift's coin value times the count; at 10 coins each and a count of 999 it is
        // 9990, which is refused while mCoin is 5000.
        int allCoin = giftListInfo.coin * num;
        if (mCoin < allCoin) {
            velvanorToast(getResources().getString(R.string.prompt_present2));
            return;
        }

        // The dialog is not cancelable, so it stays up until consumeSuccess or onDestroy dismisses
        // it.
        mProgressDialog = ProgressDialog.show(mActivity,
                getResources().getString(R.string.prompt), getResources()
                        .getString(R.string.giving_present),
                false, false);

        // 消耗己方普吉币赠送礼物
        ConsumeCoinOperation consumeCoinOperation = ConsumeCoinOperation
                .create(VelvanorApplication.getApplication().getUserId_2(),
                        (int) (giftListInfo.price * 100),
                        String.valueOf(mActivity.mInfo.id),
                        giftListInfo.name,
                        num,
                        receiveId,
                        "37");
        consumeCoinOperation.addOperationListener(this);
        consumeCoinOperation.start();

    }

    private void setPresentEnabled(boolean enabled) {
        // Gray text marks the button as unusable; the count field and the quick-count button
        // follow the same state.
        mPresent.setTextColor(getContext().getResources().getColor(enabled ? R.color.black : R.color.gray));
        mPresent.setEnabled(enabled);
        if (!enabled) {
            // Disabling always resets the count to 1, so a new gift choice starts from one.
            mGiftNum.setText("1");
        }
        else {
            // Enabling puts the cursor at the end of the count and focuses the field for typing.
            mGiftNum.setSelection(mGiftNum.getText().toString().length());
            mGiftNum.requestFocus();
        }
        mGiftNum.setEnabled(enabled);
        mGiftNumMore.setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        // The list and coin requests are cancelled here (a gift already sent runs on), the
        // progress dialog is dismissed, and the EventBus registration from onFirstActivityCreated
        // is released.
        cancelOperationIfRunning(mGiftListOperation);
        cancelOperationIfRunning(mReceiveCoinOperation);
        cancelOperationIfRunning(mCoinOperation);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        // Only the user-info change event is handled, by reloading the coin balance; other strings
        // are ignored.
        if (event.equals(getResources().getString(
                R.string.event_bus_userinfo_changed))) {
            getCoinData();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_living_gift_tab;
    }

    /**
     * The gift tab does nothing when it becomes the selected tab.
     */
    @Override
    public void onTabSelected() {
    }

}
