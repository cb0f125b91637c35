package com.privefen.tienalmusic.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvotra.sdk.PluginLoader;
import com.norvotra.sdk.SdkManager;
import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.GoodUserInfo;
import com.privefen.tienalmusic.data.GoodsData;
import com.privefen.tienalmusic.data.OrderData;
import com.privefen.tienalmusic.data.WebGoodsInfo;
import com.privefen.tienalmusic.http.BaseHttpOperation;
import com.privefen.tienalmusic.http.HttpOperationListener;
import com.privefen.tienalmusic.http.OperationResult;
import com.privefen.tienalmusic.http.operation.pay.PayCallBackOperation;
import com.privefen.tienalmusic.http.operation.pay.SubmitOrderOperation;
import com.privefen.tienalmusic.tools.VelvanorLog;

/**
 * 商品支付：先向服务端提交订单（SubmitOrderOperation），再由支付 SDK（SdkManager.VChengPay）按
 * 订单发起第三方支付，支付成功后通知服务端（PayCallBackOperation）并取回最新的会员信息。
 * <p>
 * payType: 1 支付宝, 2 微信。结果通过 {@link OnPayResultListener#onPayResult(boolean, boolean, Object)}
 * 在主线程回调：成功时为 (true, false, 会员信息 UserInfo 或 null)；用户取消为 (false, true, null)；
 * 其他失败为 (false, false, 错误信息或 null)。
 */
public class PayHolder implements HttpOperationListener {

	/** SdkManager.sendResult 的结果类型 */
	private static final int PAY_RESULT_CANCEL = 0;
	/**
	 * Any result type other than PAY_RESULT_CANCEL and PAY_RESULT_SUCC is reported as a payment
	 * failure.
	 */
	private static final int PAY_RESULT_SUCC = 1;

	/**
	 * Called at most once per pay, because finish clears mListener before calling it.
	 */
	public interface OnPayResultListener {
		void onPayResult(boolean succ, boolean cancel, Object data);
	}

	private Activity mActivity;
	private OnPayResultListener mListener;
	private ProgressDialog mProgressDialog;

	private BaseHttpOperation mSubmitOperation;
	private BaseHttpOperation mCallBackOperation;

	private String mUserId;
	private String mGoodsId;
	private String mObjectId;
	private OrderData mOrderData;
	/**
	 * Set by cancel and cleared by every submitOrder, so a holder used again after cancel reports
	 * again.
	 */
	private boolean mCancelled = false;

