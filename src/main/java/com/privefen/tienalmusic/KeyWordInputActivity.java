/*
 * Edits up to three keywords in separate fields and returns them as one comma-joined string under
 * "KeyWord". The starting text comes from saved instance state if present, otherwise from the
 * Intent, and is split on commas into the three fields. Each field strips commas and newlines as
 * they are typed, so no single keyword can break the joined form. getKeyWord builds that string
 * both for the result and for onSaveInstanceState.
 */
package com.privefen.tienalmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

public class KeyWordInputActivity extends VelvanorActivity {

    private EditText[] mEditTexts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword_input);

        initTitle();
        String str;
        // After recreation the saved value wins over the Intent, so edits made before recreation
        // are kept.
        if (savedInstanceState != null) {
            str = savedInstanceState.getString("KeyWord");
        } else {
            str = getIntent().getStringExtra("KeyWord");
        }

        mEditTexts = new EditText[3];
        mEditTexts[0] = (EditText) findViewById(R.id.input_keyword_et1);
        mEditTexts[1] = (EditText) findViewById(R.id.input_keyword_et2);
        mEditTexts[2] = (EditText) findViewById(R.id.input_keyword_et3);

        if (!TextUtils.isEmpty(str)) {
            // Pieces beyond the third are dropped, so "a,b,c,d" fills the fields with a, b and c
            // and loses d.
            String[] arr = str.split(",");
            if (arr != null) {
                for (int i = 0; i < arr.length; i++) {
                    if (i < mEditTexts.length) {
                        mEditTexts[i].setText(arr[i]);
                    } else {
                        break;
                    }
                }
            }
        }

        for (EditText editText : mEditTexts) {
            initEditText(editText);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Saved under the same key the Intent uses, which onCreate reads back.
        outState.putString("KeyWord", getKeyWord());

        super.onSaveInstanceState(outState);
    }

    private void initEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each setText below re-enters this watcher with the new text.
                String str = s.toString();
                if (str.contains(",")) {
                    editText.setText(str.replaceAll(",", ""));
                }

                // The full-width comma is removed as well as the ASCII one.
                if (str.contains("，")) {
                    editText.setText(str.replaceAll("，", ""));
                }

                if (str.contains("\n")) {
                    editText.setText(str.replaceAll("\n", ""));
                }

                // When characters were stripped, setText has moved the cursor, so it is put back
                // at the end.
                if (str.length() > editText.length()) {
                    editText.setSelection(editText.length());
                }

            }
        });
    }


    @Override
    public void onTitleRightClick() {
        Intent data = new Intent();
        data.putExtra("KeyWord", getKeyWord());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Empty fields are skipped, so fields "rock", "" and "jazz" give "rock,jazz" with no doubled
     * comma.
     */
    public String getKeyWord() {
        String str = "";
        for (EditText editText : mEditTexts) {
            String txt = editText.getText().toString();
            if (!TextUtils.isEmpty(txt)) {
                if (!TextUtils.isEmpty(str)) {
                    str += ",";
                }
                str += txt;
            }
        }
        return str;
    }
}
