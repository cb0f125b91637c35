/*
 * Asks for a title in an InputDialog and creates a scene or an ordinary track list from it,
 * depending on the type passed in. The OK button sends the text to createTrackList. That method
 * checks the text, asks createTrackListInDB to write through a provider from ProviderFactory, and
 * turns the returned id into a listener callback or an error toast. setTrackTag and
 * setOnCreateTrackListListener take effect only if called before the user presses OK.
 */
package com.privefen.tienalmusic.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.KeyValueData;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.provider.ITrackListProvider;
import com.privefen.tienalmusic.provider.ProviderFactory;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;

/**
 * 创建播放列表对话框。
 */
public class CreateTrackListDialog {
    public static final int TRACK_LIST = 0;
    public static final int SCENE_TRACK_LIST = 1;
    private InputDialog mInputDialog = null;
    /**
     * Holds TRACK_LIST or SCENE_TRACK_LIST; any value other than SCENE_TRACK_LIST is handled as an
     * ordinary track list.
     */
    private int mType = 0;
    private Context mContext = null;
    private KeyValueData mKeyValueData = null;
    private OnCreateTrackListListener mListener = null;
    private ArrayList<VelvanorMusicInfo> mMusicList = null;

    public interface OnCreateTrackListListener {
        public abstract void onCreateFinished(int trackListId);
    }

    public void setTrackTag(KeyValueData kvd) {
        mKeyValueData = kvd;
    }

    public void setOnCreateTrackListListener(OnCreateTrackListListener l) {
        mListener = l;
    }

    public CreateTrackListDialog(Context context, ArrayList<VelvanorMusicInfo> list, int type) {
        mType = type;
        mContext = context;
        mMusicList = list;
        String title = null;
        if(mType == SCENE_TRACK_LIST) {
            title = context.getString(R.string.create_scene_track_list);
        } else {
            title = context.getString(R.string.create_tracklist);
        }
        mInputDialog = new InputDialog(mContext, title);
        mInputDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input dialog is dismissed after every attempt, whatever the outcome,
                // including right after the empty-title toast.
                createTrackList(mInputDialog.getText());
                mInputDialog.dismiss();
            }
        }).setCancelListener(null);
        mInputDialog.setEditTextHint(context.getString(R.string.input_title_hint));
    }

    public void show() {
        if(mInputDialog != null) {
            mInputDialog.show();
        }
    }

    private void createTrackList(String title) {
        if (TextUtils.isEmpty(title)) {
            VelvanorToast.makeText(mContext, R.string.tracklist_title_input_hint);
            return;
        }

        int tracklistId = createTrackListInDB(title);
        // Only a positive id counts as created. 0 and other negative values are failures, and -2
        // gets its own message.
        if (tracklistId > 0) {
            if (mListener != null) {
                mListener.onCreateFinished(tracklistId);
            }
        } else {
            if (tracklistId == -2) {
                VelvanorToast.makeText(mContext, R.string.tracklist_add_music_too_more);
            } else {
                VelvanorToast.makeText(mContext, R.string.tracklist_create_fail);
            }
        }
    }

    private int createTrackListInDB(String title) {
        if(mType == SCENE_TRACK_LIST) {
            return ProviderFactory.getInstance().getISceneProvider().createScene(title, mMusicList);
        } else {
            ITrackListProvider provider = ProviderFactory.getInstance().getITrackListProvider();
            int result = -1;
            // A tag set through setTrackTag takes precedence, and mMusicList is then not passed.
            // Scenes always use mMusicList and ignore the tag.
            if (mKeyValueData != null) {
                result = provider.createTrackListWithTag(title, mKeyValueData);
            } else {
                result = provider.createTrackList(title, mMusicList);
            }
            return result;
        }
    }
}
