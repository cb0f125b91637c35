/*
 * The bottom input bar of the chat room. The send button rejects empty input with a toast, resets
 * the initial state of both message adapters, hides the soft keyboard and asks the ChatView to
 * send. setChatView must be called before the first send. getText and setText give access to the
 * edit field. The private permission helpers each check runtime permissions on Android 6.0 and
 * above, request the missing ones with code 100, and return whether everything was already
 * granted.
 */
package com.privefen.tienalmusic.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.adapters.ChantHosterTextAdapter;
import com.privefen.tienalmusic.adapters.ChatAdapter;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室底部的输入控制条
 */
public class ChatInput extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ChatInput";
    private LinearLayout inputPanel;
    private ChatView chatView;
    private EditText editText;
    private TextView btnSend;

    private InputMode inputMode = InputMode.NONE;

    private ChatAdapter mChatAdapter = null;
    private ChantHosterTextAdapter mHosterTextAdapter = null;

    public enum InputMode {
        TEXT, EMOTICON, NONE
    }

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input, this);
        this.initView();
    }

    private void initView(){
        inputPanel = (LinearLayout)findViewById(R.id.chant_input_ll);
        btnSend = (TextView) findViewById(R.id.chant_input_btn_send);
        btnSend.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.chant_input_edit);
    }

    /**
     * Only TEXT has anything to undo. It hides the keyboard using the window token of the
     * activity's focused view, so the context must be an Activity and some view must hold focus.
     */
    private void leavingCurrentState(InputMode inputMode) {
        switch (inputMode) {
            case TEXT:
                View view = ((Activity)this.getContext()).getCurrentFocus();
                ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);
                break;
        }
    }


    public void setChatView(ChatView chatView,ChatAdapter chatAdapter,ChantHosterTextAdapter hosterTextAdapter){
        this.chatView = chatView;
        this.mChatAdapter = chatAdapter;
        this.mHosterTextAdapter = hosterTextAdapter;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.chant_input_btn_send) {
            // Empty input shows a toast and stops, leaving the adapters and the keyboard
            // untouched.
            if (editText.getText().length() == 0){
                VelvanorToast.makeText(getContext(),"输入不能为空!");
                return;
            }
            // Both adapters are optional. Each is reset only if it was passed to setChatView.
            if (mChatAdapter != null){
                mChatAdapter.resetIsinit();
            }
            if (mHosterTextAdapter != null){
                mHosterTextAdapter.setInit(false);
            }
            // The keyboard is closed before the ChatView sends.
            leavingCurrentState(InputMode.TEXT);
            chatView.sendText();
        }
    }

    public String getText(){
        return editText.getText().toString();
    }

    public void setText(String text){
        editText.setText(text);
    }

    //判断是否需要动态权限申请
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    /**
     * Collects whichever of camera and audio permissions are not yet granted and requests them
     * together. It returns false whenever a request went out, since the answer arrives later in
     * the activity's permission callback with REQUEST_CODE_ASK_PERMISSIONS. Below Android 6.0
     * permissions are granted at install time, so it returns true.
     */
    private boolean requestVideo(Activity activity) {
        if (afterM()) {
            List<String> permission = new ArrayList<>();
            int hasCameraPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.CAMERA);
            }

            int hasRecordPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.RECORD_AUDIO);
            }

            if (permission.size() != 0) {
                String[] permissionArray = new String[permission.size()];
                permission.toArray(permissionArray);
                activity.requestPermissions(permissionArray, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * Checks a single permission: returns true if it is granted or the device runs below 6.0,
     * otherwise requests it and returns false. requestAudio and requestStorage work the same way.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM()) {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    private boolean requestAudio(Activity activity) {
        if (afterM()) {
            if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    private boolean requestStorage(Activity activity){
        if (afterM()){
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            }
        }

        return true;
    }

    /**
     * Runtime permission checks and requests on Activity exist from API 23 (M) onward.
     */
    private boolean afterM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
