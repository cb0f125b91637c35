/*
 * Shows the user's downloaded skins in a two-column grid and lets them apply or delete one,
 * reporting each action to an optional OnSkinActionListener. On first creation it sizes the
 * columns, fills mList from SkinConfig and binds it through SkinGridAdapter, whose clicks come
 * back through onDataClick. Applying a skin is handed to SkinManager with this fragment as loader
 * listener. mIsChangingSkin blocks further requests until onSkinChangeSuccess or
 * onSkinChangeFailed clears it. Deleting asks for confirmation, then reloads mList from SkinConfig
 * and refreshes the count text and the empty hint.
 */
package com.privefen.tienalmusic.fragments.skin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.PullToRefreshHeaderGridView;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.SkinGridAdapter;
import com.privefen.tienalmusic.common.Screen;
import com.privefen.tienalmusic.data.SkinInfo;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.listeners.OnSkinActionListener;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.config.SkinConfig;
import com.velvanor.skin.listener.ILoaderListener;
import com.velvanor.skin.loader.SkinManager;

import java.util.ArrayList;

public class MySkinFragment extends TitleFragment implements OnDataClickListener, ILoaderListener {
    /**
     * Action codes passed to OnSkinActionListener.onSkinAction, for a skin that was applied or
     * deleted.
     */
    public static final int ACTION_SETTED = 8;
    public static final int ACTION_DELETE = 9;
    private PullToRefreshHeaderGridView mGridView = null;
    private SkinGridAdapter mSkinGridAdapter = null;
    private LoadingView mLoadingView = null;
    private int mColumnWidth = 0;
    /**
     * Filled in place with clear and addAll rather than reassigned, and the adapter is notified
     * after each change.
     */
    private ArrayList<SkinInfo> mList = null;
    private TextView mSkinNumText = null;
    private OnSkinActionListener mOnSkinActionListener = null;
    /**
     * Skin whose change request is pending; it is reported as ACTION_SETTED only when the change
     * succeeds.
     */
    private SkinInfo mSkinInfo = null;
    /**
     * Set while SkinManager is changing the skin, so a second tap cannot start an overlapping
     * change.
     */
    boolean mIsChangingSkin = false;

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_my_skin;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mGridView = (PullToRefreshHeaderGridView) getActivity().findViewById(R.id.my_skin_gridview);
        mGridView.setShowIndicator(false);
        // Two columns share the screen width after three paddings (left, middle, right). For
        // example, width 1080 and padding 30 give (1080 - 90) / 2 = 495 pixels, with integer
        // division dropping any odd pixel.
        mColumnWidth = (Screen.getScreenWidth(getActivity().getWindowManager()) - getResources().getDimensionPixelSize(R.dimen.main_page_padding) * 3) / 2;
        mGridView.getRefreshableView().setColumnWidth(mColumnWidth);
        mGridView.getRefreshableView().setSelector(R.drawable.t);
        // Pull-to-refresh is turned off; the view is used only as a grid with a header.
        mGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page for the id of the skin at the tapped position.
                launchFragment(SkinDetailFragment.newInstance(((SkinInfo) mSkinGridAdapter.getItem(position)).id),
                        "SkinDetailFragment");
            }
        });

        mLoadingView = (LoadingView) getRootView().findViewById(R.id.my_skin_loadingview);
        mSkinNumText = (TextView) getRootView().findViewById(R.id.my_skin_num);
        mList = new ArrayList<SkinInfo>();

        initSkinData();
    }

    private void initSkinData() {
        // A null or empty result adds nothing, so the list stays empty and the no-data hint below
        // is shown.
        ArrayList<SkinInfo> skinList = SkinConfig.getDownloadSkinInfo(getContext());
        if (skinList != null && skinList.size() != 0) {
            mList.addAll(skinList);
        }

        mSkinGridAdapter = new SkinGridAdapter(getContext(), false, mList, true);
        mSkinGridAdapter.setImageViewWidth(mColumnWidth);
        mSkinGridAdapter.setOnDataClickListener(this);
        mGridView.setOnScrollListener(mSkinGridAdapter);
        mGridView.setAdapter(mSkinGridAdapter);

        mSkinNumText.setText(getString(R.string.total) + mList.size() + getString(R.string.totle_skin_num));

        if (mList.size() == 0) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.showNoDataHint();
            mGridView.setVisibility(View.GONE);
        }
    }

    public void setOnSkinActionListener(OnSkinActionListener onSkinActionListener) {
        mOnSkinActionListener = onSkinActionListener;
    }

    @Override
    public void onTitleRightClick() {
        if (mSkinGridAdapter != null) {
            // Toggles delete mode and redraws, so every cell shows or hides its delete tag.
            if (mSkinGridAdapter.getShowDelete()) {
                mSkinGridAdapter.showDeleteTag(false);
            } else {
                mSkinGridAdapter.showDeleteTag(true);
            }
            mSkinGridAdapter.notifyDataSetChanged();
        }
        super.onTitleRightClick();
    }

    public static MySkinFragment newInstance() {
        return new MySkinFragment();
    }

    @Override
    public void onSkinChangeStart() {
    }

    @Override
    public void onSkinChangeSuccess() {
        // Cleared first so a new change can be requested even if the listener call below throws.
        mIsChangingSkin = false;
        if (mSkinInfo != null && mOnSkinActionListener != null) {
            mOnSkinActionListener.onSkinAction(ACTION_SETTED, mSkinInfo);
        }
        if (mSkinGridAdapter != null) {
            mSkinGridAdapter.notifyDataSetChanged();
        }
        velvanorToast("皮肤更换成功");
    }

    @Override
    public void onSkinChangeFailed(int errorCode) {
        mIsChangingSkin = false;
        velvanorToast("皮肤更换失败");
    }

    @Override
    public void onDataClick(View view, int click, Object data) {
        if (data instanceof SkinInfo) {
            SkinInfo info = (SkinInfo) data;
            if (info != null) {
                switch (click) {
                    // Code 2 applies the skin and code 3 deletes it; any other code is ignored.
                    case 2:
                        changeSkin(info);
                        break;
                    case 3:
                        deleteSkinInfo(info);
                        break;
                }
            }
        }
    }

    private void changeSkin(SkinInfo skinInfo) {
        if (mIsChangingSkin)
            return;
        SkinInfo curSkinInfo = SkinManager.getInstance().getSkinInfo();
        // Choosing the skin already in use only shows a tip, with no reload.
        if (curSkinInfo != null && curSkinInfo.id == skinInfo.id) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        } else if (curSkinInfo == null && skinInfo.isDefault) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_using_tip));
            return;
        }
        // Skins without a stored path get one derived from their id before SkinManager loads them.
        if (TextUtils.isEmpty(skinInfo.localFilePath))
            skinInfo.localFilePath = FileUtils.getSkinPath(getActivity(), skinInfo.id);
        // Kept for onSkinChangeSuccess; it is overwritten only here, after the in-use checks pass.
        mSkinInfo = skinInfo;
        // the default skin is restored by passing no skin info
        if (skinInfo.isDefault)
            SkinManager.getInstance().changeSkin(getActivity(), null, this);
        else
            SkinManager.getInstance().changeSkin(getActivity(), skinInfo, this);
    }

    private void deleteSkinInfo(final SkinInfo skinInfo) {
        // The active skin cannot be deleted, so the check runs before the confirmation dialog is
        // shown.
        SkinInfo curSkinInfo = SkinManager.getInstance().getSkinInfo();
        if (curSkinInfo != null && curSkinInfo.id == skinInfo.id) {
            VelvanorToast.makeText(getContext(), getString(R.string.skin_cant_delete));
            return;
        }
        new MessageDialog(getContext(), getString(R.string.if_delete_skin))
                .setCancelbtn(null)
                .setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored record is removed first, so the reload below no longer
                        // returns this skin and the count drops by one.
                        SkinConfig.deleteSkinInfo(getContext(), skinInfo.id);
                        if (mOnSkinActionListener != null) {
                            mOnSkinActionListener.onSkinAction(ACTION_DELETE, skinInfo);
                        }
                        mList.clear();
                        ArrayList<SkinInfo> skinList = SkinConfig.getDownloadSkinInfo(getContext());
                        if (skinList != null && skinList.size() != 0) {
                            mList.addAll(skinList);
                        }
                        mSkinNumText.setText(getString(R.string.total) + mList.size() + getString(R.string.totle_skin_num));
                        if (mSkinGridAdapter != null) {
                            mSkinGridAdapter.notifyDataSetChanged();
                        }
                        // Deleting the last skin switches the page to the no-data hint and hides
                        // the grid.
                        if (mList.size() == 0) {
                            mLoadingView.setVisibility(View.VISIBLE);
                            mLoadingView.showNoDataHint();
                            mGridView.setVisibility(View.GONE);
                        }
                    }
                })
                .setModalStyle()
                .show();
    }
}
