/*
 * Shows the details of one skin, whose id comes from the fragment arguments or the saved state,
 * and lets the user download and apply it. onFirstActivityCreated binds the views and starts a
 * SkinDetailOperation, and its reply fills the name, size, introduction, image gallery and
 * indicator dots. The single button either applies the skin through SkinManager or starts a
 * SkinDownloadManager download, after a VIP check for VIP skins. Download callbacks only store
 * counters and send message codes through mHandler to handleMessage, which updates the progress
 * bar and, once the download completes, records the skin and applies it. The ILoaderListener
 * callbacks report the outcome of the skin change.
 */
package com.privefen.tienalmusic.fragments.skin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.VipIntroActivity;
import com.privefen.tienalmusic.adapters.SkinImageAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.download.DownloadSkin;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.skin.SkinDetailOperation;
import com.privefen.tienalmusic.listeners.OnSkinActionListener;
import com.privefen.tienalmusic.logic.SkinDownloadManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.listener.ILoaderListener;
import com.velvanor.skin.loader.SkinManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

//皮肤详情:皮肤详细的展示
public class SkinDetailFragment extends TitleFragment implements
        AdapterView.OnItemSelectedListener, View.OnClickListener,
        HttpOperationListener, DownloadSkin.OnSkinDownListener, WeakHandler.WeakHandlerHolder,
        ILoaderListener {

    /**
     * One entry per child of mLinearLayout, filled by initPoint and reused by onItemSelected to
     * highlight the dot of the selected image.
     */
    private ImageView[] mPoints;// 小圆点集合

    private TextView mNameText = null;// 皮肤的名称

    private TextView mSizeText = null;// 皮肤文件的大小

    private TextView mIntroduceText = null;// 皮肤的简介

    private Gallery mGallery = null;// 皮肤示例图片展示

    private SkinImageAdapter mSkinImageAdapter = null;// 皮肤图片展示的适配器

    /**
     * Image links handed to SkinImageAdapter; setSkinInfo appends to it rather than replacing its
     * contents.
     */
    private ArrayList mList = null;// 存放皮肤链接的集合

    private LinearLayout mLinearLayout = null;// 指示器的容器

    /**
     * -1 means no id was supplied, and onFirstActivityCreated then stops after a toast.
     */
    private int mSkinId = -1;// 皮肤的id

    private SkinDetailOperation mSkinDetailOperation = null;// 获取皮肤详情的请求

    private LoadingView mLoadingView = null;// 加载图

    private LinearLayout mSkinDataContent = null;

    /**
     * Set only from a successful detail reply; the button and download paths read its fields, so
     * they rely on the detail having loaded.
     */
    private SkinInfo mSkinInfo = null;

    /**
     * Derived from the gallery height in mOnGlobalLayoutListener and 0 until the first layout
     * pass, so an adapter built earlier is corrected later through setImageWidth.
     */
    private int mImageWidth = 0;

    private VelvanorTextView mButtonText = null;

    private ProgressBar mProgressBar = null;

    private SkinDownloadManager mSkinDownloadManager = null;

    /**
     * Carries download events as codes: 0 for progress, 1 for an error, 2 for a completed
     * download.
     */
    private WeakHandler mHandler = null;

    /**
     * Received size reported by onDownLoading; it is the current value of the progress bar.
     */
    private int mCurrentSize = 0;

    /**
     * Starts at 100 and is replaced by the length reported in onContentLength; setProgressBar
     * divides by it.
     */
    private int mTotalSize = 100;

    private OnSkinActionListener mOnSkinActionListener = null;

    /**
     * Registered in onFirstActivityCreated and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            int height = mGallery.getHeight();
            // The gallery's height is scaled by 1080/1920 to get an image width with the 9:16
            // proportion of a portrait screen. For example, a gallery 960 pixels high gives 960 *
            // 1080 / 1920 = 540. Integer arithmetic truncates any fraction. Only a new width is
            // handed on, since the adapter's refresh lays the gallery out again.
            if (height * 1080 / 1920 == mImageWidth) {
                return;
            }
            mImageWidth = height * 1080 / 1920;

            // The adapter stays null until setSkinInfo builds it, and that build passes in the
            // width known at that time.
            if (mSkinImageAdapter != null) {
                mSkinImageAdapter.setImageWidth(mImageWidth);
                mSkinImageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Action code passed to OnSkinActionListener when a download completes.
     */
    public static final int ACTION_DOWN = 3;

    /**
     * The id goes under the same "skinId" key that onSaveInstanceState writes, so a recreated
     * fragment reads it the same way.
     */
    public static SkinDetailFragment newInstance(int skinId) {
        SkinDetailFragment fr = new SkinDetailFragment();
        Bundle args = new Bundle();
        args.putInt("skinId", skinId);
        fr.setArguments(args);
        return fr;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments, so the id survives recreation.
        if (savedInstanceState != null) {// 取出保存的值
            mSkinId = savedInstanceState.getInt("skinId", -1);
        } else {
            Bundle bundle = getArguments();
            mSkinId = bundle.getInt("skinId", -1);
        }

        // -1 is the fallback when neither bundle holds the key; returning here leaves the views
        // unbound and sends no request.
        if (mSkinId == -1) {
            VelvanorToast.makeText(getActivity(),
                    getString(R.string.data_error));
            return;
        }

        mHandler = new WeakHandler(this);

        mSkinDownloadManager = SkinDownloadManager.getInstance();

        // Registers for callbacks on the shared download manager; onDestroy clears the
        // registration.
        mSkinDownloadManager.setOnSkinDownListner(this);

        // 实例化控件
        mNameText = (TextView) getRootView().findViewById(
                R.id.skin_detail_name_tv);

        mSizeText = (TextView) getRootView().findViewById(
                R.id.skin_detail_size_tv);

        mIntroduceText = (TextView) getRootView().findViewById(
                R.id.skin_detail_introduce_tv);

        mGallery = (Gallery) getRootView().findViewById(R.id.skin_detail_gallery);

        mList = new ArrayList();

        mLinearLayout = (LinearLayout) getRootView().findViewById(
                R.id.skin_detail_ll);

        mLoadingView = (LoadingView) getRootView().findViewById(
                R.id.skin_detail_loadingview);

        // Tapping the failure face sends the detail request again.
        mLoadingView
                .setOnFailureFaceClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getSkinDetail();
                    }
                });

        mSkinDataContent = (LinearLayout) getRootView().findViewById(
                R.id.skin_detail_content);

        // The image width can only be derived after the gallery has been laid out and has a
        // height.
        mGallery.getViewTreeObserver().addOnGlobalLayoutListener(
                mOnGlobalLayoutListener);

        mProgressBar = (ProgressBar) getRootView().findViewById(R.id.skin_detail_progress);

        mButtonText = (VelvanorTextView) getRootView().findViewById(R.id.skin_detail_button_text);

        // Only this button is routed to onClick.
        getRootView().findViewById(R.id.skin_detail_button).setOnClickListener(this);

        // 获取皮肤的详情
        getSkinDetail();

    }

    public void setOnSkinActionListener(OnSkinActionListener listener) {
        mOnSkinActionListener = listener;
    }

    /**
     * Returns true for the default skin or when a file exists at getSkinPath for the skin id, and
     * false for null. When the file is missing it marks the skin as not downloaded, resets the
     * button to the download label and offers a dialog whose OK runs downSkinAndSet.
     */
    private boolean checkUsingSkin(final SkinInfo skinInfo) {
        if (skinInfo != null) {
            if (skinInfo.isDefault) {
                return true;
            } else {
                String path = FileUtils.getSkinPath(getActivity(),
                        skinInfo.id);
                File file = new File(path);
                if (!file.exists()) {
                    mSkinInfo.isHasDown = false;
                    mButtonText.setText(getContext().getString(
                            R.string.down));
                    MessageDialog messageDialog = new MessageDialog(
                            getContext(),
                            getString(R.string.if_down_skin));
                    messageDialog.setCancelbtn(null).setOkbtn(
                            new View.OnClickListener() {

                                public void onClick(View v) {
                                    downSkinAndSet(skinInfo);
                                }
                            }).setModalStyle().show();
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Applies a skin once it passes the mIsChangingSkin and checkUsingSkin gates. A null current
     * skin in SkinManager stands for the default, so both "same id" and "null current with a
     * default skin" only show the in-use tip. The result comes back through the ILoaderListener
     * methods.
     */
    private void changeSkin(SkinInfo skinInfo) {
        if (mIsChangingSkin) {
            return;
        }

        if (!checkUsingSkin(skinInfo)) {
            return;
        }

        SkinInfo current = SkinManager.getInstance().getSkinInfo();
        if (current != null && current.id == skinInfo.id) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        } else if (current == null && skinInfo.isDefault) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        }

        // This fills in the file path on the SkinInfo handed to SkinManager when the detail reply
        // did not provide one.
        if (TextUtils.isEmpty(skinInfo.localFilePath)) {
            skinInfo.localFilePath = FileUtils.getSkinPath(getActivity(),
                    skinInfo.id);
        }

        // The default skin is requested as null, matching the null-means-default check above.
        if (skinInfo.isDefault) {
            SkinManager.getInstance().changeSkin(getActivity(),
                    null, this);
        } else {
            SkinManager.getInstance().changeSkin(getActivity(),
                    skinInfo, this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the key that onFirstActivityCreated reads back.
        outState.putInt("skinId", mSkinId);
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取皮肤的详情
     */
    private void getSkinDetail() {
        // Prevents a second request while one is still running, for example from repeated retry
        // taps.
        if (mSkinDetailOperation != null && mSkinDetailOperation.isRunning()) {
            VelvanorToast.makeText(getActivity(),
                    R.string.loading_wait);
            return;
        }

        // The loading view covers the content until getSkinDetailFinished decides whether to show
        // the data or an error.
        mLoadingView.setVisibility(View.VISIBLE);

        mLoadingView.showLoading();

        mSkinDataContent.setVisibility(View.GONE);

        // A new operation is made for each request; onHttpOperationFinished compares identity with
        // this field, so only the latest reply is handled.
        mSkinDetailOperation = SkinDetailOperation.create(mSkinId);

        mSkinDetailOperation.addOperationListener(this);

        mSkinDetailOperation.start();
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_skin_detail;
    }

    /**
     * 初始化小圆点到指示器中
     */
    private void initPoint() {
        // The indicator dots are the existing children of mLinearLayout. The array holds one
        // entry per dot, and the first dot starts highlighted to match the first image.
        mPoints = new ImageView[mLinearLayout.getChildCount()];
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            mPoints[i] = (ImageView) mLinearLayout.getChildAt(i);
            mPoints[i].setImageResource(R.drawable.skin_detail_tag);
        }

        // The layout must contain at least one dot, or index 0 is out of range.
        mPoints[0].setImageResource(R.drawable.skin_detail_tag_c);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        VelvanorLog.e("velvanor", "选择了第" + position + "张");
        // All dots are dimmed first and then only the selected one is lit. With 5 images and 3
        // dots, position 4 fails the bound check and leaves every dot dim.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            mPoints[i] = (ImageView) mLinearLayout.getChildAt(i);
            mPoints[i].setImageResource(R.drawable.skin_detail_tag);
        }

        if (position < mPoints.length) {
            mPoints[position].setImageResource(R.drawable.skin_detail_tag_c);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * The downloaded flag is refreshed first, so an already downloaded skin is applied directly.
     * Otherwise the VIP check runs and only one download may run at a time. The file goes to the
     * temporary skin path, and completion arrives as message 2.
     */
    private void downSkinAndSet(final SkinInfo skinInfo) {
        isSkinHasDown(skinInfo);
        if (skinInfo.isHasDown) {
            changeSkin(skinInfo);
            return;
        }

        if (mSkinInfo.isVip && !checkUserInfo()) {
            return;
        }

        if (mSkinDownloadManager.IsDownThreadIsAlive()) {
            VelvanorToast.makeText(getContext(), getString(R.string.downing_to_wait));
            return;
        }

        // Shows the bar from the current counters before the first progress callback; with the
        // initial 0 and 100 the button reads 0%.
        setProgressBar(mCurrentSize, mTotalSize);

        String path = FileUtils.getSkinTempPath(getActivity(),
                skinInfo.id);
        VelvanorLog.e("tj", "path = " + path);

        mSkinDownloadManager.starDown(skinInfo.downUrl, path);

    }

    /**
     * Returns true only for a logged-in VIP user. An empty user id offers a dialog that opens
     * LoginActivity, and a logged-in non-VIP user is offered VipIntroActivity.
     */
    private boolean checkUserInfo() {
        String userId = VelvanorApplication.getApplication()
                .getUserId_2();
        if (TextUtils.isEmpty(userId)) {
            MessageDialog mMessageDialog = new MessageDialog(
                    getContext(),
                    getString(R.string.skin_vip_tip));
            mMessageDialog.setCancelbtn(null).setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getContext(),
                            LoginActivity.class);
                    startActivity(intent);
                }
            }).setModalStyle().show();
            return false;
        } else if (!VelvanorApplication.getApplication().isVipUser()) {
            MessageDialog mMessageDialog = new MessageDialog(
                    getContext(),
                    getString(R.string.skin_vip_down));
            mMessageDialog.setCancelbtn(null).setOkbtn(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            getContext(),
                            VipIntroActivity.class);
                    getContext().startActivity(intent);

                }
            }).setModalStyle().show();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.skin_detail_button:
                // The default skin needs no download and is applied directly.
                if (mSkinInfo.isDefault) {
                    changeSkin(mSkinInfo);
                } else {
                    downSkinAndSet(mSkinInfo);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Stops any running download and detaches the listener so that later callbacks do not
        // reach this fragment.
        if (mSkinDownloadManager != null) {
            mSkinDownloadManager.cancleDownThread();
            mSkinDownloadManager.setOnSkinDownListner(null);
        }

        if (mGallery != null) {
            // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older releases only
            // have the deprecated removeGlobalOnLayoutListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mGallery.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
            } else {
                mGallery.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
        }

        cancelOperationIfRunning(mSkinDetailOperation);

        super.onDestroy();
    }

    @Override
    public void onHttpOperationFinished(BaseHttpOperation operation,
                                        OperationResult result) {

        // The identity check ignores replies from any other operation this fragment listens to.
        if (operation == mSkinDetailOperation) {// 获取皮肤详细信息的请求返回
            getSkinDetailFinished(result);
        }
    }

    /**
     * 获取皮肤详细信息的请求返回进行的处理
     */
    private void getSkinDetailFinished(OperationResult result) {
        // There are three outcomes: skin data shown, a no-data hint, or a failure face with a
        // toast.
        if (result != null) {
            if (result.succ) {// 获取皮肤详细信息成功

                // Data that is not a SkinInfo leaves mSkinInfo unchanged, so on a first load it
                // stays null and the no-data hint appears.
                if (result.data instanceof SkinInfo) {
                    mSkinInfo = (SkinInfo) result.data;
                    if (mSkinInfo != null) {
                        setSkinInfo(mSkinInfo);
                    }
                }

                if (mSkinInfo == null) {
                    mLoadingView.showNoDataHint();
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.GONE);
                    mSkinDataContent.setVisibility(View.VISIBLE);
                }

            } else {
                // The server message is used for both the failure face and the toast when present,
                // and otherwise unknown_error is used.
                if (result.error != null) {
                    mLoadingView.showFailureFace(result.error.msg);

                    velvanorToast(result.error.msg);
                } else {
                    mLoadingView.showFailureFace(R.string.unknown_error);
                    // 未定义错误
                    velvanorToast(R.string.unknown_error);
                }
            }
        } else {
            mLoadingView.showFailureFace(R.string.unknown_error);
            // 未定义错误
            velvanorToast(R.string.unknown_error);
        }

    }

    /**
     * Looks the skin up by id in the downloaded list kept by SkinConfig, then sets isHasDown and
     * the button label. A null or empty list leaves both unchanged. Each non-matching entry before
     * a match sets the download label, so for the list [3, 7] and skin 7 the first pass shows
     * "down" and the second shows "use now", or "in use" if 7 is the current skin.
     */
    private void isSkinHasDown(SkinInfo skinInfo) {
        if (skinInfo == null) {
            return;
        }

        ArrayList<SkinInfo> infos = SkinConfig
                .getDownloadSkinInfo(getContext());
        if (infos == null || infos.size() == 0) {
            return;
        }
        for (SkinInfo info : infos) {
            if (info.id == skinInfo.id) {
                skinInfo.isHasDown = true;
                mButtonText.setText(getString(R.string.immediate_use));

                SkinInfo current = SkinManager.getInstance().getSkinInfo();
                if (current != null && current.id == skinInfo.id) {
                    mButtonText.setText(getString(R.string.skin_using));
                } else if (current == null && skinInfo.isDefault) {
                    mButtonText.setText(getString(R.string.skin_using));
                }

                break;
            } else {
                skinInfo.isHasDown = false;
                mButtonText.setText(getString(R.string.down));
            }
        }

    }

    /**
     * 将获取的皮肤详细信息显示出来
     */
    private void setSkinInfo(SkinInfo skininfo) {
        // The downloaded flag and button label are settled before the fields are shown.
        isSkinHasDown(skininfo);
        mNameText.setText(skininfo.name);

        if (skininfo.isDefault) {
            mSizeText.setText(getString(R.string.default_skin));
        } else {
            // Only downloadable skins show a size; the default skin shows a fixed label instead.
            mSizeText.setText(Common.convertSkinSize(skininfo.size));
        }

        mIntroduceText.setText(skininfo.detail);

        // The VIP tag is only ever made visible here and is never hidden again.
        if (skininfo.isVip) {
            getRootView().findViewById(R.id.skin_detail_vip_tag).setVisibility(View.VISIBLE);
        }

        if (skininfo.imageList != null && skininfo.imageList.size() != 0) {
            mList.addAll(skininfo.imageList);
        }

        // With no images, the gallery and its dots are hidden and no adapter is created.
        if (mList.size() != 0) {
            mSkinImageAdapter = new SkinImageAdapter(getActivity(),
                    mList, mImageWidth);
            mGallery.setAdapter(mSkinImageAdapter);// 将适配器绑定到gallery控件上
            mGallery.setOnItemSelectedListener(this);
            initPoint();
        } else {
            mGallery.setVisibility(View.GONE);
            mLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows progress as an integer percent, so 250 of 1000 gives 25%. Reaching the total switches
     * the button to "use now" and hides the bar. A size of zero or less resets the button to the
     * download state, which is how error code 1 calls it with 0, 0.
     */
    public void setProgressBar(int currentSize, int size) {
        if (size > 0) {
            mProgressBar.setMax(size);
            mProgressBar.setProgress(currentSize);
            mProgressBar.setVisibility(View.VISIBLE);
            int percent = 100 * currentSize / size;
            mButtonText.setText(percent + "%");
            if (currentSize >= size) {
                mButtonText.setText(getContext().getString(
                        R.string.immediate_use));
                mSkinInfo.isHasDown = true;
                mProgressBar.setVisibility(View.GONE);
            }
        } else {
            mSkinInfo.isHasDown = false;
            mButtonText.setText(getContext()
                    .getString(R.string.down));
            mProgressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onContentLength(DownloadSkin downloadSkin, int contentLength) {
        // Replaces the default of 100 once the download reports its length.
        mTotalSize = contentLength;
    }

    @Override
    public void onDownLoading(DownloadSkin downloadSkin, int size) {
        // Only the counter is stored here; the bar is updated later by handleMessage for code 0.
        mCurrentSize = size;
        mHandler.sendEmptyMessage(0);
    }

    @Override
    public void onDownLoadCompleted(DownloadSkin downloadSkin, boolean succeed) {
        // A download that completes without success sends no message.
        if (succeed) {
            mHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onDownLoadError(DownloadSkin downloadThread, int errorCode) {
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Afterwards mTotalSize is 0 and mCurrentSize is 100, so setProgressBar called with these
     * counters takes its size-not-positive branch.
     */
    private void resetSize() {
        mTotalSize = mCurrentSize = 0;
        mCurrentSize = 100;
    }

    /**
     * Records the final skin path in the list that SkinConfig keeps and isSkinHasDown reads; a
     * JSON failure is only printed.
     */
    private void saveDownSkin(SkinInfo skinInfo) {
        try {
            skinInfo.localFilePath = FileUtils.getSkinPath(getActivity(),
                    skinInfo.id);
            SkinConfig.addSkinInfo(getContext(), skinInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the fragment has been detached are dropped, because the cases
        // below need getContext and getString.
        if (!isAdded()) {
            return;
        }

        switch (msg.what) {
            case 0:
                setProgressBar(mCurrentSize, mTotalSize);
                break;
            case 1:
                setProgressBar(0, 0);
                VelvanorToast.makeText(getContext(),
                        getString(R.string.skin_down_fail));
                break;
            case 2:
                // The listener is told first, then the record is saved, then the skin is applied,
                // so by the time changeSkin runs the skin is already in the saved list.
                resetSize();

                if (mSkinInfo == null) {
                    return;
                }

                if (mOnSkinActionListener != null) {
                    mOnSkinActionListener.onSkinAction(ACTION_DOWN, mSkinInfo);
                }

                saveDownSkin(mSkinInfo);
                changeSkin(mSkinInfo);
                break;
        }
    }

    /**
     * changeSkin checks this flag, and the success and failure callbacks clear it.
     */
    boolean mIsChangingSkin = false;

    @Override
    public void onSkinChangeStart() {
    }

    @Override
    public void onSkinChangeSuccess() {
        // The flag is cleared so that a later changeSkin call is not blocked, and the button label
        // changes to "in use".
        mIsChangingSkin = false;
        mButtonText.setText(getString(R.string.skin_using));
        velvanorToast("皮肤更换成功");
    }

    @Override
    public void onSkinChangeFailed(int code) {
        // The flag is cleared, and the button label is left as it was.
        mIsChangingSkin = false;
        velvanorToast("皮肤更换失败");
    }
}
