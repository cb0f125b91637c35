/*
 * Push-to-talk speech input: holding the Chinese or Tibetan button starts the recognizer with a
 * Mandarin or Tibetan accent, and lifting the finger stops listening. onCreate builds the views,
 * asks for RECORD_AUDIO, then creates the recognizer and writes its base parameters through
 * setParam. isBtnCanClicked, set by the permission check or its callback, decides whether a press
 * may start a session. The listener joins the words of each JSON result into resultText, and on
 * the final chunk it hands the text and languageType back to the caller through setResult and
 * closes the screen. Volume callbacks swap the meter icon, and a circle spins while recording
 * runs.
 */
package com.privefen.tienalmusic;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognitionActivity extends VelvanorActivity {
    //语音组件
    private SpeechRecognizer recognizer;
    /**
     * Built once in initRecognizer and passed to every startListening call; its callbacks update
     * the labels, meter and animation and produce the activity result.
     */
    private RecognizerListener recognizerListener;
    // 当前会话中已收到的识别文字
    private final StringBuilder resultText = new StringBuilder();
    // 语音语种类型：0中文，1藏语
    private int languageType;
    /**
     * True only once RECORD_AUDIO is known to be granted, either at startup or in
     * onRequestPermissionsResult; while it is false a press shows a toast and never starts the
     * recognizer.
     */
    private boolean isBtnCanClicked = false;

    //控件 动画
    private View vCircle;
    private TextView btnTibetan, btnChinese;
    private ImageView ivVolume;
    /**
     * One full turn every 800 ms around the view's own centre, repeated without end at constant
     * speed until stopAnim clears it.
     */
    private RotateAnimation rotateAnim;
    /**
     * Guards startAnim and stopAnim, so a repeated start does not restart the spin and a repeated
     * stop does not reset the icon again.
     */
    private boolean isAnimPlaying = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech_recognition);
        // Views come first because the recognizer callbacks write to ivVolume and both buttons.
        initViews();
        requestPermissions();
        // On Android M and later the permission answer arrives later through
        // onRequestPermissionsResult, so isBtnCanClicked may still be false when the recognizer is
        // created here.
        initRecognizer();
    }

    private void initViews() {
        vCircle = findViewById(R.id.v_circle);
        ivVolume = findViewById(R.id.iv_volume);
        btnTibetan = findViewById(R.id.btn_tibetan);
        btnChinese = findViewById(R.id.btn_chinese);

        rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(800);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setInterpolator(new LinearInterpolator());

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpeechRecognitionActivity.this.finish();
            }
        });

        // Both touch listeners return true so they receive the whole gesture, including ACTION_UP;
        // languageType is written on every event, so the button touched last decides the language
        // sent back with the result.
        btnTibetan.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                languageType = 1;
                speechControl(event, false);
                return true;
            }
        });

        btnChinese.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                languageType = 0;
                speechControl(event, true);
                return true;
            }
        });
    }

    /**
     * Only ACTION_DOWN and ACTION_UP are handled; any other action falls through the switch with
     * no effect.
     */
    private void speechControl(MotionEvent event, boolean isChinese) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isChinese) {
                    // The pressed background is applied before the permission check, so it appears
                    // even when the press is refused; ACTION_UP restores the idle background.
                    btnChinese.setBackgroundResource(R.drawable.speech_btn_pressed);
                } else {
                    btnTibetan.setBackgroundResource(R.drawable.speech_btn_pressed);
                }
                if (!isBtnCanClicked) {
                    // 没有录音权限时提示
                    velvanorToast(R.string.speech_permission_disabled);
                    return;
                }
                //设置参数开始
                if (isChinese) {
                    // Only the accent changes per press; every other parameter comes from setParam
                    // at startup.
                    recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
                } else {
                    recognizer.setParameter(SpeechConstant.ACCENT, "tibetan");
                }
                FlowerCollector.onEvent(SpeechRecognitionActivity.this, "iat_recognize");
                // Clears text left from an earlier session so chunks from two presses are never
                // joined.
                resultText.setLength(0);
                // ret is an ErrorCode value; only SUCCESS switches the button to its recording
                // label and starts the spin, while any other code is shown in a toast.
                int ret = recognizer.startListening(recognizerListener);
                //设置参数结束
                if (ret != ErrorCode.SUCCESS) {
                    velvanorToast("启动识别器失败 (" + ret + ")");
                } else {
                    if (isChinese) {
                        btnChinese.setText(R.string.speech_recording_chinese);
                    } else {
                        btnTibetan.setText(R.string.speech_recording_tibetan);
                    }
                    startAnim();
                }
                break;
            // Runs even when ACTION_DOWN was refused or failed to start, so stopListening and
            // stopAnim can be called with no active session; stopAnim does nothing in that case.
            case MotionEvent.ACTION_UP:
                if (isChinese) {
                    btnChinese.setBackgroundResource(R.drawable.speech_btn_idle);
                    btnChinese.setText(R.string.speech_btn_chinese);
                } else {
                    btnTibetan.setBackgroundResource(R.drawable.speech_btn_idle);
                    btnTibetan.setText(R.string.speech_btn_tibetan);
                }
                recognizer.stopListening();
                stopAnim();
                break;
        }
    }

    /**
     * 在onCreate中调用此方法来动态请求录音权限
     */
    private void requestPermissions() {
        int CheckResult = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO);
        if (CheckResult != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 1000 is the request code that onRequestPermissionsResult matches against.
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{
                                Manifest.permission.RECORD_AUDIO
                        },
                        1000);
            } else {
                // Below Android M there is no runtime request, so a missing grant leaves recording
                // disabled for the life of the screen.
                isBtnCanClicked = false;
            }
        } else {
            isBtnCanClicked = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            // Only one permission is requested, so the first entry is its answer; an empty array
            // is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isBtnCanClicked = true;
            } else {
                velvanorToast("您没有允许录音权限，语音识别将无法使用，请进入系统设置的应用程序列表中打开相应权限");
                isBtnCanClicked = false;
            }
        }
    }

    private void initRecognizer() {
        recognizerListener = new RecognizerListener() {
            @Override
            public void onVolumeChanged(int volume, byte[] data) {
                // Each volume report swaps the meter icon through changeVolumeIcon.
                changeVolumeIcon(volume);
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // Each result holds a "ws" array of word slots, each with a "cw" candidate array,
                // and the first candidate's "w" is kept; for example
                // ws=[{cw:[{w:"a"}]},{cw:[{w:"b"}]}] yields "ab".
                StringBuilder ret = new StringBuilder();
                JSONArray words = null;
                try {
                    words = new JSONObject(result.getResultString()).optJSONArray("ws");
                    if (words != null && words.length() > 0) {
                        for (int i = 0; i < words.length(); i++) {
                            JSONArray array = new JSONObject(words.get(i).toString()).optJSONArray("cw");
                            if (array != null && array.length() > 0) {
                                ret.append(new JSONObject(array.get(0).toString()).optString("w"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed chunk keeps the words read before the error, and they are still
                    // added to resultText; the session goes on.
                    e.printStackTrace();
                }
                String text = ret.toString();
                // Each chunk is added to the session text; only when the last chunk arrives does
                // a non-empty total finish the activity.
                resultText.append(text);
                if (!isLast) {
                    return;
                }
                text = resultText.toString();
                // Reset before finishing, so the next press starts with no text.
                resultText.setLength(0);
                if (!TextUtils.isEmpty(text)) {
                    Intent intent = new Intent();
                    intent.putExtra("text", text);   //识别的文字
                    intent.putExtra("language_type", languageType); //语种，0中文，1藏语
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onEndOfSpeech() {
                // Resets labels and spin when the recognizer reports the end of speech, even if
                // the finger is still down; the pressed background stays until ACTION_UP.
                btnTibetan.setText(R.string.speech_btn_tibetan);
                btnChinese.setText(R.string.speech_btn_chinese);
                stopAnim();
            }

            @Override
            public void onError(SpeechError error) {
                // Only a toast is shown here; labels and animation are reset by onEndOfSpeech or
                // ACTION_UP.
                velvanorToast(error.getPlainDescription(false));
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            }

            @Override
            public void onBeginOfSpeech() {
            }
        };
        // The init outcome arrives in onInit; a failure only shows its code in a toast, and
        // recognizer stays assigned to the returned instance.
        recognizer = SpeechRecognizer.createRecognizer(this, new InitListener() {
            @Override
            public void onInit(int code) {
                if (code != ErrorCode.SUCCESS) {
                    velvanorToast("初始化失败 (" + code + ")");
                }
            }
        });
        // Must come after createRecognizer because setParam writes into recognizer.
        setParam();
    }

    private void startAnim() {
        if (!isAnimPlaying) {
            isAnimPlaying = true;
            vCircle.startAnimation(rotateAnim);
        }
    }

    private void stopAnim() {
        if (isAnimPlaying) {
            vCircle.clearAnimation();
            // Puts back the idle meter icon so the last volume level is not left on screen.
            ivVolume.setImageResource(R.drawable.ic_speech_volume_idle);
            isAnimPlaying = false;
        }
    }

    /**
     * 根据音量的大小更换对应的图标
     *
     * @param volume 音量
     */
    private void changeVolumeIcon(int volume) {
        // Volume maps to four icons: up to 5, 6 to 10, 11 to 15, and above 15; for example a
        // volume of 12 shows ic_speech_volume_3.
        if (volume <= 5) {
            ivVolume.setImageResource(R.drawable.ic_speech_volume_1);
        } else if (volume <= 10) {
            ivVolume.setImageResource(R.drawable.ic_speech_volume_2);
        } else if (volume <= 15) {
            ivVolume.setImageResource(R.drawable.ic_speech_volume_3);
        } else {
            ivVolume.setImageResource(R.drawable.ic_speech_volume_4);
        }
    }

    private void setParam() { // 清空参数
        // Clears any earlier parameters before the full set is written.
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // Mandarin is only the starting accent; speechControl writes ACCENT again on each press.
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizer.setParameter(SpeechConstant.DOMAIN, "iat");
        recognizer.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        // 可以通过AUDIO_FORMAT参数设置保存音频格式
        // 如果需要保存录音，请设置保存录音名称，默认为iat.wav
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Session audio is saved as WAV at msc/iat.wav under external storage, and every session
        // uses the same path.
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH,
                Environment.getExternalStorageDirectory() + "/msc/iat.wav");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(this);
    }

    @Override
    protected void onPause() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // cancel drops any running session before destroy releases the recognizer.
        if (recognizer != null) {
            // 退出时释放连接
            recognizer.cancel();
            recognizer.destroy();
        }
        super.onDestroy();
    }
}
