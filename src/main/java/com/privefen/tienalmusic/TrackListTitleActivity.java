/*
 * Edits a track list title and returns it to the caller. onCreate fills the box from saved state
 * or from the intent's "title" extra and updates a character counter on every change. The
 * title-bar save action rejects an empty title; otherwise it returns the text under "title" with
 * RESULT_OK.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

/**
 * 修改title
 */
public class TrackListTitleActivity extends VelvanorActivity
{
    private EditText mEditText = null;
    private TextView mTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracklist_title);
        initTitle();

        String title = null;
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }else {
            title = getIntent().getStringExtra("title");
        }

        mTextView = (TextView) findViewById(R.id.tracklist_title_textview);
        mEditText = (EditText) findViewById(R.id.tracklist_title_et);
        mEditText.setText(title);


        // The counter is filled right away only for a non-empty title; an empty title leaves the
        // layout's text until the first edit.
        if(!TextUtils.isEmpty(title))
        {
            setTextSizeInfo();
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                setTextSizeInfo();
            }
        });
    }

    /**
     * Shows the current length over 20, e.g. "7/20"; this method only displays the count and does
     * not limit input.
     */
    private void setTextSizeInfo( ){
        int sizeNum=mEditText.length();
        mTextView.setText(sizeNum+"/20");
    }

    @Override
    public void onTitleRightClick()
    {
        String title = mEditText.getText().toString();
        if(TextUtils.isEmpty(title)){
            VelvanorToast.makeText(this, R.string.tracklist_title_input_hint);
            return;
        }
        else {
            editTrackTitle(title);
        }
    }

    /**
     * Returns the title in a new intent rather than the launching one.
     */
    private void editTrackTitle(@NonNull String title){
        Intent intent=new Intent();
        intent.putExtra("title",title);
        this.setResult(RESULT_OK,intent);
        this.finish();
    }

}
