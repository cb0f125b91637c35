/*
 * Shows the VIP introduction page in a WebView and lets its script request orders through a
 * JavaScript bridge. Bridge calls are posted as messages to a WeakHandler and run in
 * handleMessage, opening either the VIP order screen or the ring box screen. Links on the intro
 * page's host stay in the WebView; other links go to an external viewer. A successful VIP order
 * closes this screen.
 */
package com.privefen.tienalmusic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;

public class VipIntroActivity extends VelvanorActivity implements VelvanorJavaScriptInterface.OnVipOrderListener,WeakHandler.WeakHandlerHolder{

	private WebView mWebView = null;
	private ProgressBar mProgressBar = null;
	private WeakHandler mWeakHandler = null;
	
	private VelvanorJavaScriptInterface mJavaScriptInterface = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_intro);
		initTitle();
		mWeakHandler = new WeakHandler(this);
		mJavaScriptInterface = new VelvanorJavaScriptInterface(this);
		mJavaScriptInterface.setOnVipOrderListener(this);
		
		mProgressBar = (ProgressBar) findViewById(R.id.vip_intro_pb);
		mWebView = (WebView) findViewById(R.id.vip_intro_webview);
		mWebView.setWebChromeClient(mWebChromeClient);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置默认的文本编码名称
		WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);//设置是否支持JS 
        ws.setBuiltInZoomControls(false);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // The page's script reaches the bridge under the name "myObj".
        mWebView.addJavascriptInterface(mJavaScriptInterface,"myObj");
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.loadUrl(HttpUnit.getVipIntroUrl());
	}
	
	@Override
	protected void onDestroy(){
		// Detaching the listener stops bridge calls arriving after destruction from reaching this
		// activity.
		mJavaScriptInterface.setOnVipOrderListener(null);
		super.onDestroy();
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			mProgressBar.setProgress(newProgress);
			// The bar is hidden once loading reaches 100 and is never shown again.
			if(newProgress==100){
				mProgressBar.setVisibility(View.GONE);
			}
		};
	};
	
	@Override
	public void onTitleBackClick() {
		// Title back steps through WebView history before leaving the activity, matching the Back
		// key below.
		if(mWebView!=null&&mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			super.onTitleBackClick();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView!=null&&mWebView.canGoBack()){
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private WebViewClient mWebViewClient = new WebViewClient(){
		@Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
            if(isSiteUrl(url, HttpUnit.getVipIntroUrl())){
                view.loadUrl(url);  
            }else{
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }catch(ActivityNotFoundException e){
                }
            }
            return true;  
        } 
	};

	/**
	 * Whether url is an http(s) link on siteUrl's host.
	 */
	static boolean isSiteUrl(String url, String siteUrl){
		if(url==null){
			return false;
		}
		Uri target = Uri.parse(url);
		Uri site = Uri.parse(siteUrl);
		String scheme = target.getScheme();
		String host = target.getHost();
		String siteHost = site.getHost();
		// A URL with no scheme or host, or a site URL with no host, never counts as the same
		// site.
		if(scheme==null||host==null||siteHost==null){
			return false;
		}
		// Only http and https count; other schemes on the same host are sent outside.
		if(!"http".equalsIgnoreCase(scheme)&&!"https".equalsIgnoreCase(scheme)){
			return false;
		}
		return host.equalsIgnoreCase(siteHost);
	}

	/**
	 * Message codes used to carry bridge calls from orderVip and orderVipWithRingBox to
	 * handleMessage.
	 */
	private final static int MSG_ORDER_VIP = 0;
	private final static int MSG_ORDER_RING_BOX = 1;
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what){
		case MSG_ORDER_VIP:
			doOrderVip((String) msg.obj);
			break;
		case MSG_ORDER_RING_BOX:
			orderRingBox();
			break;
		}
	}
	
	@Override
	public void orderVip(String goodsId) {
		// WebView bridge methods run off the UI thread, so the work is handed to mWeakHandler and
		// done in handleMessage.
		Message msg = Message.obtain();
		msg.what = MSG_ORDER_VIP;
		msg.obj = goodsId;
		mWeakHandler.sendMessage(msg);
	}
	
	@Override
	public void orderVipWithRingBox(){
		Message msg = Message.obtain();
		msg.what = MSG_ORDER_RING_BOX;
		mWeakHandler.sendMessage(msg);
	}
	
	private void doOrderVip(String goodsId){
		Intent intent = new Intent(this, VipOrderActivity.class);
		intent.putExtra("GoodsId", goodsId);
		// The 1008 request code is matched in onActivityResult to close this screen after a
		// successful order.
		startActivityForResult(intent, 1008);
	}
	
	private void orderRingBox(){
		startActivity(new Intent(this, CrbtMainActivity.class));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==1008&&resultCode==Activity.RESULT_OK){
			finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
