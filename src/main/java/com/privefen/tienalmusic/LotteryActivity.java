/*
 * Drives a lucky-wheel screen: it loads the wheel and the user's prize records, spins the wheel
 * for a drawn result, and claims prizes. Three HTTP operations (load, spin result and award claim)
 * all report to onHttpOperationFinished, which tells them apart by comparing the finished
 * operation with the stored field. Clicks from the header view, the list adapter and the prize
 * dialogs all arrive at onDataClick as an integer id. Spinning first has to pass judgeNumber,
 * which requires a logged-in user with a bound phone number, and coming back from login or binding
 * reloads the data through getDescribe.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.privefen.tienalmusic.adapters.LotteryAdapter;
import com.privefen.tienalmusic.adapters.data.LotteryResult;
import com.privefen.tienalmusic.adapters.views.LotteryHeaderView;
import com.privefen.tienalmusic.adapters.views.UserPrizeRecord;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.LotteryInfo;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.data.UserInfo;
import com.privefen.tienalmusic.dialog.FlowPrizeDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.GetAwardOperation;
import com.privefen.tienalmusic.http.operation.flow.LotteryOperation;
import com.privefen.tienalmusic.http.operation.flow.LotteryResultOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.views.LoadingView;

import org.greenrobot.eventbus.EventBus;

/**
 * 幸运大转盘
 */
public class LotteryActivity  extends VelvanorActivity implements OnDataClickListener,HttpOperationListener{

	/**
	 * Request codes for startActivityForResult; they differ so that onActivityResult can tell
	 * login, phone binding and the prize-record screen apart.
	 */
	private static final int BIND_REQUEST = 300;
	private static final int LOGIN_REQUEST = 400;
	private static final int REQUEST_PRIZE = 500;
	private ListView mListView;
	
	private LoadingView mLoadingView;
		
