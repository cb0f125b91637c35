/*
 * Shows the user's scenes in a list that can be filtered between all, published and local scenes,
 * loading each view from the scene provider. onFirstActivityCreated settles the mode and filter
 * type, wires the list, loads it through getSceneList, registers for provider changes and, when a
 * user id is set, starts a background refresh. Every provider change posts message 0 to the weak
 * handler, whose handleMessage reloads the current filter type. In PUBLISH_SCENE mode the fragment
 * becomes a picker: the filter is fixed to local scenes, the title bar is hidden and a tap reports
 * the scene to the listener instead of opening a preview.
 */
package com.privefen.tienalmusic.fragments.scene;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.SceneListAdapter;
import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.dialog.PopMenu;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.logic.SceneUploadManager;
import com.privefen.tienalmusic.provider.DataChangeObserver;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;

import java.util.ArrayList;

public class MySceneListFragment extends TitleFragment implements AbsListView.OnScrollListener,
        DataChangeObserver, WeakHandler.WeakHandlerHolder , View.OnClickListener {

    public interface OnSceneSelectListener {
        void onSceneSelect(SceneTrackList scene) ;
    }

    private ISceneProvider mProvider = null ;
    private ListView mListView = null ;
    private SceneListAdapter mSceneListAdapter = null ;
    private ArrayList<SceneTrackList> mSceneList = null ;

    /**
     * These constants serve as mode values, as filter type values and as the item indexes of the
     * type menu, so they must stay in step.
     */
    private static final int ALL_SCENE = 0 ;
    private static final int PUBLISH_SCENE = 1 ;
    private static final int LOCAL_SCENE = 2 ;
    //模式
    private int mMode = ALL_SCENE ;
    /**
     * The mode is only read back from these arguments when there is no saved instance state.
     */
    public static MySceneListFragment newInstance(int mode) {
        MySceneListFragment fragment = new MySceneListFragment();
        Bundle b = new Bundle() ;
        b.putInt("Mode", mode);
        fragment.setArguments(b);
        return fragment;
    }
    private OnSceneSelectListener mOnSceneSelectListener = null ;

    private WeakHandler mWeakHandler = null ;
    private RefreshTrackListAsyncTask mAsyncTask = null ;
    private TextView mSceneNumTextView = null ;
    private VelvanorImageButtonH mTypeButton = null ;

    private PopMenu mPopMenu = null ;
    //当前使用Scene Type
    private int mType = 0 ;
    private TextView mEmptyTextView = null ;
    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Saved state wins over the arguments; the filter type is restored only from saved state.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("Mode") ;
            mType = savedInstanceState.getInt("Type") ;
        } else if (getArguments() != null) {
            mMode = getArguments().getInt("Mode", ALL_SCENE) ;
        }
        // This runs after any restore, so publish mode always shows local scenes even if another
        // type was saved.
        if(mMode == PUBLISH_SCENE){
            mType = LOCAL_SCENE ;
            //选取歌曲时不展现title
            showTitleBar(false) ;
        }

        // The handler must exist before the provider observer is registered, because onDataChanged
        // posts to it.
        mWeakHandler = new WeakHandler(this) ;

        mProvider = ProviderFactory.getInstance().getISceneProvider() ;
        mListView = (ListView)getRootView().findViewById(R.id.my_scene_listview);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mSceneList directly, which holds because each adapter is
                // built over this same list object.
                SceneTrackList scene = mSceneList.get(position) ;
                if(mMode == PUBLISH_SCENE){
                    //选取歌曲时
                    if(mOnSceneSelectListener != null){
                        mOnSceneSelectListener.onSceneSelect(scene) ;
                    }
                } else {
                    launchFragment(MyScenePreviewFragment.newInstance(scene._id), "MyScenePreviewFragment");
                }
            }

        });

        mSceneNumTextView = (TextView)getRootView().findViewById(R.id.my_scene_info_tv) ;
        mTypeButton = (VelvanorImageButtonH)getRootView().findViewById(R.id.my_scene_type_btn) ;
        // Without this listener the type button cannot change the filter, which keeps the picker
        // on local scenes.
        if(mMode != PUBLISH_SCENE) {
            mTypeButton.setOnClickListener(this);
        }
        mEmptyTextView = (TextView)getRootView().findViewById(R.id.my_scene_empty_tv);
        mEmptyTextView.setVisibility(View.GONE) ;
        getSceneList(mType);

        mProvider.registerDataSetObserver(this);
        // The task only refreshes; the visible list is reloaded only through onDataChanged.
        if (!TextUtils.isEmpty(VelvanorApplication.USERID)) {
            mAsyncTask = new RefreshTrackListAsyncTask() ;
            VelvanorApplication.executeAsyncTask(mAsyncTask, new SceneTrackList[]{}) ;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("Type", mType);
        outState.putInt("Mode", mMode);
        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the type to a provider query (all scenes, getBaseSceneList(2) or getBaseSceneList(0)),
     * sets the button label, and rebuilds the adapter over the new list. An unknown type returns
     * before any view is touched.
     */
    private void getSceneList(int type){

        if(type == ALL_SCENE) {
            mTypeButton.setText(R.string.all_tracklist);
            mSceneList = mProvider.getAllBaseScene();

        } else if(type == PUBLISH_SCENE) {
            mTypeButton.setText(R.string.publish_tracklist);
            mSceneList = mProvider.getBaseSceneList(2);

        } else if(type == LOCAL_SCENE) {
            mTypeButton.setText(R.string.local_tracklist);
            mSceneList = mProvider.getBaseSceneList(0);

        } else {
            return;
        }
        // A null or empty result hides the list and shows an empty hint chosen for the current
        // type.
        if (mSceneList != null && mSceneList.size() > 0) {
            mSceneListAdapter = new SceneListAdapter(getActivity(), mSceneList);
            mListView.setAdapter(mSceneListAdapter);
            mListView.setVisibility(View.VISIBLE) ;
            mEmptyTextView.setVisibility(View.GONE) ;
        } else {
            mListView.setVisibility(View.GONE) ;
            mEmptyTextView.setVisibility(View.VISIBLE) ;
            if(type == PUBLISH_SCENE)
                mEmptyTextView.setText(R.string.publish_empty_hint);
            else if(type == LOCAL_SCENE)
                mEmptyTextView.setText(R.string.local_empty_hint);
            else
                mEmptyTextView.setText(R.string.scene_empty_hint);
        }
        // With three scenes the label reads total_scene_1 followed by "3" and then total_scene_2;
        // a null list counts as 0.
        int count = mSceneList != null ? mSceneList.size() : 0 ;
        String subCount = getString(R.string.total_scene_1) + count + getString(R.string.total_scene_2) ;
        mSceneNumTextView.setText(subCount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId() ;
        if(id == R.id.my_scene_type_btn){
            showMenu();
        }
    }

    /**
     * The menu is built once on first use, and each item's index is its scene type constant. Later
     * clicks only show it again if it is not already showing.
     */
    private void showMenu(){
        if(mPopMenu == null){
            mPopMenu = new PopMenu(getActivity()) ;
            mPopMenu.addItem(getString(R.string.all_tracklist), R.drawable.icon_hint_more_c, ALL_SCENE)
                    .addItem(getString(R.string.publish_tracklist), R.drawable.icon_hint_more_c,PUBLISH_SCENE)
                    .addItem(getString(R.string.local_tracklist),R.drawable.icon_hint_more_c, LOCAL_SCENE)
                    .build() ;
            mPopMenu.setOnMenuItemClickListener(new PopMenu.OnMenuItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    // Choosing the type already shown does nothing, so no query is repeated.
                    if(mType != index){
                        mType = index ;
                        getSceneList(index) ;
                    }
                }
            });
            mPopMenu.showAtRight(mTypeButton);
        } else if(!mPopMenu.isShow()) {
            mPopMenu.showAtRight(mTypeButton) ;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops further reload messages, and the refresh task is cancelled if it is
        // still running.
        mProvider.unregisterDataSetObserver(this);
        VelvanorApplication.cancelAsyncTaskIfRunning(mAsyncTask);
    }

    /**
     * Calls refreshSceneList for the current user id on a background thread; a false result shows
     * the refreshing toast on the UI thread.
     */
    private class RefreshTrackListAsyncTask extends AsyncTask<SceneTrackList, Void, Boolean> {

        @Override
        protected Boolean doInBackground(SceneTrackList... params) {
            return SceneUploadManager.getInstance().refreshSceneList(VelvanorApplication.USERID);
        }

        @Override
        protected void onPostExecute(Boolean refreshed) {
            if (!refreshed) {
                velvanorToast(R.string.refreshing);
            }
        }

    }

    public void setOnSceneSelectListener(OnSceneSelectListener onSceneSelectListener) {
        this.mOnSceneSelectListener = onSceneSelectListener;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_my_scene;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message 0 is the only one sent, by onDataChanged, and it reloads whichever filter type
        // is current.
        if(msg.what == 0){
            getSceneList(mType);
        }
    }


    @Override
    public void onTitleRightClick() {
        // On OK the typed text goes to createScene and the dialog closes; the hint is set after
        // the dialog has been shown.
        final InputDialog dialog = new InputDialog(getActivity(),
                getString(R.string.create_tracklist));
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createScene(dialog.getText());
                dialog.dismiss();
            }
        }).show() ;

        dialog.setEditTextHint(getString(R.string.input_title_hint));
    }

    private void createScene(String title) {
        // An empty title only shows a hint toast and creates nothing.
        if (TextUtils.isEmpty(title)) {
            velvanorToast(R.string.tracklist_title_input_hint);
        } else {
            int id = mProvider.createScene(title, null);
            // The provider's return value is used as the new scene's id, and only a positive value
            // counts as success. The local copy carries just that id and the title.
            if (id > 0) {
                SceneTrackList scene = new SceneTrackList() ;
                scene._id = id ;
                scene.title = title ;
                addScene(scene) ;
            } else {
                velvanorToast(R.string.tracklist_create_fail);
            }
        }
    }

    /** 添加到目前tracklist中 */
    private void addScene(SceneTrackList scene) {
        //添加
        if(mSceneList == null){
            // With no list yet, a one-item list and a new adapter (extra argument 1) are created
            // and attached.
            mSceneList = new ArrayList<SceneTrackList>() ;
            mSceneList.add(scene);
            mSceneListAdapter = new SceneListAdapter(getActivity(), mSceneList, 1);
            mListView.setAdapter(mSceneListAdapter);
        } else {
            // Otherwise the scene is placed at the top, but only when an adapter already exists to
            // be notified.
            if(mSceneListAdapter != null) {
                mSceneList.add(0, scene);
                mSceneListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events are passed on to the adapter only once one has been attached.
        if(mSceneListAdapter != null)
            mSceneListAdapter.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mSceneListAdapter != null)
            mSceneListAdapter.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onDataChanged(int id, int event, Object data) {
        // The id, event and data are ignored; posting the message moves the reload onto the
        // handler's thread, whichever thread the provider calls from.
        mWeakHandler.sendEmptyMessage(0);
    }

}
