package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.privefen.tienalmusic.fragments.crbt.MyRingBoxFragment;

/**
 * 我的彩铃盒: hosts a MyRingBoxFragment for the "phoneNum" extra.
 */
public class MyRingBoxActivity extends VelvanorFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		String boxTag = makeFragmentName(R.id.fragment_frame_view, 0L);
		MyRingBoxFragment boxFragment = (MyRingBoxFragment) getSupportFragmentManager().findFragmentByTag(boxTag);
		if (boxFragment == null) {
			boxFragment = MyRingBoxFragment.newInstance(getIntent().getStringExtra("phoneNum"));
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_frame_view, boxFragment, boxTag);
		transaction.commit();

		boxFragment.setOnTitleBackListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
