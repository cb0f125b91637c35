/*
 * Lets the user pick one of their track lists, or create a new one, to receive the songs passed in
 * the "musicList" extra, and finishes with RESULT_OK once they have been added. The list itself is
 * a MyTrackListFragment that reports taps through onTrackListItemSelect, while the title action
 * opens CreateTrackListDialog with the same songs.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.CreateTrackListDialog;
import com.privefen.tienalmusic.fragments.mytracklist.MyTrackListFragment;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.ArrayList;

public class TrackListSelectActivity extends VelvanorFragmentActivity implements MyTrackListFragment.OnTrackListItemSelectListener {
    private ArrayList<VelvanorMusicInfo> mAddMusicList = null;
    
    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklistselect);
        
        initTitle();
        
        mAddMusicList = (ArrayList<VelvanorMusicInfo>) getIntent().getSerializableExtra("musicList");
        // With no songs to add, the screen has nothing to do and closes at once.
        if (mAddMusicList == null || mAddMusicList.size() == 0) {
            velvanorToast(R.string.data_error);
            finish();
            return;
        }
        
        // The tag is built from the container and position 0, so after recreation the fragment
        // restored by the fragment manager is found and reused instead of a second one being
        // created.
        String fragmentName = makeFragmentName(R.id.tracklist_select_container, 0);
        MyTrackListFragment fragment = (MyTrackListFragment)getSupportFragmentManager().findFragmentByTag(fragmentName);
        if (fragment == null) {
            fragment = MyTrackListFragment.newInstance(1);
        }
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tracklist_select_container, fragment, fragmentName);
        ft.commit();
        
        // The listener is set on both a new and a reused instance so that taps always reach this
        // activity.
        fragment.setOnTrackListItemSelectListener(this);
    }

    @Override
    public void onTitleRightClick() {
        // The dialog is given the songs so the new list is created with them; only
        // onCreateFinished closes this screen.
        CreateTrackListDialog dialog = new CreateTrackListDialog(this, mAddMusicList, CreateTrackListDialog.TRACK_LIST);
        dialog.setOnCreateTrackListListener(new CreateTrackListDialog.OnCreateTrackListListener() {

            @Override
            public void onCreateFinished(int trackListId) {
                velvanorToast(R.string.add_tracklist_done);
                setResult(RESULT_OK);
                finish();
            }
            
        });
        dialog.show();
    }

    @Override
    public void onTrackListItemSelect(int trackListId) {
        // Negative ids are ignored and leave the screen as it is.
        if (trackListId > -1) {
			ITrackListProvider trackListProvider = ProviderFactory.getInstance().getITrackListProvider();
            int res = trackListProvider.addMusicList(trackListId, mAddMusicList);
            // Only a result of 0 closes the screen with RESULT_OK; every other code shows a toast
            // and keeps the screen open so another list can be chosen.
            if (res == 0) {
                velvanorToast(R.string.add_tracklist_done);
                setResult(RESULT_OK);
                finish();
            }
            // -2: the track list would hold too many tracks
            else if (res == -2) {
                velvanorToast(R.string.tracklist_add_music_too_more);
            }
            else {
                velvanorToast(R.string.add_tracklist_fail);
            }
        }
    }

}
