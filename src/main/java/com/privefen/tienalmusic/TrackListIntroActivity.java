/*
 * Edits a track list's intro text and returns it to the caller under the "intro" extra with
 * RESULT_OK. The starting text and the action code come from the intent or, after recreation, from
 * the saved state. A counter below the field shows the current length against 1000.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.views.velvanor.VelvanorToast;
import com.velvanor.skin.util.SkinAttrFactory;

public class TrackListIntroActivity extends VelvanorActivity implements View.OnClickListener {

    private EditText mEditText = null;
    private TextView mTextView = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklist_intro);
        
        initTitle();
        findViewById(R.id.tracklist_intro_btn).setOnClickListener(this);
        mTextView = (TextView)findViewById(R.id.tracklist_intro_textview);
        mEditText = (EditText)findViewById(R.id.tracklist_intro_et);
        int action = -1;
        String intro = null;
        // Saved state wins over the intent, so text typed before a recreation is not replaced by
        // the original intro.
        if (savedInstanceState != null) {
            action = savedInstanceState.getInt("action");
            intro = savedInstanceState.getString("intro");
        }
        else {
            action = getIntent().getIntExtra("action", -1);
            intro = getIntent().getStringExtra("intro");
        }
        
        // Action 10, sent by the track list edit screen, switches the title and hint to intro
        // wording; other values keep the layout defaults.
        if (action == 10) {
            mTitleView.setTitle(getResources().getString(R.string.intro));
            mEditText.setHint(getResources().getString(R.string.input_intro_hint));
        }
        
        if (!TextUtils.isEmpty(intro)) {
            mEditText.setText(intro);
            // The watcher is only added below, so this prefill would not trigger it and the
            // counter is updated directly. With an empty intro, the counter stays at its layout
            // text until the first edit.
            setTextSizeInfo();
        }
        
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                setTextSizeInfo();
            }

        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The action is re-read from the intent because it is not kept in a field.
        outState.putInt("action", getIntent().getIntExtra("action", -1));
        outState.putString("intro", mEditText.getText().toString());
        super.onSaveInstanceState(outState);
    }

    private void setTextSizeInfo() {
        int length = mEditText.length();
        // Example: 1000 characters show "1000/1000" in the focus colour, and 999 show "999/1000"
        // in the main colour. Only the colour changes here; no limit is enforced.
        if (length >= 1000) {
            SkinAttrFactory.applyTextViewColor(mTextView, R.color.style_focus_color);
        }else{
            SkinAttrFactory.applyTextViewColor(mTextView, R.color.text_main_color);
        }
        mTextView.setText(length + "/1000");
    }
    
    @Override
    public void onTitleRightClick() {
        String intro = mEditText.getText().toString();
        // The title action refuses empty text with a toast, while the bottom button in onClick
        // passes the text on without this check.
        if (TextUtils.isEmpty(intro)) {
            VelvanorToast.makeText(this, R.string.sence_edi_introduce_null);
        }
        else {
            editTrackIntro(intro);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tracklist_intro_btn:
            editTrackIntro(mEditText.getText().toString());
            break;
        default:
            break;

        }
    }
    
    /**
     * TrackListEditActivity reads this "intro" extra when REQUEST_EDIT_INTRO returns.
     */
    private void editTrackIntro(@NonNull String intro) {
        Intent intent = new Intent();
        intent.putExtra("intro", intro);
        setResult(RESULT_OK, intent);
        finish();
    }

}
