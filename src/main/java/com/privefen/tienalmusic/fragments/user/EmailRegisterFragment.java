/*
 * Tab fragment that shows the fragment_register_email layout and, on first activity creation,
 * routes clicks on register_email_button to the private next() method; selecting the tab triggers
 * nothing.
 */
package com.privefen.tienalmusic.fragments.user;

import android.os.Bundle;
import android.view.View;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.fragments.base.TabFragment;

public class EmailRegisterFragment extends TabFragment {

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {
		View view = getRootView().findViewById(R.id.register_email_button);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				next();
			}
		});
		
	}

	private void next() {
	}
	
	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_register_email;
	}

	@Override
	public void onTabSelected() {

	}

}