	/**
	 * SDK results are handled on the main thread whatever thread posts them. The dialog and toasts
	 * need that, and cancel can drop pending results from this queue.
	 */
	private Handler mPayHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onSdkPayResult(msg);
		}
	};

	public PayHolder(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 购买一件商品（音乐、下载包等），objectId 为所购内容的 id，可为 null。
	 */
	public void play(GoodsData goods, String userId, int payType, float price, String objectId, OnPayResultListener listener) {
		// A single item with no receiving info. goods must not be null.
		play(goods.id, userId, payType, price, 1, objectId, null, listener);
	}

	/**
	 * 购买 goodsCount 件商品；userInfo 带收货方式（1 快递，2 自取）时一并提交收货信息。
	 */
	public void play(String goodsId, String userId, int payType, float price, int goodsCount, String objectId,
			GoodUserInfo userInfo, OnPayResultListener listener) {
		mListener = listener;
		mUserId = userId;
		mGoodsId = goodsId;
		mObjectId = objectId;
		VelvanorLog.d("PayHolder---------play goods:" + goodsId + " payType:" + payType + " price:" + price + " count:" + goodsCount);
		SubmitOrderOperation op;
		// A receiveType of 0 means there is no receiving info, so the short form is used.
		if (userInfo != null && userInfo.receiveType != 0) {
			op = SubmitOrderOperation.create(goodsId, userId, payType, goodsCount, objectId, userInfo.receiveType,
					userInfo.name, userInfo.phoneNum, userInfo.idCard, userInfo.address);
		} else {
			op = SubmitOrderOperation.create(goodsId, userId, payType, goodsCount, objectId, null);
		}
		submitOrder(op);
	}

	/**
	 * 网页中的商品（活动门票等）下单支付。
	 */
	public void playWithWeb(WebGoodsInfo goodsInfo, String userId, int payType, OnPayResultListener listener) {
		mListener = listener;
		mUserId = userId;
		// A null goodsInfo leaves both ids null. startPay then has only the order's payCode as
		// product id.
		mGoodsId = goodsInfo != null ? goodsInfo.goodId : null;
		mObjectId = goodsInfo != null ? goodsInfo.eventId : null;
		submitOrder(SubmitOrderOperation.createWithWebPay(goodsInfo, userId, payType));
	}

	/**
	 * 取消：停止进行中的请求，之后的结果不再回调。
	 */
	public void cancel() {
		// Set first so results that still arrive are dropped by the mCancelled checks. Clearing
		// the listener also silences any finish.
		mCancelled = true;
		mListener = null;
		BaseHttpOperation.cancelIfRunning(mSubmitOperation);
		BaseHttpOperation.cancelIfRunning(mCallBackOperation);
		// Drops SDK results already posted but not yet handled.
		mPayHandler.removeCallbacksAndMessages(null);
		dismissProgress();
	}

	private void submitOrder(BaseHttpOperation op) {
		mCancelled = false;
		showProgress();
		mSubmitOperation = op;
		mSubmitOperation.addOperationListener(this);
		mSubmitOperation.start();
	}

	@Override
	public void onHttpOperationFinished(BaseHttpOperation op, OperationResult result) {
		if (mCancelled) {
			return;
		}
		// The finished operation decides the step: the order submit leads to payment, and the
		// callback ends the pay.
		if (op == mSubmitOperation) {
			// Anything other than a successful OrderData counts as an order failure.
			if (result != null && result.succ && result.data instanceof OrderData) {
				mOrderData = (OrderData) result.data;
				startPay(mOrderData);
			} else {
				dismissProgress();
				// The toast falls back to order_fail, but the listener gets the raw message, which
				// may be null.
				String msg = (result != null && result.error != null) ? result.error.msg : null;
				toast(TextUtils.isEmpty(msg) ? mActivity.getString(R.string.order_fail) : msg);
				finish(false, false, msg);
			}
		} else if (op == mCallBackOperation) {
			// On the success path the dialog from submitOrder stays up through the SDK payment and
			// this call.
			dismissProgress();
			// The payment itself has gone through; the member info is passed on when the server
			// returned it.
			finish(true, false, (result != null && result.succ) ? result.data : null);
		}
	}

	/**
	 * 由支付 SDK 按订单发起支付；SDK 未就绪时它只提示，本次支付按失败结束。
	 */
	private void startPay(OrderData order) {
		// The order's payCode, when present, replaces the goods id as the SDK product id.
		String productId = mGoodsId;
		if (order.goods != null && !TextUtils.isEmpty(order.goods.payCode)) {
			productId = order.goods.payCode;
		}
		// VChengPay is called even when the SDK is not ready, and it only prompts. The pay then
		// ends at once as a failure.
		boolean sdkReady = PluginLoader.getInstance().getState() == PluginLoader.STAT_SUC;
		SdkManager.VChengPay(mActivity, mUserId, productId, order.orderId, mObjectId, mPayHandler);
		if (!sdkReady) {
			dismissProgress();
			finish(false, false, null);
		}
	}

	private void onSdkPayResult(Message msg) {
		// A null order means no order has been submitted yet.
		if (mCancelled || mOrderData == null) {
			return;
		}
		// Results for another order (a stale SDK callback) are ignored.
		if (msg.obj instanceof String && !TextUtils.equals((String) msg.obj, mOrderData.orderId)) {
			return;
		}
		// Success is not reported yet. The server is told first, and onHttpOperationFinished
		// reports with the member info.
		if (msg.what == PAY_RESULT_SUCC) {
			mCallBackOperation = PayCallBackOperation.create(mOrderData.orderId);
			mCallBackOperation.addOperationListener(this);
			mCallBackOperation.start();
		} else if (msg.what == PAY_RESULT_CANCEL) {
			dismissProgress();
			finish(false, true, null);
		} else {
			dismissProgress();
			toast(mActivity.getString(R.string.pay_failed));
			finish(false, false, null);
		}
	}

	private void finish(boolean succ, boolean cancel, Object data) {
		// Clear before calling, so a listener that starts a new pay inside onPayResult keeps its
		// new listener.
		OnPayResultListener listener = mListener;
		mListener = null;
		if (listener != null) {
			listener.onPayResult(succ, cancel, data);
		}
	}

	private void showProgress() {
		// No dialog for a finishing activity. dismissProgress then does nothing.
		if (mActivity == null || mActivity.isFinishing()) {
			return;
		}
		// One dialog is reused for every pay of this holder.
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
