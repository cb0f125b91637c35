/*
 * Collects an 11-character phone number and, once the agreement checkbox is ticked, asks the
 * server through CheckUserAccountOperation whether that account exists before opening
 * RegisterSms2Activity. The same screen serves registration and password recovery. mIsFindPwd,
 * read from saved state or the arguments, hides the agreement bar and reverses which lookup answer
 * lets the user continue. A click on the code button runs getSmsCode, then checkAccount, then
 * onHttpOperationFinished, then checkAccountFinished. When RegisterSms2Activity returns RESULT_OK
 * under request 780, the host activity finishes with RESULT_OK.
 */
package com.privefen.tienalmusic.fragments.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.RegisterSms2Activity;
import com.privefen.tienalmusic.VelvanorClauseActivity;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.fragments.base.TabFragment;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.user.CheckUserAccountOperation;
import com.privefen.tienalmusic.views.velvanor.VelvanorToast;

public class SmsRegisterFragment extends TabFragment
		implements View.OnClickListener, HttpOperationListener {

	private EditText mEditText = null;
	private CheckBox mCheckBox = null;
	private View mSmsCodeBtn = null;
	private boolean mIsFindPwd = false;
	private ProgressDialog mProgressDialog = null;
	private CheckUserAccountOperation mCheckUserAccountOperation = null;

	public SmsRegisterFragment() {
	}

	/**
	 * The mode is stored in the arguments bundle under "IsFindPwd", so a fragment re-created
	 * through the no-argument constructor gets it back.
	 */
	public static SmsRegisterFragment newInstance(boolean isFindPwd) {
		SmsRegisterFragment fragment = new SmsRegisterFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsFindPwd", isFindPwd);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onFirstActivityCreated(Bundle savedInstanceState) {

		// A saved state is checked before the arguments; onSaveInstanceState writes "IsFindPwd"
		// into it.
		if (savedInstanceState != null) {
			mIsFindPwd = savedInstanceState.getBoolean("IsFindPwd");
		} else if (getArguments() != null) {
			mIsFindPwd = getArguments().getBoolean("IsFindPwd");
		}

		mEditText = (EditText) getRootView().findViewById(R.id.register_sms_et);
		mSmsCodeBtn = getRootView().findViewById(R.id.register_sms_button);
		mSmsCodeBtn.setOnClickListener(this);

		// In recovery mode the agreement bar is hidden, but the checkbox is still ticked below, so
		// the agreement check in getSmsCode passes.
		if (mIsFindPwd) {
			getRootView().findViewById(R.id.register_agree_bar).setVisibility(View.GONE);
		}

		mCheckBox = (CheckBox) getRootView().findViewById(R.id.register_check_box);

		// 用户服务协议
		getRootView().findViewById(R.id.register_agree_tv).setOnClickListener(this);
		// 隐私政策
		getRootView().findViewById(R.id.register_secret_tv).setOnClickListener(this);

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			}
		});

		// The box starts ticked, so the agreement dialog in getSmsCode appears only if the user
		// unticks it.
		mCheckBox.setChecked(true);
	}

	/**
	 * Only the length is validated. Exactly 11 characters continue; a 10-character entry shows the
	 * input_sms_hint toast instead. No digit check is made here.
	 */
	private void getSmsCode() {
		String number = mEditText.getText().toString();

		if (number.length() == 11) {
			if (!mCheckBox.isChecked()) {
				// While the agreement is unticked, OK in the dialog ticks it and calls getSmsCode
				// again, which then passes the check and continues to checkAccount.
				MessageDialog dialog = new MessageDialog(getActivity(),
						getString(R.string.register_tip));
				dialog.setOkbtn(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mCheckBox.setChecked(true);
						getSmsCode();
					}
				}).setCancelbtn(null).show();
				return;
			}

			checkAccount(number);
		} else {
			VelvanorToast.makeText(getActivity(), R.string.input_sms_hint);
		}
	}

	private void checkAccount(String phoneNum) {
		// The progress dialog is modal and not cancelable. It stays in mProgressDialog until
		// checkAccountFinished dismisses it.
		mProgressDialog = ProgressDialog.show(getActivity(),
				getString(R.string.prompt),
				getString(R.string.loading_wait),
				false,
				false);

		mCheckUserAccountOperation = CheckUserAccountOperation
				.create(phoneNum, null);
		mCheckUserAccountOperation.addOperationListener(this);
		// The number is attached to the operation, so the callback gets it back through getObject
		// instead of reading the edit text again.
		mCheckUserAccountOperation.setObject(phoneNum);
		mCheckUserAccountOperation.start();
	}

	private void checkAccountFinished(String phoneNum, OperationResult result) {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		// Only a successful result whose data is a Boolean (the account exists) counts. Any other
		// outcome shows sms_code_get_error.
		if (result.succ && result.data instanceof Boolean) {

			boolean accountExists = ((Boolean) result.data).booleanValue();
			// Recovery needs an existing account and registration needs a new one. For example,
			// exists=true continues in recovery mode but shows phone_num_exists when registering.
			if (mIsFindPwd) {
				if(accountExists){
					launchRegisterSms2Activity(phoneNum);
				} else {
					new MessageDialog(getActivity(),
							getString(R.string.phone_num_not_exists)).show();
				}
				
			} else {
				if(!accountExists){
					launchRegisterSms2Activity(phoneNum);
				} else {
					new MessageDialog(getActivity(),
							getString(R.string.phone_num_exists)).show();
				}
				
			}
		} else {
			velvanorToast(R.string.sms_code_get_error);
		}
	}

	private void launchRegisterSms2Activity(String phoneNum) {
		Intent intent = new Intent(getActivity(), RegisterSms2Activity.class);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("IsFindPwd", mIsFindPwd);
		// onActivityResult matches request code 780 to close the host activity once the second
		// step succeeds.
		startActivityForResult(intent, 780);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch (id) {
		case R.id.register_sms_button:
			getSmsCode();
			break;

		case R.id.register_agree_tv:
			Intent intent = new Intent(getActivity(), VelvanorClauseActivity.class);
			intent.putExtra("title", R.string.velvanor_clause);
			intent.putExtra("url", HttpUnit.getRegisterAgreementUrl());
			intent.putExtra("readAndGree", R.string.read_agree);
			startActivityForResult(intent, 123);
			break;

		case R.id.register_secret_tv:
			intent = new Intent(getActivity(), VelvanorClauseActivity.class);
			intent.putExtra("title", "隐私政策");
			intent.putExtra("url", HttpUnit.getUserSecretUrl());
			intent.putExtra("readAndGree", R.string.secret_agree);
			startActivityForResult(intent, 456);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning OK from either clause page (123 for the agreement, 456 for privacy) ticks the
		// checkbox and enables the code button again.
		if ((requestCode == 123
				|| requestCode == 456)
				&& resultCode == Activity.RESULT_OK) {
			mCheckBox.setChecked(true);
			mSmsCodeBtn.setEnabled(true);
		} else if (requestCode == 780
				&& resultCode == Activity.RESULT_OK) {
			
			// Success is passed on to whatever started the host activity, and the whole flow
			// closes.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that onFirstActivityCreated restores the mode from saved state in preference to
		// the arguments.
		outState.putBoolean("IsFindPwd", mIsFindPwd);
	}

	@Override
	public void onDestroy() {
		// Stops a lookup that is still running when the fragment is destroyed.
		this.cancelOperationIfRunning(mCheckUserAccountOperation);
		super.onDestroy();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Only the current lookup is handled, because each checkAccount call replaces
		// mCheckUserAccountOperation.
		if (operation == mCheckUserAccountOperation) {
			checkAccountFinished((String) operation.getObject(), result);
		}
	}

	@Override
	protected int getRootViewLayout() {
		return R.layout.fragment_register_sms;
	}

	@Override
	public void onTabSelected() {

	}

}
