/*
 * Shows the recordings stored in local preferences as a list under a header of action buttons,
 * plays or pauses them with a static MediaPlayer, and deletes them after confirmation. mRecordList
 * is the same list object the adapter displays, so each refresh (after a child screen returns, on
 * an EventBus string event, or on delete) changes it in place and then calls notifyDataSetChanged.
 * In onCreate the activity registers with EventBus and requests a description from the server;
 * onDestroy unregisters and cancels that request and any pending sync. A sync fetches the user's
 * server list only for logged-in VIP users, then passes the checked records to
 * VelvanorUserSyncManager.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenlalin.velvanor.dto.UserUploadInfoDto;
import cn.fenlalin.api.ApiCallback;
import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.solbelio.model.DataResponse;
import com.privefen.tienalmusic.adapters.RecordListAdapter;
import com.privefen.tienalmusic.adapters.views.RecordItemView;
import com.privefen.tienalmusic.common.CommonMethod;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.views.RecordHeaderView;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonH;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.velvanor.api.ChantApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeableRecorderActivity extends VelvanorFragmentActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        MediaPlayer.OnCompletionListener,OnDataClickListener {
    /**
     * Static, so both players outlive a single activity instance and are shared by all of them;
     * onItemClick replaces mMediaPlayer whenever a different record is chosen.
     */
    private static MediaPlayer mMediaPlayer, mMediaPlayer2; //音频播放器
    private View mView;
    private ListView mListView = null; //列表
    private RecordHeaderView mRecordHeaderView = null;
    private Activity mActivity;
    private TextView containNum_tv;
    private RecordListAdapter mRecordListAdapter;
    private VelvanorPreferencesSetting tps; //本地信息存储类
    /**
     * Handed to RecordListAdapter as its backing list, so reloads must use clear and addAll on
     * this object rather than assigning a new list.
     */
    private ArrayList<RecordInfo> mRecordList;

    private VelvanorTextView mButton;

    /**
     * Used for every child screen that can change the stored recordings; onActivityResult reloads
     * the list only for this code.
     */
    private static final int REQUESTCODE = 0x111;
    private static final int REQUEST_LOGIN = 0x112;
    private VelvanorImageButtonH tvAsync; //白变同步按钮
    private Client clientList;
    private OperationResult result;
    private Client clientDescribe;
    private ChantDescribeDto describeDto;
    /**
     * Holds the records from the last server list response and is cleared before each refill, so
     * repeated syncs do not pile up.
     */
    private ArrayList<RecordInfo> listAll = new ArrayList<>();
    /**
     * Receives the result of ChantApi.List started by sync(). Only code "100" is read as success:
     * its records are copied into listAll, and those with isChecked set are passed to
     * syncUserChant. For example, 3 server records with 2 checked pass 2 records on. If the server
     * list and the local list are both empty, only a toast is shown.
     */
    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onPostExecute(Object data) {
            if (data != null) {
                ArrayList<RecordInfo> list = new ArrayList<>();
                DataResponse dr = (DataResponse) data;
                // Any code other than "100" still calls syncUserChant, but with an empty list.
                if (dr.getCode().equals("100")) {
                    List<UserUploadInfoDto> rs = (List<UserUploadInfoDto>) dr.getData();
                    listAll.clear();
                    listAll.addAll(RecordInfo.toList(rs));
                    if (listAll.size() == 0 && mRecordList.size() == 0) {
                        Toast.makeText(mActivity, getResources().getString(R.string.songchang_content_null), Toast.LENGTH_SHORT).show();
                    } else {
                        for (int i = 0; i < listAll.size(); i++) {
                            RecordInfo record = listAll.get(i);
                            if (record.isChecked) {
                                list.add(record);
                            }
                        }
                        // 上传自己的白变
                        VelvanorUserSyncManager.getInstance().syncUserChant(list);
                    }
                } else {
                    // 上传自己的白变
                    VelvanorUserSyncManager.getInstance().syncUserChant(list);
                }

            } else {
                Toast.makeText(mActivity, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds the header, wires its buttons, shows the stored list or an empty hint, and starts the
     * description request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeable_recorder);
        // Paired with the unregister call in onDestroy; without it onEventBus never receives
        // refresh events.
        EventBus.getDefault().register(this);
        mActivity = this;
        initTitle();
        CheckPermission();
        mTitleView.setBackgroundColorRes(R.color.translucence_title);
        mListView = (ListView) findViewById(R.id.record_listview);

        mRecordHeaderView = new RecordHeaderView(this);
        // The header is added as a non-selectable row at position 0, so onItemClick subtracts one
        // to reach adapter items.
        mListView.addHeaderView(mRecordHeaderView, null, false);
        containNum_tv = (TextView) mRecordHeaderView.findViewById(R.id.baibian_num_tv2);
        tvAsync = (VelvanorImageButtonH) mRecordHeaderView.findViewById(R.id.baibian_async);
        mRecordHeaderView.findViewById(R.id.baibian_record_btn).setOnClickListener(this);
        mRecordHeaderView.findViewById(R.id.baibian_ring_btn).setOnClickListener(this);
        mRecordHeaderView.findViewById(R.id.baibian_intorduce_btn).setOnClickListener(this);
        mRecordHeaderView.findViewById(R.id.baibian_recommend_btn).setOnClickListener(this);
        mView = mRecordHeaderView.findViewById(R.id.record_content_null);
        mButton = (VelvanorTextView) mRecordHeaderView.findViewById(R.id.record_baibian_set);
        mButton.setOnClickListener(this);
        mRecordHeaderView.setOnClickListener(this);
        tvAsync.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setHeaderDividersEnabled(false);

        tps = VelvanorPreferencesSetting.getInstance(this);
        mRecordList = tps.getChangeRing();
        // With no stored recordings the count is hidden and the empty-content view shown instead;
        // otherwise the count reads like "total" + 3 + unit.
        if (mRecordList.size() == 0) {
            containNum_tv.setVisibility(View.INVISIBLE);
            mView.setVisibility(View.VISIBLE);
        } else if (mRecordList.size() > 0) {
            containNum_tv.setVisibility(View.VISIBLE);
            containNum_tv.setText(getResources().getString(R.string.total) + mRecordList.size() + getResources().getString(R.string.music_unit));
            mView.setVisibility(View.GONE);
        }
        mRecordListAdapter = new RecordListAdapter(this, mRecordList);
        mRecordListAdapter.setOnDataClickListener(this);
        mListView.setAdapter(mRecordListAdapter);

        // describeDto stays null until this response succeeds, so header buttons pressed earlier
        // pass a null "info" extra.
        clientDescribe = new Client(ChantApi.Describe(), new ApiCallback() {
            @Override
            public void onPostExecute(Object data) {
                if (data != null) {
                    DataResponse dr = (DataResponse) data;
                    if (dr.getCode().equals("100")) {
                        if (dr.getData() != null && dr.getData() instanceof ChantDescribeDto) {
                            describeDto = (ChantDescribeDto) dr.getData();
                            mRecordHeaderView.setDescribe(describeDto.getMainInfo());
                        }
                    }
                }
            }
        });
        clientDescribe.request();
    }

    /**
     * Runs only when SDK_INT is strictly greater than M, so API 23 itself skips the check. If the
     * app cannot write system settings, a dialog's OK button opens the system write-settings
     * screen for this package.
     */
    private void CheckPermission(){
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                new MessageDialog(mActivity,getResources().getString(R.string.prompt_chant_permission)).setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("package:" + getPackageName());
                        Intent permission = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
                        startActivity(permission);
                    }
                }).show();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // The record and ring buttons pass describeDto, and record_baibian_set opens
        // MyRingActivity without it; all three use REQUESTCODE so the list is reloaded on return.
        switch (v.getId()) {
            case R.id.baibian_record_btn:
                startActivityForResult(new Intent(this, RingRecorderActivity2.class).putExtra("info", describeDto), REQUESTCODE);
                break;
            case R.id.baibian_ring_btn:
                startActivityForResult(new Intent(this, MyRingActivity.class).putExtra("info", describeDto), REQUESTCODE);
                break;
            case R.id.baibian_intorduce_btn:
                WebData dataInfo = new WebData();
                dataInfo.webTitle = getString(R.string.chant_introduce);
                dataInfo.webUrl = HttpUnit.getChantIntroduceUrl();
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("WebData", dataInfo);
                startActivity(intent);
                break;
            case R.id.record_baibian_set:
                startActivityForResult(new Intent(this, MyRingActivity.class), REQUESTCODE);
                break;
            case R.id.baibian_async:
                // 白变同步
                sync();
                break;
            case R.id.baibian_recommend_btn:
                startActivity(new Intent(this, ChantRecommendActivity.class));
                break;

        }
    }

    /**
     * Replaces whatever fragment occupies container id and adds the change to the back stack, so
     * Back returns to the previous fragment.
     */
    public void launchFragment(Fragment newFragment, String tag, int id) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(id, newFragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Pauses the app-wide player engine first so it does not play over a local recording.
        IPlayerEngine playerEngine = VelvanorApplication.getApplication().getPlayerEngineInterface();
        if (playerEngine.isPlaying()) {
            playerEngine.pause();
        }
        // position - 1 skips the header row; a click on the header yields -1 and is ignored.
        if (position - 1 >= 0 && mRecordListAdapter.getItem(position - 1) instanceof RecordInfo) {
            RecordInfo info = (RecordInfo) mRecordListAdapter.getItem(position - 1);

            // If the file is missing, the playback state is left untouched.
            if (!new File(info.getRecord_url()).exists()) {
                Toast.makeText(mActivity, getResources().getString(R.string.native_music_not_exist), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // 播放状态: 2 播放中, 3 暂停
                if (mRecordListAdapter.getRecordInfo() != null && info == mRecordListAdapter.getRecordInfo()) {
                    if (info == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 2) {
                        mMediaPlayer.pause();
                        mRecordListAdapter.setPlayState(3);
                    } else if (info == mRecordListAdapter.getRecordInfo() && mRecordListAdapter.getPlayState() == 3) {
                        mMediaPlayer.start();
                        mRecordListAdapter.setPlayState(2);
                    }
                } else {
                    // The previous player is stopped and released before a new one is created.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                    }
                    if (mMediaPlayer2 != null) {
                        mMediaPlayer2.stop();
                        mMediaPlayer2 = null;
                    }
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setDataSource(info.getRecord_url());
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                    mRecordListAdapter.setPlayState(2);
                    mRecordListAdapter.setPlayRecordInfo(info, 2);
                }
                // The completion listener is set again after every click, including on the new
                // player created above.
                if (mMediaPlayer != null) {
                    mMediaPlayer.setOnCompletionListener(this);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only REQUESTCODE reloads the list and count text; the empty-hint visibility below is
     * recomputed for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE) {
            mRecordList.clear();
            mRecordList.addAll(tps.getChangeRing());
            containNum_tv.setText(getResources().getString(R.string.total) + mRecordList.size() + getResources().getString(R.string.music_unit));
            mRecordListAdapter.notifyDataSetChanged();
        }

        if (mRecordList.size() == 0) {
            containNum_tv.setVisibility(View.INVISIBLE);
            mView.setVisibility(View.VISIBLE);
        } else {
            containNum_tv.setVisibility(View.VISIBLE);
            mView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the adapter's current record with state 1, so the next click on that record takes the
     * new-player path instead of the toggle.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mRecordListAdapter.setPlayRecordInfo(null, 1);
    }

    /**
     * Asks for confirmation first. On OK the record is removed and saved, the phone's ringtone is
     * reapplied through CommonMethod, any playback is stopped, and the server is told the record
     * is no longer active.
     */
    public void delRecord(final RecordInfo info) {
        if (mRecordList != null) {
            final MessageDialog messageDialog = new MessageDialog(this, getResources().getString(R.string.ring_record_title_tip), getResources().getString(R.string.ring_del) + info.getRecord_name() + "?");
            messageDialog.setOkbtn(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // remove() matches the instance passed from the adapter click, which comes
                    // from this same list.
                    mRecordList.remove(info);
                    tps.setChangeRing(mRecordList);
                    CommonMethod.setChantMusic(mActivity); //自动切换手机白变的铃声
                    containNum_tv.setText(getResources().getString(R.string.total) + mRecordList.size() + getResources().getString(R.string.music_unit));
                    mRecordListAdapter.notifyDataSetChanged();
                    if (mMediaPlayer != null) {
                        mMediaPlayer.stop();
                    }
                    if (mRecordList.size() == 0) {
                        containNum_tv.setVisibility(View.INVISIBLE);
                        mView.setVisibility(View.VISIBLE);
                    }
                    // A request with no callback and no stored reference, so its result is not
                    // checked and onDestroy cannot cancel it.
                    new Client(ChantApi.UpdateInfo(VelvanorApplication.USERID, info.getFileMd5(), "false", info.getRecord_url()), null).request();
                    messageDialog.dismiss();
                }
            }).setCancelbtn(null).show();
        }
    }

    /**
     * Delivered on the main thread. Only the chant-refresh string triggers a reload, which mirrors
     * onActivityResult and also sets the count text and visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(String event) {
        if (event.equals(getResources().getString(R.string.event_bus_chant_data_refresh))) {
            mRecordList.clear();
            mRecordList.addAll(tps.getChangeRing());
            mRecordListAdapter.notifyDataSetChanged();
            containNum_tv.setText(getResources().getString(R.string.total) + mRecordList.size() + getResources().getString(R.string.music_unit));
            if (mRecordList.size() == 0) {
                containNum_tv.setVisibility(View.INVISIBLE);
                mView.setVisibility(View.VISIBLE);
            } else {
                containNum_tv.setVisibility(View.VISIBLE);
                mView.setVisibility(View.GONE);
            }


        }
    }

    /**
     * Only clicks from a RecordItemView that carry a RecordInfo lead to the delete dialog; type is
     * not used.
     */
    @Override
    public void onDataClick(View view, int type, Object data) {
        if(data instanceof RecordInfo&&(view instanceof RecordItemView)){
            RecordInfo info = (RecordInfo) data;
            delRecord(info);

        }
    }
    /**
     * Players are stopped but not released here. Only the latest sync client and the describe
     * client are cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
        if (mMediaPlayer2 != null) {
            mMediaPlayer2.stop();
        }
        if (clientList != null) {
            clientList.cancel(true);
        }
        if (clientDescribe != null) {
            clientDescribe.cancel(true);
        }
    }

    /**
     * If there is no user id, the login screen opens. VIP users start the server list request.
     * Other users get a dialog whose OK button opens the VIP introduction.
     */
    private void sync() {
        if (TextUtils.isEmpty(VelvanorApplication.USERID)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        if (VelvanorApplication.getApplication().isVipUser()) {
            Toast.makeText(mActivity, getResources().getString(R.string.start_sync), Toast.LENGTH_SHORT).show();
            // A new Client is created on every sync, replacing the reference, so onDestroy can
            // cancel only the most recent one.
            clientList= new Client(ChantApi.List(VelvanorApplication.USERID), callback);
            clientList.request();
        } else {
            final MessageDialog dialog = new MessageDialog(mActivity, getString(R.string.prompt), getResources().getString(R.string.chant_recover));
            dialog.setCancelbtn(getString(R.string.cancel), null);
            dialog.setOkbtn(getString(R.string.ok), new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, VipIntroActivity.class));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
}
