/*
 * Runs the daily check-in screen. On create it loads the page data through a SignPageOperation and
 * fills the header view and list adapter. An ActionSign click then starts a SignInOperation behind
 * a progress dialog. Both operations report to the same listener, which routes each result by
 * comparing the operation reference. The award-count badge on the title's right action is updated
 * from the page data, from the sign-in reply and from EventBus string events. onDestroy cancels
 * both operations and unregisters from EventBus.
 */
package com.privefen.tienalmusic;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.privefen.tienalmusic.adapters.SignInAdapter;
import com.privefen.tienalmusic.adapters.views.SignInHeaderView;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.data.SignInfo;
import com.privefen.tienalmusic.dialog.SignPromptDialog;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.flow.SignInOperation;
import com.privefen.tienalmusic.http.operation.flow.SignPageOperation;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.tools.Common;
import com.privefen.tienalmusic.views.BadgeView;
import com.privefen.tienalmusic.views.LoadingView;
import com.privefen.tienalmusic.views.velvanor.VelvanorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInActivity extends VelvanorActivity implements
		HttpOperationListener, OnDataClickListener {

	/**
	 * Action ids compared in onDataClick: ActionSign starts the sign-in request and
	 * ActionImageMore opens a screen chosen by the image's type.
	 */
	public static final int ActionSign = 0;
	public static final int ActionAcquireFlow = 2;
	public static final int ActionImageMore = 99;

	private SignInHeaderView mHeaderView;
	private ListView mListView;
	/**
	 * Kept as fields so onHttpOperationFinished can tell the two replies apart by identity and
	 * onDestroy can cancel whichever is still running.
	 */
	private SignInOperation mSignInOperation;
	private SignPageOperation mSignPageOperation;

	private SignInAdapter adapter;
	private SignInfo signInfo;

	private LoadingView mLoadingView;

	/**
	 * Created on the first setBadgeView call and reused after that.
	 */
	private BadgeView badgeView;

	private VelvanorTextView rightTextView;

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VelvanorApplication.getApplication().setLanguage(
				VelvanorPreferencesSetting.getInstance().getLanguageSetting());
		setContentView(R.layout.activity_sign_in);
		// Registered before any request starts so onEventBus can receive award-count events; the
		// matching unregister is in onDestroy.
		EventBus.getDefault().register(this);
		init();
		getAllInfo();
	}

	private void init() {
		initTitle(getResources().getString(R.string.daily_sign_in), false);
		rightTextView = mTitleView.setRightAction(getResources().getString(R.string.lottery));
		mHeaderView = new SignInHeaderView(this);
		mHeaderView.setOnDataClickListener(this);

		mListView = (ListView) findViewById(R.id.listView_signIn);
		mLoadingView = (LoadingView) findViewById(R.id.loadingView_signIn);
		// Tapping the failure face reloads the whole page.
		mLoadingView.setOnFailureFaceClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingView.showLoading();
				getAllInfo();
			}
		});
		// The header is added as non-selectable and before any adapter is set; the adapter is
		// attached later, in onDataFinish.
		mListView.addHeaderView(mHeaderView, null, false);
	}

	/**
	 * A count of "0" hides the badge and leaves its text as it was. Any other value, such as "3",
	 * becomes the badge text and the badge is shown. If the badge is already visible it is hidden
	 * first and shown again with the new text.
	 */
	private void setBadgeView(View view, String awardCount) {
		if (badgeView == null) {
			badgeView = new BadgeView(this, view);
			badgeView.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badgeView.setBadgeBackgroundColor(Color.RED);
			badgeView.setTextColor(getResources().getColor(R.color.white));
		}
		if (awardCount.equals("0")) {
			badgeView.hide();
			return;
		}
		if (badgeView.isShown()) {
			badgeView.hide();
			badgeView.setText(awardCount);
			badgeView.show();
		} else {
			badgeView.setText(awardCount);
			badgeView.show();
		}
	}

	@Override
	public void onTitleRightClick() {
		Intent intent = new Intent(this, LotteryActivity.class);
		startActivity(intent);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventBus(String event) {
		// The event must start with the award-count prefix string. The badge text is the second
		// piece of a split on "-", so "<prefix>-5" yields "5", which holds only while the prefix
		// itself has no "-".
		if (event.startsWith(getResources().getString(R.string.event_bus_award_count))) {
			setBadgeView(rightTextView, event.split("-")[1]);
		}
	}

	/**
	 * 获取页面所有数据
	 */
	private void getAllInfo() {
		mLoadingView.showLoading();
		mSignPageOperation = SignPageOperation.create(VelvanorApplication.USERID);
		mSignPageOperation.addOperationListener(this);
		mSignPageOperation.start();
	}

	/**
	 * Any finished operation clears both the loading state and the failure face before its result
	 * is routed to a handler.
	 */
	@Override
	public void onHttpOperationFinished(BaseHttpOperation operation,
			OperationResult result) {
		mLoadingView.hideLoading();
		mLoadingView.hideFailureFace();
		if (mSignPageOperation == operation) {
			onDataFinish(result);
		} else if (mSignInOperation == operation) {
			onSignFinish(result);
		}
	}

	@Override
	public void onDataClick(View view, int actionId, Object data) {
		switch (actionId) {
		case ActionSign:
				// The dialog is cancelable, so the user can dismiss it while the request runs;
				// onSignFinish dismisses it if it is still showing.
				mProgressDialog = ProgressDialog.show(this, getResources().getString(R.string.prompt), getResources().getString(
						R.string.loading_string), false, true);
				mSignInOperation = SignInOperation.create();
				mSignInOperation.addOperationListener(this);
				mSignInOperation.start();
			break;
		case ActionImageMore:
			// Only the "vip" and "wheel" types open a screen; any other type, or null data, does
			// nothing.
			SignInfo.SignImg signImg = (SignInfo.SignImg) data;
			if (signImg != null) {
				if (signImg.type.equals("vip")) { // vip
					Intent intent = new Intent(this, VipOrderActivity.class);
					startActivity(intent);
				} else if (signImg.type.equals("wheel")) { // 大转盘
					Intent intent = new Intent(this, LotteryActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}

	/**
	 * 数据加载返回
	 * 
	 * @param result
	 */
	private void onDataFinish(OperationResult result) {
		// A failed call or empty data shows the failure face only when an error message exists;
		// otherwise it shows just a toast.
		if (!result.succ || result.data == null) {
			if (result.error != null) {
				mLoadingView.showFailureFace(result.error.msg);
				Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.unknown_error),
						Toast.LENGTH_SHORT).show();
			}
			return;
		}
		signInfo = (SignInfo) result.data;
		if (signInfo != null) {
			// A zero count skips the badge update, so a badge already on screen keeps its old
			// value.
			if (!signInfo.awardCount.equals("0")) {
				setBadgeView(rightTextView, this.signInfo.awardCount);
			}
			mHeaderView.setData(signInfo);
			// The adapter is built once, from the first SignInfo; later reloads only call
			// notifyDataSetChanged on it.
			if (adapter == null) {
				adapter = new SignInAdapter(this, signInfo);
				adapter.setOnDataClickListener(this);
				mListView.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 签到返回
	 * 
	 * @param result
	 */
	private void onSignFinish(OperationResult result) {
		// The progress dialog is closed before the result is examined, so it goes away on failure
		// as well.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		if (!result.succ) {
			if (result.error != null) {
				Toast.makeText(this, result.error.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.unknown_error),
						Toast.LENGTH_SHORT).show();
			}

			return;
		} else {// 成功
			try {
                JSONObject object = (JSONObject) result.data;
				String msg = Common.decodeJSONString(object, "msg");
				String awardCount = Common.decodeJSONString(object, "award_count");
				String showDialog = Common.decodeJSONString(object, "show_dialog");
				String image = Common.decodeJSONString(object, "image");

				if (!awardCount.equals("0")) {
					setBadgeView(rightTextView, awardCount);
				}
				// The dialog appears only when the count parses above zero and show_dialog is
				// exactly "true"; for example, award_count "2" with show_dialog "true" shows it
				// with the returned image.
				if (Integer.valueOf(awardCount)>0&&showDialog.equals("true")) {
					SignPromptDialog dialog = new SignPromptDialog(this, "", image);
					dialog.show();
				}
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

			} catch (JSONException e) {
				// When parsing fails, a generic success toast replaces the server message; the
				// success event and the header update below still run.
				Toast.makeText(this, getResources().getString(R.string.sign_success), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

			// Posted on every successful sign-in, whether or not the JSON fields could be read.
			EventBus.getDefault().post(getResources().getString(R.string.event_bus_sign_in_success));
			mHeaderView.signSuccess();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseHttpOperation.cancelIfRunning(mSignInOperation);
		BaseHttpOperation.cancelIfRunning(mSignPageOperation);
		EventBus.getDefault().unregister(this);
	}

}
