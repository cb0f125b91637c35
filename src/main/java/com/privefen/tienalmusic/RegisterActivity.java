/*
 * Hosts the SMS-based sign-up flow in a single fragment, which is also used for password recovery
 * when the "IsFindPwd" flag is set. The flag is saved across recreation, and in recovery mode it
 * changes the title.
 */
package com.privefen.tienalmusic;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.privefen.tienalmusic.fragments.user.SmsRegisterFragment;

public class RegisterActivity extends VelvanorFragmentActivity {
	
	private boolean mIsFindPwd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		VelvanorApplication.getApplication().initSms();
		
		initTitle();
		mIsFindPwd = false;
		// The flag comes from saved state after recreation, otherwise from the intent, and
		// defaults to false.
		if(savedInstanceState != null){
			mIsFindPwd = savedInstanceState.getBoolean("IsFindPwd");
		} else {
			mIsFindPwd = getIntent().getBooleanExtra("IsFindPwd", false);
		}
		if(mIsFindPwd) {
			if(null != mTitleView) mTitleView.setTitle(R.string.find_pwd);
		}
		// A fragment already held by the manager under this tag is reused, and replace then puts
		// it back in the container under the same tag.
		SmsRegisterFragment smsRegisterFragment = (SmsRegisterFragment)getSupportFragmentManager().findFragmentByTag("SmsRegisterFragment");
		if(null == smsRegisterFragment) {
			smsRegisterFragment = SmsRegisterFragment.newInstance(mIsFindPwd);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.register_container, smsRegisterFragment, "SmsRegisterFragment");
		transaction.commit();
	}
	
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("IsFindPwd", mIsFindPwd);
		super.onSaveInstanceState(outState);		
	}
}
