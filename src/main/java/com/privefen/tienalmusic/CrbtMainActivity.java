/*
 * Hosts a CrbtMainFragment in the frame view and closes itself when the fragment's title back
 * action is clicked. On creation it looks up a fragment already registered under a tag built from
 * the frame id, and creates a new one only if none is found.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.fragments.crbt.CrbtMainFragment;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;
import com.privefen.tienalmusic.views.PlayerBar;

public class CrbtMainActivity extends VelvanorFragmentActivity implements WeakHandler.WeakHandlerHolder {

	private WebView mWebView = null;
	
	private ProgressBar mProgressBar = null;
	
	private WeakHandler mWeakHandler = null;
	
	private VelvanorJavaScriptInterface mJavaScriptInterface = null;

	private int mApiType = 1;
	
	private PlayerBar mPlayerBar = null;
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		// The tag depends only on the frame id and 0L, so a fragment restored by the fragment
		// manager after recreation is found here and reused rather than duplicated.
		String fragmentName = makeFragmentName(R.id.fragment_frame_view, 0L);
		CrbtMainFragment fragment = (CrbtMainFragment)getSupportFragmentManager().findFragmentByTag(fragmentName);
		if (fragment == null) {
			fragment = CrbtMainFragment.newInstance();
		} 
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_frame_view, fragment, fragmentName);
		transaction.commit();
		
		// The listener is set on the fragment object itself, so setting it after commit() still
		// applies once the transaction runs.
		fragment.setOnTitleBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void handleMessage(Message msg) {
		
	}
}
