/*
 * Records microphone audio into a temporary 3GP file in the record directory while a countdown and
 * an animation run, then asks the user to name the take, keep it or discard it. A click toggles
 * the status field between 0 (idle) and 1 (recording): from 0 prepareRecord starts recording, and
 * from 1 showDialog stops it. The countdown ending also calls showDialog. Saving under a chosen
 * name renames the temp file, then completeRecord releases the recorder and resets the button and
 * the countdown. Any music playing is paused before each toggle.
 */
package com.privefen.tienalmusic;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.tools.Anticlockwise;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;
import java.io.IOException;

public class RingRecorderActivity extends VelvanorActivity implements
        Anticlockwise.OnTimeCompleteListener, View.OnClickListener {
    private ImageView mluyin;
    private AnimationDrawable mAnimationDrawable;
    private Anticlockwise mAnticlockwise;
    private Button mButton;
    public static final int RESULTCODE = 0x0110;
    private MediaRecorder mMediaRecorder;
    private File audioFile;

    /**
     * Recording state: 0 is idle and 1 is recording. It is set by onClick, by onTimeComplete, on
     * prepareRecord failure and on the discard path.
     */
    private int status = 0;
    /**
     * Set to 1 when the typed name matches a listed file, and cleared again after the warning
     * toast.
     */
    private int status_repeat = 0;
    /**
     * The countdown length is 2 minutes 0 seconds, applied in onCreate and again in
     * completeRecord.
     */
    private final int record_time_min = 2;
    private final int record_time_sec = 0;
    private final String FILE_FORMAT = ".3gp";

    private File file;
    private File files[];

    private InputDialog mInputDialog;

    private String record_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ring_recorder);
        initTitle();
        checkPermission();

        file = new File(FileUtils.getRecordDir());
        // The directory is listed only once here, so the duplicate-name check in showDialog
        // compares against the files present when the activity opened.
        files = file.listFiles();

        mluyin = (ImageView) findViewById(R.id.baibian_record_luyin);
        // The view's background must be an AnimationDrawable or this cast throws.
        mAnimationDrawable = (AnimationDrawable) mluyin.getBackground();
        mButton = (Button) findViewById(R.id.baibian_record_star_btn);
        mAnticlockwise = (Anticlockwise) findViewById(R.id.baibian_record_cm);
        mAnticlockwise.initTime(record_time_min, record_time_sec);
        mAnticlockwise.setOnTimeCompleteListener(this);
        mButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTimeComplete() {
        showDialog();
        // Resetting to 0 lets the next click start a fresh recording.
        status = 0;
    }

    @Override
    public void onClick(View v) {
        IPlayerEngine playerEngineInterface = VelvanorApplication.getApplication().getPlayerEngineInterface();
        if (playerEngineInterface.isPlaying()) {
            playerEngineInterface.pause();
        }
        if (status == 0) {
            status = 1;
            prepareRecord();
        } else if (status == 1) {
            showDialog();
            status = 0;
        }
    }

    @Override
    public void onTimeUpdata(long time) {
    }

    public void showDialog() {
        mAnimationDrawable.stop();
        mAnticlockwise.onPause();
        // Stopping ends writing to audioFile before the dialog lets the user rename or delete it.
        mMediaRecorder.stop();

        mInputDialog = new InputDialog(this, getResources().getString(R.string.record_save), null);
        mInputDialog.setEditTextHint(getResources().getString(R.string.recordFile_name));
        mInputDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, typing "ring" gives "ring.3gp", which is then compared with each
                // listed file name.
                record_name = mInputDialog.getText().toString() + FILE_FORMAT;
                for (int i = 0; i < files.length; i++) {
                    if (record_name.equals(files[i].getName())) {
                        status_repeat = 1;
                    }
                }
                if (status_repeat == 1) {
                    VelvanorToast.makeText(RingRecorderActivity.this, getResources().getString(R.string.record_name_exist));
                    status_repeat = 0;
                } else if (mInputDialog.getText().toString().equals("")) {
                    VelvanorToast.makeText(RingRecorderActivity.this, getResources().getString(R.string.record_name_null));
                } else {
                    File newRecord = new File(FileUtils.getRecordPath(record_name));
                    // The temp file moves to the chosen path, and completeRecord then releases the
                    // recorder and restores the start button.
                    audioFile.renameTo(newRecord);

                    completeRecord();
                    VelvanorToast.makeText(RingRecorderActivity.this, getResources().getString(R.string.record_succeed));
                    finish();
                }
            }
        });
        mInputDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputDialog.dismiss();

                // Closing the name dialog asks whether to keep the take. OK keeps the temp file
                // under its generated name and finishes. Cancel deletes the file and hides the
                // countdown so that another recording can start.
                final MessageDialog dialog = new MessageDialog(RingRecorderActivity.this, getResources().getString(R.string.if_save_record));
                dialog.setOkbtn(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMediaRecorder.release();

                        VelvanorToast.makeText(RingRecorderActivity.this, getResources().getString(R.string.record_succeed));
                        finish();
                        dialog.dismiss();
                    }
                }).setCancelbtn(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeRecord();
                        audioFile.delete();
                        mAnticlockwise.setVisibility(View.INVISIBLE);
                        status = 0;
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        mInputDialog.show();
    }

    public void prepareRecord() {
        mAnimationDrawable.start();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // createTempFile makes a unique name starting with "recording" and ending in ".3gp"
            // inside the record directory.
            audioFile = File.createTempFile("recording", FILE_FORMAT, file);
            mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (Exception e) {
            mMediaRecorder.release();
            mMediaRecorder = null;
            mAnimationDrawable.stop();
            status = 0;
            return;
        }
        mAnticlockwise.setVisibility(View.VISIBLE);
        mAnticlockwise.reStart();
        mButton.setBackgroundResource(R.drawable.baibian_recorder_stop);
    }

    public void completeRecord() {
        // Nothing is reset unless a recorder was created.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mAnticlockwise.initTime(record_time_min, record_time_sec);
            mButton.setBackgroundResource(R.drawable.baibian_recorder_star);
        }
    }

    private void checkPermission() {
        if (!Common.isHasRecordPermission(this)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(this, "录音必须的权限", Toast.LENGTH_SHORT).show();
            }
            // Asks for RECORD_AUDIO with request code 0. The toast is shown first only when the
            // system reports that a rationale is due.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }
}
