/*
 * Adds the tracks passed in the intent under "musicList" to a scene track list, either an existing
 * one chosen in the embedded MySceneListFragment or a new one created from the title's right
 * button. Both paths finish with RESULT_OK on success, and a missing or empty track list closes
 * the activity at once.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.data.SceneTrackList;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.CreateTrackListDialog;
import com.privefen.tienalmusic.fragments.scene.MySceneListFragment;
import com.privefen.tienalmusic.provider.ISceneProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;

import java.util.ArrayList;

public class SceneSelectActivity extends VelvanorFragmentActivity implements 
	MySceneListFragment.OnSceneSelectListener {

	private ArrayList<VelvanorMusicInfo> mAddMusicList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracklistselect);
		initTitle();
		
		mAddMusicList = (ArrayList<VelvanorMusicInfo>) getIntent().getSerializableExtra("musicList");
		if (mAddMusicList == null || mAddMusicList.size() == 0) {
			velvanorToast(R.string.data_error);
			finish();
			return;
		}
		
		// The tag is derived from the container id, so a fragment restored after recreation is
		// found and reused instead of a second instance being created.
		String tag = makeFragmentName(R.id.tracklist_select_container, 0L);
		MySceneListFragment mySceneListFragment = (MySceneListFragment) getSupportFragmentManager()
				.findFragmentByTag(tag);
		if (mySceneListFragment == null) {
			mySceneListFragment = MySceneListFragment.newInstance(1);
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.tracklist_select_container, mySceneListFragment, tag);
		ft.commit();
		
		// The listener is set on each onCreate, whether the fragment is new or reused.
		mySceneListFragment.setOnSceneSelectListener(this);
	}
	
	@Override
	public void onTitleRightClick() {
		CreateTrackListDialog dialog = new CreateTrackListDialog(this, mAddMusicList, CreateTrackListDialog.SCENE_TRACK_LIST);
		dialog.setOnCreateTrackListListener(new CreateTrackListDialog.OnCreateTrackListListener() {
			@Override
			public void onCreateFinished(int tracklistId) {
				velvanorToast(R.string.add_tracklist_done);
				setResult(Activity.RESULT_OK);
				finish();
			}
		});
		dialog.show();
	}
	
	@Override
	public void onSceneSelect(SceneTrackList data) {
		if (data != null) {
			ISceneProvider sceneProvider = ProviderFactory.getInstance().getISceneProvider();
			// 0 means success and closes the activity; -2 and -3 each show their own message and
			// any other value a generic failure, leaving the activity open.
			int ret = sceneProvider.addMusicList(data._id, mAddMusicList);
			if (ret == 0) {
				velvanorToast(R.string.add_tracklist_done);
				setResult(Activity.RESULT_OK);
				finish();
			} else if (ret == -2) {
				velvanorToast(R.string.tracklist_add_music_too_more);
			} else if (ret == -3) {
				velvanorToast(R.string.tracklist_add_music_failed_in_publish);
			} else {
				velvanorToast(R.string.add_tracklist_fail);
			}
		}
	}
	
	

}
