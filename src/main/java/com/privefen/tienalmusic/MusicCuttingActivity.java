/*
 * Lets the user pick a start and end point in an audio file on a touch bar, then cuts that range
 * into a new MP3 in an output directory and sends it for upload. onCreate reads the input file and
 * output directory from intent extras and hands the path to the touch bar. The bar calls back
 * through onUpdate while the bounds move, onStateUpdate when its mode changes and onFinish when a
 * range is chosen. onFinish asks for a name, runs the clip on a worker thread and posts
 * MSG_CUTTING to the weak handler, whose handleMessage builds the record, starts the upload and
 * closes the screen. startTime and endTime are shared by these callbacks and are read by the
 * worker thread when it runs.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.Mp3CuttingUtils;
import com.privefen.tienalmusic.views.MusicCuttingTouchBarV3;
import com.privefen.tienalmusic.views.velvanor.VelvanorImageButtonV;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicCuttingActivity extends VelvanorActivity implements WeakHandler.WeakHandlerHolder, MusicCuttingTouchBarV3.OnMusicInterceptListener {

    /**
     * Source audio file path, taken from the KEY extra; the touch bar and the clipping thread both
     * read it.
     */
    private String path;
    /**
     * Directory for cut files; each output file is this directory, a separator, the name the user
     * typed and .mp3.
     */
    private String outPath;
    /**
     * Shown while clipping runs and dismissed by handleMessage on MSG_CUTTING; it stays null until
     * the first save.
     */
    private ProgressDialog progressDialog;
    /**
     * Intent extra keys the caller must fill: KEY with the input file path, KEY_OUT_PATH_DIR with
     * the output directory.
     */
    public static final String KEY = "inpath";
    public static final String KEY_OUT_PATH_DIR = "out_path_dir";
    @BindView(R.id.musicCuttingTouchBar)
    MusicCuttingTouchBarV3 musicCuttingTouchBar;
    @BindView(R.id.bt_musicCutting_listen)
    VelvanorTextView btMusicCuttingListen;
    @BindView(R.id.bt_musicCutting_confirm)
    VelvanorTextView btMusicCuttingConfirm;
    @BindView(R.id.tvName)
    VelvanorTextView tvName;
    @BindView(R.id.tvDes)
    VelvanorTextView tvDes;
    @BindView(R.id.etStartMin)
    TextView etStartMin;
    @BindView(R.id.etStartSec)
    TextView etStartSec;
    @BindView(R.id.etEndMin)
    TextView etEndMin;
    @BindView(R.id.etEndSec)
    TextView etEndSec;
    @BindView(R.id.tvCutTime)
    VelvanorTextView tvCutTime;
    @BindView(R.id.btn_pause)
    VelvanorImageButtonV btnPause;
    @BindView(R.id.btn_cut)
    VelvanorImageButtonV btnCut;
    @BindView(R.id.btn_edit)
    VelvanorImageButtonV btnEdit;
    /**
     * Created only by prepareMp3; the polling branch of handleMessage and onDestroy both act on
     * it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Cut bounds as reported by the touch bar, in the unit that setTime divides by 1000 to show
     * whole seconds.
     */
    private int startTime;
    private int endTime;
    /**
     * Message what for a finished clip; handleMessage treats every other what as the playback
     * polling tick.
     */
    public static final int MSG_CUTTING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_cutting);
        ButterKnife.bind(this);
        // getExtras is used without a check, so callers must always start this screen with extras
        // set.
        path = getIntent().getExtras().getString(KEY);
        outPath = getIntent().getExtras().getString(KEY_OUT_PATH_DIR);
        // Both extras must be non-empty; otherwise only the data-error toast is shown and the
        // touch bar never receives a path.
        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(outPath)) {
            File file = new File(path);
            tvName.setText(file.getName());
            initTitle();
            // The listener is registered before setPath and prepareMp3, so any callback the bar
            // raises while preparing already has a receiver.
            musicCuttingTouchBar.setListener(this);
            musicCuttingTouchBar.setPath(path);
            musicCuttingTouchBar.prepareMp3();
        } else {
            Toast.makeText(mActivity, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A field initializer runs before onCreate, so the handler exists before any touch bar
     * callback or worker message can use it.
     */
    private WeakHandler handler = new WeakHandler(this);

    /**
     * Fills the four minute and second fields by splitting Common.formatTime's text on the colon:
     * the part before goes to minutes, the part after to seconds.
     */
    private void setTime() {
        String start = Common.formatTime(startTime);
        String[] startTimes = start.split(":");
        etStartMin.setText(startTimes[0]);
        etStartSec.setText(startTimes[1]);

        String end = Common.formatTime(endTime);
        String[] endTimes = end.split(":");
        etEndMin.setText(endTimes[0]);
        etEndSec.setText(endTimes[1]);

        // The length is shown in whole seconds by integer division: start 2000 and end 65500 give
        // 63500 / 1000 = 63.
        tvCutTime.setText("" + (endTime - startTime) / 1000);

    }

    /**
     * Builds a MediaPlayer on path and prepares it asynchronously; once it is ready, the end bound
     * becomes the full duration and the touch bar is told that duration.
     */
    private void prepareMp3() {
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    final int duration = mMediaPlayer.getDuration();
                    endTime = duration;
                    setTime();
                    // setDuration is posted to the bar's message queue, so it runs on the UI
                    // thread.
                    musicCuttingTouchBar.post(new Runnable() {
                        @Override
                        public void run() {
                            musicCuttingTouchBar.setDuration(duration);
                        }
                    });
                }
            });
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Clip done: msg.obj carries the name typed in onFinish, so the output path is rebuilt
        // here the same way the worker built it.
        if (msg.what == MSG_CUTTING) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            RecordInfo recordInfo = new RecordInfo();
            String name = (String) msg.obj;
            recordInfo.setRecord_url(outPath + File.separator + name + ".mp3");
            recordInfo.type = 3;
            recordInfo.setRecord_name(name);
            // The upload call takes a list, so the single record is wrapped in one.
            ArrayList<RecordInfo> list = new ArrayList<>();
            list.add(recordInfo);
            VelvanorUserSyncManager.getInstance().uploadUserMusic(list);
            Toast.makeText(this, getResources().getString(R.string.cutting_finish), Toast.LENGTH_SHORT).show();
            // Closes the screen; onDestroy then releases the touch bar and the player.
            finish();
        } else {
            // Polling tick: once playback reaches endTime the player is stopped and pending what-0
            // ticks are cleared, then another tick is queued one second later.
            int currentPosition = mMediaPlayer.getCurrentPosition();
            if (mMediaPlayer != null && currentPosition >= endTime) {
                mMediaPlayer.stop();
                handler.removeMessages(0);
            }
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the touch bar, then the player if one was made, and drops queued what-0 polling
        // ticks.
        super.onDestroy();
        if (musicCuttingTouchBar != null)
            musicCuttingTouchBar.onDestroy();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        handler.removeMessages(0);
    }

    @OnClick({R.id.bt_musicCutting_listen, R.id.btn_cut, R.id.btn_pause, R.id.btn_edit, R.id.bt_musicCutting_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_musicCutting_listen:
                break;
            case R.id.bt_musicCutting_confirm:
                break;
            case R.id.btn_pause:
                // Toggles playback through the touch bar and uses its isPlaying answer to choose
                // the label and icon set before the call.
                if (musicCuttingTouchBar.isPlaying()) {
                    btnPause.setText(R.string.pause);
                    btnPause.applyImage(R.drawable.ic_notify_pause);
                    musicCuttingTouchBar.pausePlay();
                } else {
                    btnPause.setText(R.string.play);
                    btnPause.applyImage(R.drawable.ic_notify_play);
                    musicCuttingTouchBar.startPlay();
                }
                break;
            case R.id.btn_cut:
                // touch bar states STATE_NORMAL, STATE_START and STATE_PLAYING advance the cut
                switch (musicCuttingTouchBar.getState()) {
                    // STATE_END has no case here, so a click in that state changes nothing.
                    case MusicCuttingTouchBarV3.STATE_NORMAL:
                        btnCut.setText(R.string.cut_start);
                        btnCut.applyImage(R.drawable.icon_cut_start);
                        musicCuttingTouchBar.startPlay();
                        break;
                    case MusicCuttingTouchBarV3.STATE_START:
                        btnCut.setText(R.string.cut_over);
                        btnCut. applyImage(R.drawable.icon_cut_over);
                        musicCuttingTouchBar.startPlay();
                        break;
                    case MusicCuttingTouchBarV3.STATE_PLAYING:
                        btnCut.setText(R.string.cut_over);
                        btnCut. applyImage(R.drawable.icon_cut_over);
                        musicCuttingTouchBar.startPlay();
                        break;
                }
                break;
            case R.id.btn_edit:
                break;
        }
    }

    @Override
    public void onUpdate(int startTime, int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        setTime();
    }

    @Override
    public void onFinish(final int startTime, final int endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        final InputDialog inputDialog = new InputDialog(mActivity,
                getResources().getString(R.string.prompt));
        inputDialog.setEditTextHint(getResources().getString(
                R.string.please_enter_save_name));
        inputDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String text = inputDialog.getText().toString();
                // An empty name keeps the dialog open and shows a toast, so the user can try
                // again.
                if (TextUtils.isEmpty(text)) {
                    VelvanorToast.makeText(mActivity, getString(R.string.record_name_null));
                    return;
                }
                inputDialog.dismiss();
                // The dialog is not cancelable, so the user cannot dismiss it while the clip is
                // written.
                progressDialog = ProgressDialog.show(mActivity, getResources()
                                .getString(R.string.prompt),
                        getResources().getString(R.string.loading_wait), false, false);
                // Clipping runs off the UI thread; completion comes back through the handler with
                // the name as msg.obj, and handleMessage turns that name into the record.
                new Thread() {
                    public void run() {
                        Mp3CuttingUtils.clip(path, outPath + File.separator + text + ".mp3",
                                MusicCuttingActivity.this.startTime * 1000, MusicCuttingActivity.this.endTime * 1000);
                        Message msg = new Message();
                        msg.what = MSG_CUTTING;
                        msg.obj = text;
                        handler.sendMessage(msg);
                    }

                }.start();
            }
        });
        inputDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancelling the name dialog abandons the cut and closes the screen.
                Toast.makeText(MusicCuttingActivity.this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        inputDialog.show();
    }

    @Override
    public void onStateUpdate(int state) {
        // Keeps the cut button's label and icon in step with the touch bar's state; STATE_START
        // and STATE_END show the same label and icon.
        switch (state) {
            case MusicCuttingTouchBarV3.STATE_NORMAL:
                btnCut.setText(R.string.play);
                btnCut.applyImage(R.drawable.living_play_big);
                break;
            case MusicCuttingTouchBarV3.STATE_START:
                btnCut.setText(R.string.cut_over);
                btnCut.applyImage(R.drawable.icon_cut_over);
                break;
            case MusicCuttingTouchBarV3.STATE_END:
                btnCut.setText(R.string.cut_over);
                btnCut.applyImage(R.drawable.icon_cut_over);
                break;
            case MusicCuttingTouchBarV3.STATE_PLAYING:
                btnCut.setText(R.string.cut_start);
                btnCut.applyImage(R.drawable.icon_cut_start);
                break;
        }
    }
}
