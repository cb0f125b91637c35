package com.privefen.tienalmusic.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.fenlalin.api.ApiCallback;

import com.norvotra.sdk.PluginLoader;
import com.norvotra.sdk.SdkManager;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.VelvanorApplication;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.OrderData;
import com.privefen.tienalmusic.http.Client;
import com.privefen.tienalmusic.tools.VelvanorLog;
import com.solbelio.model.DataResponse;
import com.velvanor.api.CoinApi;

import org.json.JSONObject;

import java.util.Map;

/**
 * 天籁币相关的支付：第三方支付（CoinApi.Createorder 下单后由支付 SDK 发起支付）和天籁币支付
 * （CoinApi.Consum 直接扣除）。
 * <p>
 * goods.id 为订单类型，goods.price 为价格（分，1 分 = 1 天籁币），goods.from_type/from_id 为所购内容。
 * 结果在主线程回调 (paySuccess, payCanceled, result)：成功时 result 为订单（OrderData）或扣除后的
 * 返回数据；失败时 result 为 null。
 */
public class PayHolderNew {

	/** SdkManager.sendResult 的结果类型 */
	private static final int PAY_RESULT_CANCEL = 0;
	/**
	 * Any other result type is reported as a payment failure.
	 */
	private static final int PAY_RESULT_SUCC = 1;

	public interface OnPayResultListener {
		void onPayResult(boolean paySuccess, boolean payCanceled, Object result);
	}

	private Activity mActivity;
	private OnPayResultListener mListener;
	private ProgressDialog mProgressDialog;
	/**
	 * Set only once an order with an orderId has come back. SDK results are matched against it.
	 */
	private OrderData mOrderData;

	/**
	 * Results are handled on the main thread so the dialog and toasts can be touched.
	 */
	private Handler mPayHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onSdkPayResult(msg);
		}
	};

	public PayHolderNew(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 第三方支付，支付方式为 goods.payType（1 支付宝，2 微信）。
	 */
	public void pay(GoodsData goods, OnPayResultListener listener) {
		// The cast truncates the price in fen, so a price of 1999.5 is sent as 1999.
		payNew(VelvanorApplication.USERID, goods.payType, (int) goods.price, goods, listener);
	}

	/**
	 * 第三方支付：向服务端下单，再由支付 SDK 按订单支付。
	 */
	public void payNew(final String userId, int payType, int price, final GoodsData goods, OnPayResultListener listener) {
		mListener = listener;
		showProgress();
		new Client(CoinApi.Createorder(userId, goods.id, String.valueOf(payType), String.valueOf(price)), new ApiCallback() {
			@Override
			public void onPostExecute(Object result) {
				OrderData order = null;
				String message = null;
				if (result instanceof DataResponse) {
					DataResponse response = (DataResponse) result;
					// "100" is the success code. On other codes a String in data is the server's
					// message.
					if ("100".equals(response.getCode())) {
						order = toOrderData(response.getData());
					} else if (response.getData() instanceof String) {
						message = (String) response.getData();
					}
				}
				// An order without an orderId fails like a missing order, with the server message
				// or order_fail.
				if (order == null || TextUtils.isEmpty(order.orderId)) {
					dismissProgress();
					toast(TextUtils.isEmpty(message) ? mActivity.getString(R.string.order_fail) : message);
					finish(false, false, null);
					return;
				}
				// Must be set before startPay so the SDK result can be matched to this order.
				mOrderData = order;
				startPay(userId, goods, order);
			}
		}).request();
	}

	/**
	 * 天籁币支付：从用户的天籁币中扣除 goods.price。
	 */
	public void payVelvanorCoin(GoodsData goods, OnPayResultListener listener) {
		mListener = listener;
		showProgress();
		new Client(CoinApi.Consum(VelvanorApplication.USERID, String.valueOf((int) goods.price), goods.title, "",
				goods.from_type, goods.from_id, "1"), new ApiCallback() {
			@Override
			public void onPostExecute(Object result) {
				// Every outcome ends the dialog, so it is dismissed before branching.
				dismissProgress();
				if (result instanceof DataResponse) {
					DataResponse response = (DataResponse) result;
					// On success the response data goes to the listener unchanged.
					if ("100".equals(response.getCode())) {
						finish(true, false, response.getData());
						return;
					}
					if (response.getData() instanceof String) {
						toast((String) response.getData());
					} else {
						toast(mActivity.getString(R.string.pay_failed));
					}
				} else {
					toast(mActivity.getString(R.string.pay_failed));
				}
				finish(false, false, null);
			}
		}).request();
	}

	/**
	 * The order comes back as a DTO-less object (a map of its fields) or as JSON.
	 */
	private OrderData toOrderData(Object data) {
		// Parse errors are logged and give null, which payNew treats as a failed order.
		try {
			JSONObject jo = null;
			if (data instanceof Map) {
				jo = new JSONObject((Map) data);
			} else if (data instanceof JSONObject) {
				jo = (JSONObject) data;
			} else if (data instanceof String) {
				jo = new JSONObject((String) data);
			}
			// Data of any other type gives null.
			return jo == null ? null : OrderData.decodeWithJSONNew(jo);
		} catch (Exception e) {
			VelvanorLog.e("PayHolderNew---------order:" + e);
			return null;
		}
	}

	/**
	 * 由支付 SDK 按订单发起支付；SDK 未就绪时它只提示，本次支付按失败结束。
	 */
	private void startPay(String userId, GoodsData goods, OrderData order) {
		// Here the SDK product id is always goods.id, and order.extraValue is the fifth argument.
		boolean sdkReady = PluginLoader.getInstance().getState() == PluginLoader.STAT_SUC;
		SdkManager.VChengPay(mActivity, userId, goods.id, order.orderId, order.extraValue, mPayHandler);
		if (!sdkReady) {
			dismissProgress();
			finish(false, false, null);
		}
	}

	private void onSdkPayResult(Message msg) {
		// No order means no pay is in progress, so the result is ignored.
		if (mOrderData == null) {
			return;
		}
		// Results for another order are ignored. A result without a String obj is accepted.
		if (msg.obj instanceof String && !TextUtils.equals((String) msg.obj, mOrderData.orderId)) {
			return;
		}
		// Success is reported directly with the order, with no server callback step.
		dismissProgress();
		if (msg.what == PAY_RESULT_SUCC) {
			finish(true, false, mOrderData);
		} else if (msg.what == PAY_RESULT_CANCEL) {
			finish(false, true, null);
		} else {
			toast(mActivity.getString(R.string.pay_failed));
			finish(false, false, null);
		}
	}

	private void finish(boolean succ, boolean cancel, Object result) {
		// Clear before calling, so each pay reports once and a pay started from the listener keeps
		// its listener.
		OnPayResultListener listener = mListener;
		mListener = null;
		if (listener != null) {
			listener.onPayResult(succ, cancel, result);
		}
	}

	private void showProgress() {
		// No dialog for a finishing activity.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.prompt),
					mActivity.getString(R.string.loading_wait), false, false);
		} else {
			mProgressDialog.show();
		}
	}

	private void dismissProgress() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void toast(String msg) {
		// Null or empty messages show nothing.
		if (mActivity != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
