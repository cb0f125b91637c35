/*
 * Hosts the user's ringback-tone fragment in the frame and closes the activity when the fragment's
 * title back action fires.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.privefen.tienalmusic.fragments.crbt.MyCrbtFragment;

/**
 * 我的彩铃列表
 */
public class MyCrbtActivity extends VelvanorFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		
		// A fixed tag lets a recreated activity reuse the fragment the manager restored instead of
		// adding a second copy.
		String myCrbtTag = makeFragmentName(R.id.fragment_frame_view, 0L);
		MyCrbtFragment crbtFragment = (MyCrbtFragment)getSupportFragmentManager().findFragmentByTag(myCrbtTag);
		if(crbtFragment == null){
			crbtFragment = MyCrbtFragment.newInstance();
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_frame_view, crbtFragment,myCrbtTag);
		transaction.commit();
		
		crbtFragment.setOnTitleBackListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
