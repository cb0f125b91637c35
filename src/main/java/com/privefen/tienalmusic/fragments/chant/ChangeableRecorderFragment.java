/*
 * Records microphone audio into a temporary file in the recording directory while a countdown
 * runs, then asks the user to name it, renames the file and hands it to the sync manager for
 * upload. A click on the single button, after the permission and login checks, starts recording
 * when status is 0 and stops it when status is 1. The countdown running out takes the same stop
 * path through onTimeComplete. prepareRecord must have started mMediaRecorder before showDialog
 * runs, because showDialog stops the recorder, and completeRecord later releases it.
 */
package com.privefen.tienalmusic.fragments.chant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.fenlalin.velvanor.dto.ChantDescribeDto;

import com.privefen.tienalmusic.LoginActivity;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.RecordInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.InputDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.logic.VelvanorUserSyncManager;
import com.privefen.tienalmusic.media.IPlayerEngine;
import com.privefen.tienalmusic.tools.Anticlockwise;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.tools.FileUtils;
import com.privefen.tienalmusic.views.ListInfoView;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.io.File;
import java.util.ArrayList;

public class ChangeableRecorderFragment extends TabFragment implements Anticlockwise.OnTimeCompleteListener, View.OnClickListener {

    private MediaRecorder mMediaRecorder;
    /**
     * audioFile is the temporary file of the current take; file is the recording directory that
     * takes are written into and scanned for name clashes.
     */
    private File audioFile,file;
    public static final String FILE_FORMAT = ".mp3";
    private Anticlockwise mAnticlockwise;
    private Button mButton;

    private AnimationDrawable mAnimationDrawable;
    private ImageView mLuyin;
    private ListInfoView mListInfoView;

    /**
     * 0 means idle and 1 means recording; onClick, onTimeComplete and the discard path of the
     * cancel dialog switch it.
     */
    private int status = 0;

    private File[] files;
    private String record_name;
    private InputDialog mInputDialog;
    /**
     * Raised by the duplicate-name scan in the OK listener and lowered again once the clash toast
     * is shown.
     */
    private int status_repeat = 0;
    /**
     * The countdown is reset to 2 minutes 0 seconds here on creation and again in completeRecord.
     */
    private final int record_time_min = 2,record_time_sec = 0;


    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_changeable_recorder;
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {

        // With no "info" argument the cast yields null, and the info text falls back to an empty
        // string.
        ChantDescribeDto chantDescribeDto = (ChantDescribeDto)getArguments().getSerializable("info");
        file = new File(FileUtils.getRecordDir());
        // Listed here and again on each OK press in showDialog, so the duplicate-name check also
        // sees recordings saved later in this session.
        files = file.listFiles();
        mLuyin = (ImageView)getRootView().findViewById(R.id.baibian_record_luyin);
        mListInfoView = (ListInfoView)getRootView().findViewById(R.id.baibian_record_listInfoView);
        mListInfoView.setInfoText(chantDescribeDto==null?"":chantDescribeDto.getRecordInfo());
        // The image's background has to be an AnimationDrawable, or this cast throws a
        // ClassCastException.
        mAnimationDrawable = (AnimationDrawable) mLuyin.getBackground();
        mButton = (Button)getRootView().findViewById(R.id.baibian_record_star_btn);
        mAnticlockwise = (Anticlockwise)getRootView().findViewById(R.id.baibian_record_cm);

        mAnticlockwise.initTime(record_time_min,record_time_sec);
        mAnticlockwise.setOnTimeCompleteListener(this);
        mButton.setOnClickListener(this);
    }

    @Override
    public void onTimeComplete() {   //闹钟到时间自动停止
        // Runs the same stop-and-ask path as a second click, then sets status to 0 so the next
        // click starts a new take.
        showDialog();
        status = 0;
    }

    @Override
    public void onTimeUpdata(long time) {

    }