	//幸运大转盘的样子
	private LotteryHeaderView mLotteryHeaderView;
	private LotteryAdapter adapter;
	/**
	 * Last loaded wheel data; onResultFinish lowers its joinCount in place, so the shown count
	 * drops without a reload.
	 */
	private LotteryInfo mLotteryInfo;
	private UserInfo mUserInfo;
	private LotteryOperation mLotteryOperation;
	private LotteryResultOperation mResultOperation;
	private GetAwardOperation mAwardOperation;
	/**
	 * Result of the latest successful spin, kept so that id 4 in onDataClick can open the claim
	 * dialog for it.
	 */
	private LotteryResult mResult;
	/**
	 * One progress dialog is shared by loading, spinning and claiming; whichever finish handler
	 * runs next dismisses it if it is showing.
	 */
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the layout is inflated only after the stored language
		// setting has been handed to the application.
		VelvanorApplication.getApplication().setLanguage(VelvanorPreferencesSetting.getInstance().getLanguageSetting());
        setContentView(R.layout.activity_lottery);
		init();
		getDescribe();
	}
	
	private void init() {
		initTitle();
		mUserInfo = VelvanorApplication.getApplication().getUserInfo(); 
		mListView = (ListView) findViewById(R.id.listView_lottery);
		mLoadingView = (LoadingView) findViewById(R.id.loadingView_lottery);
		mLotteryHeaderView = new LotteryHeaderView(this);
		mLotteryHeaderView.setOnDataClickListener(this);
		// The header is added before any adapter is set, which older ListView versions require;
		// the adapter is set later in onLoadFinish.
		mListView.addHeaderView(mLotteryHeaderView);
		
		// Tapping the failure face shows the loading state again and repeats the same load.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadingView.showLoading();
				getDescribe();
			}
		});
	}
	
	/**
	 * Returns true only when a user object exists, USERID is non-empty and the phone number is
	 * non-empty. A missing login opens LoginActivity with LOGIN_REQUEST, and a missing phone
	 * number shows a modal dialog offering to bind one; in both cases the caller gets false and
	 * does nothing more.
	 */
	private boolean judgeNumber() {
		if(mUserInfo == null || TextUtils.isEmpty(VelvanorApplication.USERID)) {
			startActivityForResult(new Intent(LotteryActivity.this, LoginActivity.class), LOGIN_REQUEST);
			return false;
		}
		
		if(mUserInfo != null) {
			if( TextUtils.isEmpty(mUserInfo.phoneNum)) {
				MessageDialog dialog = new MessageDialog(LotteryActivity.this, getString(R.string.prompt),
										getString(R.string.bind_phone_num));
				dialog.setOkbtn(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The bind screen is started with BIND_REQUEST, so returning from it
						// reloads the data through onActivityResult.
						startActivityForResult(new Intent(LotteryActivity.this, BindPhoneNumActvity.class), BIND_REQUEST);
					}
				});
				// Declining to bind only closes the dialog, so no spin is attempted.
				dialog.setCancelbtn(getString(R.string.select_not_bind), new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setModalStyle().show();

				return false;
			}

		}
		return true;
	}

	/**
	 * A missing user id or phone number is sent as an empty string, so a visitor who is not logged
	 * in still gets wheel data. Each call replaces mLotteryOperation, so a result from an earlier
	 * load no longer matches the field and only hides the loading view.
	 */
	private void getDescribe() {
		String phoneNum;
		String userId;

		userId = TextUtils.isEmpty(VelvanorApplication.USERID) ? "" : VelvanorApplication.USERID;
		phoneNum = mUserInfo == null ? "" : mUserInfo.phoneNum;
		mLotteryOperation = LotteryOperation.create(userId, phoneNum);
		mLotteryOperation.addOperationListener(this);
		mLotteryOperation.start();
	}

	@Override
	public void onDataClick(View view, int id, Object data) {
		switch (id) {
		case 0://旋转
			if(judgeNumber()) {
				// The fifth argument makes the dialog cancelable, but cancelling it does not stop
				// the request, and onResultFinish still runs. mUserInfo is non-null here because
				// judgeNumber passed.
				mProgressDialog = ProgressDialog.show(LotteryActivity.this, 
                        getResources().getString(R.string.prompt),
                        getResources().getString(R.string.loading_string),
                        false,
                        true);
				mResultOperation = LotteryResultOperation.create(VelvanorApplication.USERID, mUserInfo.phoneNum);
				mResultOperation.addOperationListener(this);
				mResultOperation.start();
			}
			break;
		case 1://再抽一次或查看流量或vip
			// A record with status "0" opens the prize dialog, which reports its clicks back to
			// onDataClick. Any other status shows the record's message, or nothing at all when
			// that message is empty.
			if(data != null && data instanceof UserPrizeRecord) {
				UserPrizeRecord record = (UserPrizeRecord)data;
				if(!record.status.equals("0") && !TextUtils.isEmpty(record.msg)) {
					new MessageDialog(LotteryActivity.this, record.msg).show();
					return;
				}
				if(record.status.equals("0")) {
					FlowPrizeDialog dialog = new FlowPrizeDialog(LotteryActivity.this, data);
					dialog.setOnDataClickListener(this);
					dialog.show();
				}
			}
			break;
		case 2://查看我的中奖记录
			startActivityForResult(new Intent(LotteryActivity.this, PrizeRecordActivity.class), REQUEST_PRIZE);
			break;
		case 3://领取奖励（VIP、流量或者实物奖品）
			String mobile;
			int recordId;
			int awardId;
			// Both data types carry the mobile number, record id and award id needed for a claim;
			// any other type returns without a request.
			if(data instanceof LotteryResult) {
				LotteryResult result = (LotteryResult)data;
				mobile = result.mobile;
				recordId = result.id;
				awardId = result.awardId;				
			} else if(data instanceof UserPrizeRecord) {
				UserPrizeRecord record = (UserPrizeRecord)data;
				mobile = record.userMobile;
				recordId = record.id;
				awardId = record.awardId;
			} else {
				return;
			}
			
			mProgressDialog = ProgressDialog.show(LotteryActivity.this, 
                    getResources().getString(R.string.prompt),
                    getResources().getString(R.string.loading_string),
                    false,
                    true);
			mAwardOperation = GetAwardOperation.create(VelvanorApplication.USERID, mobile, recordId, awardId);
			mAwardOperation.addOperationListener(this);
			mAwardOperation.start();
			break;
		case 99:
			// A "vip" image opens the VIP order screen and a "wheel" image opens a new
			// LotteryActivity; any other type, or null, does nothing.
			SignInfo.SignImg img = (SignInfo.SignImg)data;
			if(img != null && img.type.equals("vip")) {
				startActivity(new Intent(LotteryActivity.this, VipOrderActivity.class));
			} else if(img != null && img.type.equals("wheel")) {
				startActivity(new Intent(LotteryActivity.this, LotteryActivity.class));
			}
			break;
		case 4://有抽奖结果且奖品类型不是1时，弹出领奖对话框
			// Before the dialog opens, the claim-count event is posted with the suffix "-1", the
			// same string notifyShowFlowIcon sends when a claimable record exists.
			if(mResult != null && mResult.awardType != 1) {
				EventBus.getDefault().post(getResources().getString(R.string.event_bus_can_get_award_count) + "-1");
				FlowPrizeDialog dialog = new FlowPrizeDialog(this, mResult);
				dialog.setOnDataClickListener(this);
				dialog.show();
			}
			break;
		case 5://重新加载数据
			getDescribe();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The header view is torn down first; then all three operation fields are passed to
		// cancelIfRunning, including any still null because that flow was never used.
		if(mLotteryHeaderView != null) {
			mLotteryHeaderView.destroy();
		}
		BaseHttpOperation.cancelIfRunning(mLotteryOperation);
		BaseHttpOperation.cancelIfRunning(mResultOperation);
		BaseHttpOperation.cancelIfRunning(mAwardOperation);
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		// Loading and failure views are hidden for every finished operation before dispatch; a
		// failed load shows the failure face again in onLoadFinish.
		mLoadingView.hideLoading();
		mLoadingView.hideFailureFace();
		if(mLotteryOperation == operation) {
			onLoadFinish(result);
		} else if(mResultOperation == operation) {
			onResultFinish(result);
		} else if(mAwardOperation == operation) {
			onGetAwardFinish(result);
		}
	}
	
	private void onGetAwardFinish(OperationResult result) {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// A successful claim posts the user-info-changed event, reloads the wheel data and shows
		// result.data through toString.
		if(result.succ) {
			EventBus.getDefault().post(getResources().getString(R.string.event_bus_userinfo_changed));
			getDescribe();
			Toast.makeText(this, result.data.toString(), Toast.LENGTH_SHORT).show();
		} else if(result.error != null) {
			Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void onResultFinish(OperationResult result) {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The remaining spin count is lowered locally instead of being reloaded, and the new count
		// is posted after a "-": joinCount 3 becomes 2 and the event string ends in "-2". The
		// rotation value arrives as a string and is parsed to an int for the header animation.
		if(result.succ) {
			mLotteryInfo.joinCount--;
			EventBus.getDefault().post(getResources().getString(R.string.event_bus_award_count) + "-" + mLotteryInfo.joinCount);
			mLotteryHeaderView.setData(mLotteryInfo);
			mResult = (LotteryResult)result.data;
			mLotteryHeaderView.rotation(5, Integer.parseInt(mResult.rotation));
		} else if(result.error != null) {
			Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoadFinish(OperationResult result) {
		if(mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if(result.succ) {
			mLotteryInfo = (LotteryInfo)result.data;
			// A successful response with no data returns early, leaving the header and list as
			// they were.
			if(mLotteryInfo == null) {
				return;
			}
			
			notifyShowFlowIcon();
			mLotteryHeaderView.setData(mLotteryInfo);
			// The adapter is built with the first LotteryInfo. Later loads build a new adapter
			// with the newly loaded object, so the list shows the latest records.
			if(adapter == null) {
				adapter = new LotteryAdapter(this, mLotteryInfo);
				adapter.setOnDataClickListener(this);
				mListView.setAdapter(adapter);
			} else {
				adapter = new LotteryAdapter(this, mLotteryInfo);
				adapter.setOnDataClickListener(this);
				mListView.setAdapter(adapter);
			}
		} else if(result.error != null) {
			// Only a result with an error object shows the failure face again; without one the
			// user just gets a toast, because onHttpOperationFinished already hid the failure
			// face.
			mLoadingView.showFailureFace(result.error.msg);
			Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Posts the claim-count event with "-1" when at least one record has status "0", and with "-0"
	 * when records exist but none has that status. For statuses "1" then "0", the loop stops at
	 * the second record and posts "-1". A null or empty record list posts nothing, so any earlier
	 * count is left alone.
	 */
	private void notifyShowFlowIcon() {
		boolean canGetFlow = false;
		//通知主界面显示免费领取流量提醒
		if(mLotteryInfo.listUserRecord != null && mLotteryInfo.listUserRecord.size() > 0) {
			for(UserPrizeRecord record : mLotteryInfo.listUserRecord) {
				if(!record.status.equals("0")) {
					continue;
				} else {
					canGetFlow = true;
					break;
				}
			}
			if(canGetFlow) {
				EventBus.getDefault().post(getResources().getString(R.string.event_bus_can_get_award_count) + "-1");
			} else {
				EventBus.getDefault().post(getResources().getString(R.string.event_bus_can_get_award_count) + "-0");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login and binding reload whatever the resultCode, re-reading the user info first so that
		// judgeNumber sees a new login or phone number; onLoadFinish dismisses the progress dialog
		// in every branch.
		switch (requestCode) {
		case BIND_REQUEST:
		case LOGIN_REQUEST:
			 mUserInfo = VelvanorApplication.getApplication().getUserInfo();
			mProgressDialog = ProgressDialog.show(LotteryActivity.this, 
	                    getResources().getString(R.string.prompt),
	                    getResources().getString(R.string.loading_string),
	                    false,
	                    true);
			getDescribe();
			break;
		case REQUEST_PRIZE:
			// The prize-record screen triggers a reload only when it returns RESULT_OK.
			if(resultCode == RESULT_OK) {
				getDescribe();
			}
			break;
		default:
			break;
		}
	}
}
