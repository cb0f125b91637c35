/*
 * Shows a member discount page in a WebView and lets the page's script ask for a payment through a
 * JavaScript bridge registered as "myObj". onCreate builds the bridge, makes this activity its pay
 * listener, and loads the page with the current user id appended. When the page calls onWebPay,
 * the goods info is stored and createOrder is posted through the weak handler, which hands the
 * order to PayHolder. On success the WebView is sent to the goods' redirect URL. Back presses walk
 * the WebView history before leaving the activity.
 */
package com.privefen.tienalmusic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.WebGoodsInfo;
import com.privefen.tienalmusic.dialog.CrbtOrderDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;
import com.privefen.tienalmusic.listeners.OnDataClickListener;
import com.privefen.tienalmusic.pay.PayHolder;
import com.privefen.tienalmusic.tools.VelvanorLog;

public class FPActivity extends VelvanorActivity implements VelvanorJavaScriptInterface.OnWebPayListener,
		WeakHandler.WeakHandlerHolder {
	
	/**
	 * The user id is appended directly after member_id=, so this must keep ending with that
	 * parameter; it is also the reference for the same-site check in shouldOverrideUrlLoading.
	 */
	private static final String PAGE_URL = "http://203.0.113.1:5005/manage/discountMember/mobilePage.htm?member_id=";
	
	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private VelvanorJavaScriptInterface mJavaScriptInterface = null;
	
	/**
	 * Share data read by onTitleRightClick; while mShareUrl is empty the title's right button only
	 * shows the no-URL toast.
	 */
	private String mShareUrl = null;
	private String mShareImg = null;
	private String mName = "";
	private WeakHandler mWeakHandler = null;
	
	/**
	 * Guards onWebPay against a second request while one is in progress; onPayResult clears it
	 * whatever the outcome.
	 */
	private boolean mIsPaying = false;
	private WebGoodsInfo mWebGoodsInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_web);
		mWeakHandler = new WeakHandler(this);
		
		initTitle();
		
		mJavaScriptInterface = new VelvanorJavaScriptInterface(this);
		mJavaScriptInterface.setOnWebPayListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.web_pb);
		mWebView = (WebView) findViewById(R.id.web_webview);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The page's script reaches mJavaScriptInterface under the name myObj, so renaming it
		// breaks the page's calls.
		mWebView.addJavascriptInterface(mJavaScriptInterface, "myObj");
		mWebView.setWebViewClient(mWebViewClient);
		// Loading starts only after both clients and the bridge are set, so the first page already
		// gets progress updates and the bridge.
		mWebView.loadUrl(PAGE_URL + VelvanorApplication.getApplication().getUserId_2());
	}
	
	@Override
	public void onTitleRightClick() {
		if (!TextUtils.isEmpty(mShareUrl)) {
			WebShareDialog sd = new WebShareDialog(this);
			ShareInfo info = new ShareInfo();
			info.shareTitle = mName;
			info.shareUrl = mShareUrl;
			info.shareImgUrl = mShareImg;
			info.moduleType = 22;
			sd.setShareInfo(info);
			sd.show();
		} else {
			velvanorToast(R.string.share_no_url);
		}
	}

	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// At 100 the bar is hidden and nothing here shows it again, so later loads in this
			// WebView show no progress.
			if (newProgress == 100) {
				mProgressBar.setVisibility(View.GONE);
			}
		}
	};
	
	private WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// only links on the member page's own host stay here, where the page's script has the pay bridge;
			// other links go to an outside app, and are dropped if no app takes them
			if (VipIntroActivity.isSiteUrl(url, PAGE_URL)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			// Returning true means the WebView never loads the url on its own; same-site links are
			// reloaded explicitly above.
			return true;
		}
	};

	@Override
	protected void onDestroy() {
		mJavaScriptInterface.setOnVelvanorRingListener(null);
		super.onDestroy();
	}
	
	@Override
	public void onTitleBackClick() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onTitleBackClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key steps through the WebView history first; only when there is no earlier page
		// does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleMessage(Message msg) {
	}

	@Override
	public void onWebPay(WebGoodsInfo info) {
		VelvanorLog.d(info.toString());
		if (mIsPaying) {
			velvanorToast("正在支付...");
			return;
		}
		// Stored before posting because createOrder reads the field, not the argument, when it
		// runs later.
		mWebGoodsInfo = info;
		mWeakHandler.post(new Runnable() {
			@Override
			public void run() {
				createOrder();
			}
		});
	}
	
	private void createOrder() {
		if (mWebGoodsInfo == null) {
			velvanorToast("下单失败，未获取到商品信息");
			return;
		}
		final PayHolder payHolder = new PayHolder(FPActivity.this);
		// On success paySucc loads the redirect URL; on failure the user only gets a toast and
		// stays on the page.
		payHolder.playWithWeb(mWebGoodsInfo, VelvanorApplication.getApplication().getUserId_2(), 2, new PayHolder.OnPayResultListener() {
			@Override
			public void onPayResult(boolean succ, boolean shouldCreateOrder, Object data) {
				mIsPaying = false;
				if (succ) {
					velvanorToast("会员支付成功");
					paySucc();
				} else {
					velvanorToast("支付失败");
				}
			}
		});
	}
	
	//支付成功
	private void paySucc() {
		// Without a redirect URL the WebView stays on the current page after a successful payment.
		if (mWebGoodsInfo != null && !TextUtils.isEmpty(mWebGoodsInfo.paySuccRedrectUrl)) {
			mWebView.loadUrl(mWebGoodsInfo.paySuccRedrectUrl);
		}
	}

	private void order(String operatorId, String ringId) {
		// The phone number comes from the starting intent's phoneNum extra; which == 1 from the
		// dialog leads to the success message.
		String phoneNum = getIntent().getStringExtra("phoneNum");
		CrbtOrderDialog orderDialog = new CrbtOrderDialog(this, phoneNum, ringId, operatorId,
			new OnDataClickListener() {
				@Override
				public void onDataClick(View view, int which, Object data) {
					if (which == 1) {
						onOpenSucc();
					}
				}
			});
		orderDialog.show();
	}
	
	private void onOpenSucc() {
		// Pressing OK on the success dialog finishes the activity.
		MessageDialog dialog = new MessageDialog(this, mName + "订购成功");
		dialog.setOkbtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FPActivity.this.finish();
			}
		});
		dialog.show();
	}
}
