package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.privefen.tienalmusic.data.RingBox;
import com.privefen.tienalmusic.fragments.crbt.CrbtBoxDetailFragment;

/**
 * 彩铃盒详情: hosts a CrbtBoxDetailFragment for the "RingBox" extra, or, without it, for the
 * "RingBoxId" extra.
 */
public class CrbtBoxDetailActivity extends VelvanorFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		// The tag comes from the frame id and 0. A recreated activity therefore finds the fragment
		// the system restored instead of adding a second one.
		String boxTag = makeFragmentName(R.id.fragment_frame_view, 0L);
		CrbtBoxDetailFragment boxFragment = (CrbtBoxDetailFragment) getSupportFragmentManager().findFragmentByTag(boxTag);
		if (boxFragment == null) {
			// The RingBox extra takes priority over RingBoxId.
			RingBox box = (RingBox) getIntent().getSerializableExtra("RingBox");
			if (box != null) {
				boxFragment = CrbtBoxDetailFragment.newInstance(box);
			} else {
				// Used only when the intent has no RingBox. The id may be null if the extra is
				// missing too.
				boxFragment = CrbtBoxDetailFragment.newInstance(getIntent().getStringExtra("RingBoxId"));
			}
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_frame_view, boxFragment, boxTag);
		transaction.commit();

		// Set on every create, including for a restored fragment, so the back button finishes this
		// activity instance.
		boxFragment.setOnTitleBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
