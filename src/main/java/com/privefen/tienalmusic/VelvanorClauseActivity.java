package com.privefen.tienalmusic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows a clause page (terms of service, privacy policy) in a web view, with an agree button under
 * it. Extras: "title" (a string resource id or a string), "url", and "readAndGree" (the string
 * resource id of the button's text). Agreeing ends the screen with RESULT_OK.
 */
public class VelvanorClauseActivity extends VelvanorActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_velvanor_clause);
		initTitle();

		// The "title" extra may be a string resource id or any other value, whose toString() is
		// shown. With no extras, the layout's title stays.
		Object title = getIntent().getExtras() != null ? getIntent().getExtras().get("title") : null;
		if (title instanceof Integer) {
			mTitleView.setTitle(getString((Integer) title));
		} else if (title != null) {
			mTitleView.setTitle(title.toString());
		}

		TextView agreeView = (TextView) findViewById(R.id.clause_agree_btn);
		// 0 is never a valid resource id, so it means the extra was not given and the layout's
		// button text stays.
		int agreeResId = getIntent().getIntExtra("readAndGree", 0);
		if (agreeResId != 0) {
			agreeView.setText(agreeResId);
		}
		agreeView.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.clause_webview);
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a url the web view stays blank, but the agree button still works.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.clause_agree_btn) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