    @Override
    public void onClick(View v) {
        // When the permission is missing, checkPermission only sends a request, so the user has to
        // click again after granting it.
        if(!checkPermission()) return;
        IPlayerEngine player = VelvanorApplication.getApplication().getPlayerEngineInterface();
        if (player.isPlaying()) { // 如果当前有音频在后台播放，先暂停
            player.pause();
        }

        UserInfo userInfo = VelvanorApplication.getApplication().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(userInfo.id)) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            if(status == 0){
                prepareRecord();  //开始录音并且按钮改变样式//
                // prepareRecord sets the recorder to null on failure, so status stays 0 and the
                // next click tries again.
                if(mMediaRecorder != null) status = 1;
            }else if(status == 1){
                showDialog();
                status = 0;
            }
        }
    }

    public void showDialog(){    //停止计时 录音

        // Freezes the animation and countdown and finalizes the recorder's output before the
        // naming dialog opens; the temporary file is complete from this point on.
        mAnimationDrawable.stop();
        mAnticlockwise.onPause();
        mMediaRecorder.stop();

        mInputDialog = new InputDialog(getActivity(), getString(R.string.record_save), null);
        mInputDialog.setEditTextHint(getString(R.string.recordFile_name));
        mInputDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String recordName = mInputDialog.getText().toString();
                // The typed name gets an ".mp3" suffix, for example "song" becomes "song.mp3", and
                // that is matched against every file name in the recording directory.
                record_name = recordName + ".mp3";
                files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (record_name.equals(files[i].getName())) {
                        status_repeat = 1;
                    }
                }
                // On a clash the flag is reset and the dialog stays open, so another name can be
                // typed.
                if (status_repeat == 1) {
                    VelvanorToast.makeText(getActivity(),getString(R.string.record_name_exist));
                    status_repeat = 0;
                } else if(mInputDialog.getText().equals("")){
                    VelvanorToast.makeText(getActivity(),getString(R.string.record_name_null));
                }else{
                    // The temporary take is renamed into the recording directory under the chosen
                    // name. The record then carries that path, type 2 and the name without the
                    // suffix, and is uploaded as a one-item list.
                    File newFile = new File(FileUtils.getRecordPath(record_name));
                    audioFile.renameTo(newFile);
                    completeRecord();  //停止录音并且按钮改变样式
                    RecordInfo info = new RecordInfo();
                    info.setRecord_url(newFile.getAbsolutePath());
                    info.type = 2;
                    info.setRecord_name(recordName);
                    ArrayList<RecordInfo> list = new ArrayList<>();
                    list.add(info);
                    VelvanorUserSyncManager.getInstance().uploadUserMusic(list);   //在录音页面   将录音的歌曲上传至服务端//
                        VelvanorToast.makeText(getActivity(),getString(R.string.record_succeed));
                        mInputDialog.dismiss();
                }
            }
        });

        // Cancel first asks whether to save the take. OK reopens the same naming dialog with the
        // stopped take kept. Cancel releases the recorder, deletes the temporary file, hides the
        // countdown and finishes the host activity.
        mInputDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputDialog.dismiss();
                final MessageDialog dialog = new MessageDialog(getActivity(),getString(R.string.if_save_record));
                dialog.setOkbtn(getResources().getString(R.string.ok),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mInputDialog.show();
                    }
                }).setCancelbtn(getString(R.string.cancel),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        completeRecord();
                        audioFile.delete();
                        mAnticlockwise.setVisibility(View.INVISIBLE);
                        status = 0;
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).show();
            }
        });
        mInputDialog.show();
    }
    /**
     * Starts the animation before setup, so any exception from source, format, file creation,
     * prepare or start must stop it again. Such an exception also releases and nulls the recorder
     * and leaves the countdown and button as they were.
     */
    public void prepareRecord(){
        mAnimationDrawable.start();
        mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //临时文件,参数分别为前缀,后缀,文件夹
            audioFile = File.createTempFile("recording",FILE_FORMAT,file);
            mMediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        }catch (Exception e){
            e.printStackTrace();
            mMediaRecorder.release();
            mMediaRecorder = null;
            mAnimationDrawable.stop();
            return;
        }
        mAnticlockwise.setVisibility(View.VISIBLE);
        mAnticlockwise.reStart();
        mButton.setBackgroundResource(R.drawable.baibian_recorder_stop);
    }
    /**
     * Releases the recorder and resets the countdown and button, but does not set mMediaRecorder
     * to null; it does nothing when no recorder was ever created or setup failed.
     */
    public void completeRecord(){
        if(mMediaRecorder!=null){
            mMediaRecorder.release();
            mAnticlockwise.initTime(record_time_min,record_time_sec);
            mButton.setBackgroundResource(R.drawable.baibian_recorder_star);
        }
    }

    /**
     * Sends a RECORD_AUDIO request with request code 0 each time the permission is missing, and
     * shows a toast first when the system says a rationale should be shown.
     */
    private boolean checkPermission() {
        boolean canRecord = Common.isHasRecordPermission(getActivity());
        if (!canRecord) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(getContext(), R.string.record_permission, Toast.LENGTH_SHORT).show();
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return false;
        }
        return true;
    }

    @Override
    public void onTabSelected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases a recorder that is still held when the fragment is destroyed.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; a denial shows a toast, and a grant starts nothing
        // until the button is pressed again.
        if(grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), R.string.record_permission, Toast.LENGTH_SHORT).show();
        }
    }
}
