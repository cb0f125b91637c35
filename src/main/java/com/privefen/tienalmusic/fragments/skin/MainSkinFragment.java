/*
 * Shows the catalogue of skins in a two-column pull-to-refresh grid, loaded page by page by
 * SkinListOperation and stored in mList. Each entry is marked as downloaded if it is a default
 * skin or if its id appears in SkinConfig's saved list. Item buttons either download a skin
 * through the shared SkinDownloadManager (the VIP button checks the account first) or apply it
 * through SkinManager. Download callbacks only record sizes and post WeakHandler messages: 0
 * redraws progress, 1 resets after a failure or cancel, 2 saves and applies the skin. Detail and
 * My Skin screens report back through OnSkinActionListener so the grid's flags stay current.
 */
package com.privefen.tienalmusic.fragments.skin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.extras.PullToRefreshHeaderGridView;
import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.adapters.SkinGridAdapter;
import com.privefen.tienalmusic.adapters.views.SkinItemView;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.SkinDowningDialog;
import com.privefen.tienalmusic.download.DownloadSkin;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.skin.SkinListOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.listeners.OnSkinActionListener;
import com.privefen.tienalmusic.logic.SkinDownloadManager;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.listener.ILoaderListener;
import com.velvanor.skin.loader.SkinManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * 皮肤首页fragment
 */
public class MainSkinFragment extends TitleFragment implements OnDataClickListener,WeakHandler.WeakHandlerHolder,HttpOperationListener,DownloadSkin.OnSkinDownListener,ILoaderListener {
    //继承ilistener的接口 实现更换皮肤时回掉函数

