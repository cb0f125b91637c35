/*
 * Shows one text field configured by an InputData extra and returns what was typed as the "input"
 * extra with RESULT_OK. The extra supplies the title, hint, starting text and an optional length
 * cap. Without the extra, the screen shows an error toast and closes at once. A positive maxNum
 * limits typed length and drives a "count/max" label, otherwise the label is hidden. The input
 * button and the title's right action both return the same result.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.privefen.tienalmusic.views.velvanor.VelvanorEditText;

import java.io.Serializable;

public class InputActivity extends VelvanorActivity implements View.OnClickListener{

    private VelvanorEditText mEditText = null;
    private TextView mTextNumTextView = null;
    private InputData mInputData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);

        mInputData = (InputData) getIntent().getSerializableExtra("InputData");

        // Nothing can be shown without the extra, so this returns before any view setup.
        if (mInputData == null) {
            velvanorToast(R.string.data_error);
            finish();
            return;
        }

        initTitle();
        if (!TextUtils.isEmpty(mInputData.title)) {
            mTitleView.setTitle(mInputData.title);
        }

        mEditText = (VelvanorEditText) findViewById(R.id.input_et);

        mEditText.setText(mInputData.input);
        mEditText.setHint(mInputData.hint);

        // The listener is added after the initial setText, so that setText cannot call
        // updateTextNum before mTextNumTextView is found below.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextNum(s.length());
            }
        });

        if (mInputData.maxNum > 0) {
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mInputData.maxNum)});
        }

        mTextNumTextView = (TextView) findViewById(R.id.input_text_num_tv);
        updateTextNum(!TextUtils.isEmpty(mInputData.input)?mInputData.input.length() : 0);
    }

    private void updateTextNum(int num) {
        // With maxNum 20 and 5 characters the label reads "5/20". A zero or negative maxNum hides
        // it instead.
        if (mInputData.maxNum > 0) {
            mTextNumTextView.setText(num + "/" + mInputData.maxNum);
        } else {
            mTextNumTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.input_btn:
                Intent data = new Intent();
                data.putExtra("input", mEditText.getText().toString());
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onTitleRightClick() {
        Intent data = new Intent();
        data.putExtra("input", mEditText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Serializable so it can travel as an Intent extra. A maxNum of 0 or less means no length
     * limit and no counter.
     */
    public static class InputData implements Serializable {
        public String hint;
        public String input;
        public int maxNum;
        public String title;

        public InputData(String hint, String input, int maxNum, String title) {
            this.hint = hint;
            this.input = input;
            this.maxNum = maxNum;
            this.title = title;
        }
        public InputData(){

        }
    }
}
