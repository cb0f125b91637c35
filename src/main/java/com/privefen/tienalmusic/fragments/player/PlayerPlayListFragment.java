/*
 * Shows the player engine's current playlist as a list and keeps it in step with playback,
 * playlist and download events. Setup runs once in onFirstActivityCreated: it binds the list and
 * info text, builds the adapter from the engine's playlist, then registers with the application
 * for playlist events and with the download manager; onDestroy undoes both registrations. Tapping
 * a row selects that index in the engine's playlist and starts playback. A long press opens the
 * batch playlist screen. A row's data click opens a shared action dialog for that song.
 */
package com.privefen.tienalmusic.fragments.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privefen.tienalmusic.PlaylistBatchActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.adapters.PlayListAdapter;
import com.privefen.tienalmusic.data.VelvanorMusicInfo;
import com.privefen.tienalmusic.dialog.MusicActionDialog;
import com.privefen.tienalmusic.download.DownloadJob;
import com.privefen.tienalmusic.download.DownloadObserver;
import com.privefen.tienalmusic.download.IDownloadManager;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.media.api.Playlist;
import com.privefen.tienalmusic.media.api.PlaylistEntry;

public class PlayerPlayListFragment extends PlayerTabFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        VelvanorApplication.OnPlaylistDoListener, OnDataClickListener,
        DownloadObserver {

    private ListView mListView = null;
    private PlayListAdapter mPlayListAdapter = null;
    private TextView mInfoTextView = null;
    /**
     * Application singleton, cached in onFirstActivityCreated and reused for listener
     * registration, unregistration and playback.
     */
    private VelvanorApplication mApp = null;
    /**
     * Created on the first row data click and reused for later clicks, so its listener and
     * playlist flags are set only once.
     */
    private MusicActionDialog mMusicActionDialog = null;

    public static PlayerPlayListFragment newInstance() {
        return new PlayerPlayListFragment();
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        mApp = VelvanorApplication.getApplication();
        mListView = (ListView)getRootView().findViewById(R.id.player_playlist_listview);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        // A long press on any row ignores the position and opens the batch screen for the whole
        // playlist.
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                batchPlayList();
                return false;
            }});

        mInfoTextView = (TextView)getRootView().findViewById(R.id.player_playlist_info_tv);

        // Fills the list from the engine first, then registers with the application and the
        // download manager; both registrations are undone in onDestroy.
        updatePlaylist();
        mApp.registerOnPlaylistDoListener(this);
        VelvanorApplication.getApplication().getDownloadManager().registerDownloadObserver(this);
    }

    @Override
    public void onDestroy() {
        mApp.unregisterOnPlaylistDoListener(this);
        VelvanorApplication.getApplication().getDownloadManager().deregisterDownloadObserver(this);
        super.onDestroy();
    }

    private void updatePlaylist() {
        // Playlist callbacks can arrive while the fragment is detached or before setup has bound
        // the list, so both cases return without touching any view.
        if (!isAdded() || mListView == null) return;
        Playlist pl = getEngineInterface().getPlaylist();
        if (pl != null) {
            // Shows the song count, e.g. a playlist of 12 entries gives a text containing 12.
            mInfoTextView.setText("共有" + pl.size() + "首歌曲");
            // A new adapter is built on every refresh instead of notifying the old one, so the
            // list follows whatever entry list the engine now returns; when the engine has no
            // playlist the previous adapter and text stay as they were.
            mPlayListAdapter = new PlayListAdapter(getActivity(), pl.getPlaylistEntryList());
            mPlayListAdapter.setOnDataClickListener(this);
            mListView.setAdapter(mPlayListAdapter);
        }
    }

    private IPlayerEngine getEngineInterface() {
        return VelvanorApplication.getApplication().getPlayerEngineInterface();
    }

    @Override
    public void onTrackChanged(PlaylistEntry entry) {
        // Each playback-state callback only redraws the rows so the adapter can re-render
        // per-entry state; the playlist itself is not rebuilt.
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackPause(PlaylistEntry entry) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onTrackStart(PlaylistEntry entry) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onTrackStop(PlaylistEntry entry) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTrackStreamError(PlaylistEntry entry, int extra) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // The fragment, not the adapter, is the list's scroll listener, so scroll events reach
        // whichever adapter updatePlaylist installed last; nothing happens before the first
        // adapter exists.
        if (mPlayListAdapter != null) {
            mPlayListAdapter.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mPlayListAdapter != null) {
            mPlayListAdapter.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as the playlist index, since no header rows are
        // added to this list; e.g. tapping the third row selects index 2 and plays it.
        Playlist pl = getEngineInterface().getPlaylist();
        if (pl != null) {
            pl.select(position);
            mApp.getPlayerEngineInterface().play();
        }
    }

    private void batchPlayList() {
        Intent intent = new Intent(getActivity(), PlaylistBatchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onPlaylistChanged(boolean changed) {
        // Rebuilds only when the flag reports an actual change; onPlaylistRemoved follows the same
        // rule.
        if (changed) {
            updatePlaylist();
        }
    }

    @Override
    public void onPlaylistAdded(boolean added) {

    }

    @Override
    public void onSeek(PlaylistEntry entry) {

    }

    @Override
    public void onPlaylistRemoved(boolean removed) {
        if (removed) {
            updatePlaylist();
        }
    }

    @Override
    public void onTrackDuration(PlaylistEntry entry, int duration) {

    }

    @Override
    public void onTrackProgress(PlaylistEntry entry, int progress) {

    }

    @Override
    public void onTrackBuffering(PlaylistEntry entry, int percentage) {

    }

    @Override
    public void onOnInfoListener(PlaylistEntry entry, int infoCode) {

    }

    @Override
    public void onDownloadChanged(IDownloadManager man) {

    }

    @Override
    public void onDownloadCompleted(DownloadJob job) {
        // Redraws rows after a download finishes so entries re-read their state.
        if (mPlayListAdapter != null) {
            mPlayListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadDeleted(DownloadJob job) {

    }

    @Override
    public void onLrcLoadStart(PlaylistEntry entry) {

    }

    @Override
    public void onLrcLoadCompleted(PlaylistEntry entry) {

    }

    @Override
    public void onRemove(VelvanorMusicInfo info) {
        // Removal goes through the application, which removes the song only if it is in the
        // playlist.
        VelvanorApplication.getApplication().removeMusicIfInPlayList(info);
    }

    @Override
    public void onDataClick(View view, int what, Object userData) {
        // Only VelvanorMusicInfo payloads open the dialog; any other data is ignored.
        if (userData instanceof VelvanorMusicInfo) {
            VelvanorMusicInfo info = (VelvanorMusicInfo)userData;
            if (mMusicActionDialog == null) {
                mMusicActionDialog = new MusicActionDialog(getActivity());
                // The dialog reports actions back to this fragment and is set up as acting on a
                // playlist entry, without the add-to-playlist option.
                mMusicActionDialog.setOnMusicActionListener(this);
                mMusicActionDialog.setInPlaylist(true);
                mMusicActionDialog.setAddToPlaylist(false);
            }
            mMusicActionDialog.setMusicInfo(info, 0);
            mMusicActionDialog.show();
        }
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_player_playlist;
    }
}