    private PullToRefreshHeaderGridView mGridView = null;
    private SkinGridAdapter mSkinGridAdapter = null;
    private LoadingView mLoadingView = null;
    /**
     * Set once in onFirstActivityCreated and given both to the grid and to the adapter's image
     * width, so cell images match the column.
     */
    private int mColumnWidth = 0;//皮肤展示item的宽度
    private ArrayList<SkinInfo> mList = null;//皮肤列表
    /**
     * Next page to request: reset to 1 by pull-down refresh and advanced only after a page that
     * returned at least one skin.
     */
    private int mPage = 1;//分页
    private WeakHandler mHandler = null;
    private SkinListOperation mSkinListOperation = null;
    private SkinDownloadManager mSkinDownloadManager = null;//下载线程的管理
    /**
     * Progress in the units the download callbacks report. The total starts at 100 so the bar has
     * a nonzero maximum before onContentLength supplies the real size, and resetDownSize restores
     * both values.
     */
    private int mCurrentSize = 0;
    private int mTotalSize = 100;
    /**
     * Item view and skin from the last button click in onDataClick. handleMessage later draws
     * progress on this view and, on success, saves and applies this skin.
     */
    private SkinItemView mSkinItemView = null;
    private SkinInfo mSkinInfo = null;//当前选择的皮肤
    /**
     * Kept so handleMessage can dismiss the modal dialog opened by downSkin when the download ends
     * or fails.
     */
    private SkinDowningDialog mSkinDowningDialog = null;
    public static MainSkinFragment newInstance() {
        return new MainSkinFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Download callbacks post to this handler instead of touching views directly, and
        // handleMessage then updates the UI.
        mHandler = new WeakHandler(this);
        mSkinDownloadManager = SkinDownloadManager.getInstance();
        // The manager comes from getInstance, so it is shared. Registering here routes its
        // progress, completion and error callbacks to this fragment.
        mSkinDownloadManager.setOnSkinDownListner(this);
        mGridView = (PullToRefreshHeaderGridView) getActivity().findViewById(R.id.main_skin_gridview);
        mGridView.setShowIndicator(false);
        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>(){

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                // A pull-down reload starts again from page 1, so getSkinInfosFinished clears
                // mList before adding the result.
                mPage = 1;
                getSkinList();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
            }
        });

        // Three paddings (left, middle, right) are taken from the screen width and the rest is
        // split between two columns. For example, 1080 px with 30 px padding gives (1080 - 90) / 2
        // = 495 px.
        mColumnWidth = (Screen.getScreenWidth(getActivity().getWindowManager()) - getResources().getDimensionPixelSize(R.dimen.main_page_padding)*3)/2;
        mGridView.getRefreshableView().setColumnWidth(mColumnWidth);
        mGridView.getRefreshableView().setSelector(R.drawable.t);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView,
                    View view, int position, long id) {
                    // Opening the detail screen is refused while a download thread runs, since the
                    // item's progress is tied to this fragment.
                    if(mSkinDownloadManager.IsDownThreadIsAlive()){
                        VelvanorToast.makeText(getContext(), getString(R.string.downing_to_wait));
                        return;
                    }
                    // The detail screen receives only the skin id; the result returns through the
                    // listener set below.
                    SkinDetailFragment skinDetailFragment = SkinDetailFragment.newInstance(((SkinInfo)mSkinGridAdapter.getItem(position)).id);
                    skinDetailFragment.setOnSkinActionListener(new OnSkinActionListener(){

                        @Override
                        public void onSkinAction(int action, SkinInfo skinInfo) {
                            // Only ACTION_DOWN marks the matching skin as downloaded.
                            if(action == SkinDetailFragment.ACTION_DOWN){
                                // Items are matched by id, and the adapter is told to redraw so
                                // the matching cell shows the downloaded state.
                                for(SkinInfo info : mList){
                                    if(info.id == skinInfo.id){
                                        info.isHasDown = true;
                                    }
                                    if(mSkinGridAdapter != null){
                                        mSkinGridAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }});
                    launchFragment(skinDetailFragment, "SkinDetailFragment");
            }
            
        });
        // The first load allows pull-down only; getSkinInfosFinished switches to BOTH when the
        // server reports more rows than are held.
        mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mLoadingView = (LoadingView)getRootView().findViewById(R.id.main_skin_loadingview);

        // Tapping the failure face retries the same page, because mPage only advances after a
        // successful non-empty page.
        mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoading();
                getSkinList();
            }
        });

        // The list must exist before the first fetch, because getSkinInfosFinished clears it and
        // appends to it.
        mList = new ArrayList<SkinInfo>();
        showLoading();
        getSkinList();
    }

    @Override
    public void onResume() {
        // Registers this fragment again with the shared manager on every resume, so its download
        // callbacks come back here after another screen is shown.
        if(null!=mSkinDownloadManager){
            mSkinDownloadManager.setOnSkinDownListner(this);
        }
        super.onResume();
    }

    @Override
    public void onTitleRightClick() {
        if(mSkinDownloadManager != null){
            // The null check covers a click that could arrive before onFirstActivityCreated has
            // set the manager.
            if(mSkinDownloadManager.IsDownThreadIsAlive()){
                VelvanorToast.makeText(getContext(), getString(R.string.downing_to_wait));
                return;
            }
        }
        MySkinFragment mySkinFragment = MySkinFragment.newInstance();
        mySkinFragment.setOnSkinActionListener(new OnSkinActionListener(){

            @Override
            public void onSkinAction(int action, SkinInfo skinInfo) {
                    // ACTION_DELETE clears the downloaded flag of the matching skin. ACTION_SETTED
                    // only refreshes the grid.
                    if(action == MySkinFragment.ACTION_DELETE){
                        // Deleting a skin on My Skin clears the downloaded flag of the entry with
                        // the same id, so its button can offer a download again.
                        for(SkinInfo info : mList){
                            if(info.id == skinInfo.id){
                                info.isHasDown = false;
                            }
                            if(mSkinGridAdapter != null){
                                mSkinGridAdapter.notifyDataSetChanged();
                            }
                        }
                    }else if(action == MySkinFragment.ACTION_SETTED){
                        // After another skin is applied, only a redraw is needed so each cell
                        // shows its current in-use state.
                        if(mSkinGridAdapter != null){
                            mSkinGridAdapter.notifyDataSetChanged();
                        }
                    }
            }
        });
        launchFragment(mySkinFragment, "MySkinFragment");
        super.onTitleRightClick();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_main_skin;
    }

    /**
     * 判断当前皮肤是否存在而且是否已经下载完成
     * @param skinInfo
     * @return
     */
    private boolean checkUsingSkin(SkinInfo skinInfo){
        // A null skin is rejected and a default skin always passes. Any other skin passes only if
        // its file exists at FileUtils.getSkinPath for its id.
        if(skinInfo != null){
            if(skinInfo.isDefault){
                return true;
            }else{
                String skinPath = FileUtils.getSkinPath(getActivity(), skinInfo.id);
                boolean isFileExist = new File(skinPath).exists();
                if(!isFileExist){
                    // A missing file resets the last clicked cell to the undownloaded state, and
                    // the dialog below offers to download it again. The method still returns
                    // false, so changeSkin stops.
                    if(mSkinItemView != null)
                    {
                        mSkinItemView.getSkinInfo().isHasDown = false;
                        mSkinItemView.setButtonText(getContext().getString(R.string.down));
                    }
                    new MessageDialog(getContext(), getString(R.string.if_down_skin)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            downSkin(skinInfo);
                        }
                    }).setModalStyle().show();
                    return false;
                }
                return true;
            }
        }else{
            return false;
        }
    }

    private void showLoading(){
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.showLoading();
        mGridView.setVisibility(View.GONE);
    }

    private void getSkinList(){
        // Only one list request runs at a time; a second refresh shows a wait toast instead of
        // starting another.
        if(mSkinListOperation != null && mSkinListOperation.isRunning()){
            VelvanorToast.makeText(getActivity(), R.string.loading_wait);
            return;
        }
        // The request is created with the current mPage. onHttpOperationFinished compares against
        // this reference to ignore results from older operations.
        mSkinListOperation = SkinListOperation.create(mPage);
        mSkinListOperation.addOperationListener(this);
        mSkinListOperation.start();
    }

    private void getSkinInfosFinished(OperationResult result){
        // Ends the pull-to-refresh animation for every outcome, including errors and a null
        // result.
        mGridView.onRefreshComplete();//刷新完成
        if(result != null){
            if(result.succ){
                if(result.data instanceof ArrayList<?>){
                    @SuppressWarnings("unchecked")
                    ArrayList<SkinInfo> list = (ArrayList<SkinInfo>) result.data;
                    // Page 1 replaces the list; any later page is appended.
                    if(mPage == 1){
                        mList.clear();
                    }
                    FileUtils.listSkinDir(getContext());
                    // Flags are set on the new page before it is merged, so cells draw with the
                    // correct download state the first time.
                    isSkinHasDown(list);
                    if(list.size() > 0){
                        mList.addAll(list);
                        // The adapter is built once around mList itself. Later pages only need
                        // notifyDataSetChanged because they are added to the same list.
                        if(mSkinGridAdapter == null){
                            mSkinGridAdapter = new SkinGridAdapter(getActivity(), false, mList, false);
                            mGridView.setAdapter(mSkinGridAdapter);
                            mGridView.setOnScrollListener(mSkinGridAdapter);
                            mSkinGridAdapter.setImageViewWidth(mColumnWidth);
                            mSkinGridAdapter.setOnDataClickListener(this);
                        }else{
                            mSkinGridAdapter.notifyDataSetChanged();
                        }
                        // More rows remain unless totalRow is at most the held count. For example,
                        // totalRow 25 with 20 items held enables BOTH; with 25 held it returns to
                        // pull-down only.
                        if(result.totalRow <= mList.size()){
                            mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else{
                            if(mGridView.getMode() != PullToRefreshBase.Mode.BOTH){
                                mGridView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        mLoadingView.setVisibility(View.GONE);
                        mGridView.setVisibility(View.VISIBLE);
                        mPage++;
                    }else{
                        // An empty page turns off pulling in both directions and leaves mPage
                        // unchanged.
                        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
                // Runs after any successful response, so an empty first page, or data that is not
                // a list, shows the no-data hint.
                if(mList.size() == 0){
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                }
            }else if(result.error != null){
                // A failed response with an error shows its message both on the failure face,
                // which allows a retry, and as a toast.
                mLoadingView.showFailureFace(result.error.msg);
                Toast.makeText(getActivity(), result.error.msg, Toast.LENGTH_SHORT).show();
            }else{
                VelvanorToast.makeText(getActivity(), R.string.unknown_error);
            }
        }else{
            mLoadingView.showFailureFace(R.string.unknown_error);
            VelvanorToast.makeText(getActivity(), R.string.unknown_error);
        }
    }

    private void isSkinHasDown(ArrayList<SkinInfo> list){
        if(list != null){
            // The saved list of downloaded skins is read once and compared against every item.
            ArrayList<SkinInfo> downInfoList = SkinConfig.getDownloadSkinInfo(getContext());
            for(int i=0;i<list.size();i++){
                SkinInfo info = list.get(i);
                // Default skins are always available, so they are flagged and also written to
                // SkinConfig. A JSONException here is only printed and does not stop the loop.
                if(info.isDefault){
                    info.isHasDown = true;
                    try {
                        SkinConfig.addSkinInfo(getContext(), info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // With no saved downloads, only the default-skin rule above can set the flag.
                if(downInfoList == null || downInfoList.size() == 0){continue;}
                    for(int j=0;j<downInfoList.size();j++){
                        if(info.id == downInfoList.get(j).id){
                            info.isHasDown = true;
                            break;
                        }
                    }
            }
        }
    }

    @Override
    public void onDataClick(View view, int position, Object data) {
        // Clicks are ignored unless both the view and the data have the expected types. The view
        // and skin are stored before acting so that later handler messages update this cell.
        if(view instanceof SkinItemView && data instanceof SkinInfo){
            mSkinItemView = (SkinItemView) view;
            mSkinInfo = (SkinInfo) data;
            //position 0-下载 1-VIP下载 2-应用
            if(position == 1){

                    // The VIP button downloads only when checkUserInfo passes; otherwise that
                    // method has already shown the login or VIP dialog.
                    if(checkUserInfo()){
                        downSkin(mSkinInfo);
                    }
            }else if(position == 0){
                downSkin(mSkinInfo);
            }else if(position ==2){
                changeSkin(mSkinInfo);
            }
        }

    }
    /**
     * 更换皮肤
     * @param selectSkinInfo
     */
    private void changeSkin(SkinInfo selectSkinInfo) {
        // Returns early while mIsChangingSkin is set; the change callbacks clear it.
        if (mIsChangingSkin) {
            return;
        }
        if (!checkUsingSkin(selectSkinInfo)) {
            return;//如果该皮肤本地不存在
        }
        // Applying the skin already in use only shows a tip, judged by id against SkinManager's
        // current skin.
        SkinInfo originSkinInfo = SkinManager.getInstance().getSkinInfo();
        if (originSkinInfo != null && originSkinInfo.id == selectSkinInfo.id) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        }
        // A null current skin counts as the default here, so choosing a default skin in that state
        // is also treated as already in use.
        if (originSkinInfo == null && selectSkinInfo.isDefault) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        }

        // Skins from the server may have no local path, so the final skin path is derived from the
        // id before applying.
        if (TextUtils.isEmpty(selectSkinInfo.localFilePath)) {
            selectSkinInfo.localFilePath = FileUtils.getSkinPath(getActivity(), selectSkinInfo.id);//更换选择皮肤的本地的路径
        }

            // The default skin is applied by passing null to SkinManager; this fragment receives
            // the result as ILoaderListener.
            if (selectSkinInfo.isDefault) {
                SkinManager.getInstance().changeSkin(getActivity(), null, this);//遍历当前页面 更换皮肤
            } else {
                SkinManager.getInstance().changeSkin(getActivity(), selectSkinInfo, this);
            }
        }

    private void downSkin(SkinInfo info){
        // Only one download thread is allowed, which matches the single set of progress fields.
        if(mSkinDownloadManager.IsDownThreadIsAlive()){
            VelvanorToast.makeText(getContext(), getString(R.string.downing_to_wait));
            return;
        }
        mSkinDowningDialog = new SkinDowningDialog(getContext(), getString(R.string.downing_to_wait));
        // Cancelling stops the thread and posts message 1, which handles a cancel exactly like a
        // failure.
        mSkinDowningDialog.setCancelbtn(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mSkinDownloadManager != null){
                    mSkinDownloadManager.cancleDownThread();
                }
                mHandler.sendEmptyMessage(1);
            }
        }).setModalStyle().show();
        // The cell switches to progress mode using the current sizes, which are 0 and 100 after a
        // reset.
        if(null!=mSkinItemView){
            mSkinItemView.setUpdataProgress(true);//显示下载进度
            mSkinItemView.setProgressBar(mCurrentSize, mTotalSize);
        }

        // The download goes to a temporary path for the id; saveDownSkin later records the final
        // path from getSkinPath.
        String skinPath =  FileUtils.getSkinTempPath(getActivity(),info.id);
        VelvanorLog.e("tj", "path = "+skinPath);
        //开始下载  传递 下载路径  下载后SD的储存路径
		mSkinDownloadManager.starDown(info.downUrl, skinPath);
    }

    /**
     * 判断是否是VIP用户
     * @return
     */
    private boolean checkUserInfo(){
        // An empty user id means nobody is logged in, so a dialog offers the login screen and the
        // download does not start.
        if(TextUtils.isEmpty(VelvanorApplication.getApplication().getUserId_2())){
            new MessageDialog(getContext(), getString(R.string.skin_vip_tip)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }).setModalStyle().show();
            return false;
        }
        // A logged-in user who is not VIP gets a dialog that leads to the VIP intro screen
        // instead.
        if(VelvanorApplication.getApplication().isVipUser()){
            return true;
        }else{
            new MessageDialog(getContext(), getString(R.string.skin_vip_down)).setCancelbtn(null).setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getContext().startActivity(new Intent(getContext(), VipIntroActivity.class));
                }
            }).setModalStyle().show();
            return false;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment is detached are dropped, since getContext and
        // getString need an attached fragment.
        if(isAdded()){
            switch (msg.what) {
            // Progress: redraws the stored cell with the latest sizes.
            case 0:
                if(mSkinItemView != null){
                    mSkinItemView.setProgressBar(mCurrentSize, mTotalSize);
                };
                break;
            // Failure or cancel: the sizes are reset before the cell leaves progress mode, so it
            // shows 0 of 100, and a failure toast is shown.
            case 1:
                resetDownSize();

                if(mSkinItemView != null){
                    mSkinItemView.setUpdataProgress(false);
                    mSkinItemView.setProgressBar(mCurrentSize, mTotalSize);
                };
                if(mSkinDowningDialog != null && mSkinDowningDialog.isShowing()){
                    mSkinDowningDialog.dismiss();
                }
                VelvanorToast.makeText(getContext(), getString(R.string.skin_down_fail));
                break;
            // Success: the bar is drawn with the final sizes before they are reset.
            case 2:
                if(mSkinItemView != null){
                    mSkinItemView.setProgressBar(mCurrentSize, mTotalSize);
                };
                if(mSkinDowningDialog != null && mSkinDowningDialog.isShowing()){
                    mSkinDowningDialog.dismiss();
                }
                resetDownSize();
                if(mSkinInfo != null){
                    // Saving first records the skin in SkinConfig with its final path; changeSkin
                    // then checks that the file exists and applies it.
                    saveDownSkin(mSkinInfo);
                    changeSkin(mSkinInfo);
                }
                break;
            }
        }
    }

    private void resetDownSize() {
        // Restores the values the progress bar starts from before the next download.
        mCurrentSize = 0;
        mTotalSize = 100;
    }

    private void saveDownSkin(SkinInfo info) {
        try {
            // Stores the final skin path, not the temporary download path, so later checks and the
            // apply step look at that file.
            info.localFilePath = FileUtils.getSkinPath(getActivity(), info.id);
            SkinConfig.addSkinInfo(getContext(), info);
        } catch (JSONException e) {
            e.printStackTrace();
        }   
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
            OperationResult result) {
        // Results from any operation other than the current list request are ignored.
        if(operation == mSkinListOperation){
            getSkinInfosFinished(result);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running download and unregisters from the shared manager so no further callbacks
        // reach this destroyed fragment.
        if(mSkinDownloadManager != null){
            mSkinDownloadManager.cancleDownThread();
            mSkinDownloadManager.setOnSkinDownListner(null);
        }
        // Cancels a pending list request so its result is not delivered after destroy.
        BaseHttpOperation.cancelIfRunning(mSkinListOperation);
    }

    @Override
    public void onContentLength(DownloadSkin ds, int totalSize) {
        // Only stored here; the next progress message draws the bar with this total.
        mTotalSize = totalSize;
    }
    @Override
    public void onDownLoading(DownloadSkin ds, int currentSize) {
        mCurrentSize = currentSize;
        // The size is written first, then the message is posted, so handleMessage reads the
        // updated value.
        mHandler.sendEmptyMessage(0);
        VelvanorLog.e("tj", "当前 :"+mCurrentSize+"总共："+mTotalSize);
    }
    @Override
    public void onDownLoadCompleted(DownloadSkin ds, boolean success) {
        // Only a successful completion posts a message; a completion with success false changes
        // nothing.
        if(success){
            VelvanorLog.e("tj", "下载复制完成");
            mHandler.sendEmptyMessage(2);
        }
    }
    @Override
    public void onDownLoadError(DownloadSkin ds, int errcode) {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 皮肤更换结果监听
     */
    boolean mIsChangingSkin = false;

    @Override
    public void onSkinChangeStart() {
        
    }

    @Override
    public void onSkinChangeSuccess() {
        // Clears the guard checked by changeSkin and redraws the grid so each cell shows its
        // current in-use state.
        mIsChangingSkin = false;
        if(null!=mSkinGridAdapter){
            //刷新item的使用状态
            mSkinGridAdapter.notifyDataSetChanged();
        }
        velvanorToast("皮肤更换成功");
    }

    @Override
    public void onSkinChangeFailed(int reason) {
        mIsChangingSkin = false;
        velvanorToast("皮肤更换失败");
    }

}
