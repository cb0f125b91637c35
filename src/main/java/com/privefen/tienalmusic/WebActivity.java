package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.fragments.WebFragment;

/**
 * A web page screen: hosts a WebFragment for the "WebData" extra (and an optional "ModuleType").
 */
public class WebActivity extends VelvanorFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		// The tag is derived from the container id and the index 0, so an existing fragment is
		// found and reused after recreation.
		String webTag = makeFragmentName(R.id.fragment_frame_view, 0L);
		WebFragment webFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(webTag);
		if (webFragment == null) {
			// The WebData extra is read only for a new fragment. A reused one keeps its own data.
			WebData webData = (WebData) getIntent().getSerializableExtra("WebData");
			if (getIntent().hasExtra("ModuleType")) {
				// The module type is passed only when the extra is present. 21 applies only if the
				// extra exists but holds no int.
				webFragment = WebFragment.newInstance(webData, getIntent().getIntExtra("ModuleType", 21));
			} else {
				webFragment = WebFragment.newInstance(webData);
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replacing under the same tag keeps exactly one fragment in the frame, whether it was
		// reused or new.
		transaction.replace(R.id.fragment_frame_view, webFragment, webTag);
		transaction.commit();

		// Set on every onCreate, including for a reused fragment, so its back button finishes this
		// activity instance.
		webFragment.setOnTitleBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
