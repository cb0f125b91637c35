/*
 * Shows the Unicom package web page in a WebView and lets that page drive ordering and sharing
 * through a JavaScript bridge registered as myObj. Bridge callbacks are posted onto the weak
 * handler so they run on the main thread. Each callback is acted on only while the WebView's
 * current URL has the same host as the package URL. Share data sent by the page is stored in
 * fields and enables the title's share action. Ordering opens an order dialog with the phone
 * number from the launching intent, and a successful order closes the screen. Back navigation
 * walks the WebView history first.
 */
package com.privefen.tienalmusic;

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
import com.privefen.tienalmusic.dialog.CrbtOrderDialog;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.http.HttpUnit;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;
import com.privefen.tienalmusic.listeners.OnDataClickListener;

/**
 * 联通套餐网页
 */
public class UnicomVelvanorPackageActivity extends VelvanorActivity
implements VelvanorJavaScriptInterface.OnVelvanorRingListener, WeakHandler.WeakHandlerHolder{
    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    private VelvanorJavaScriptInterface mJavaScriptInterface = null;

    /**
     * Filled only by shareVelvanorRing; an empty share URL makes the title's share action show a
     * toast instead.
     */
    private String mShareUrl= null;
    private String mShareImg = null;
    /**
     * Used as the share title and in the success message; it stays empty until the page supplies a
     * name.
     */
    private String mName = "";
    private WeakHandler mWeakHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_web);
        mWeakHandler = new WeakHandler(this);
        getIntent().getStringExtra("phoneNum");
        initTitle();

        mJavaScriptInterface = new VelvanorJavaScriptInterface(this);
        mJavaScriptInterface.setOnVelvanorRingListener(this);
        mProgressBar = (ProgressBar)findViewById(R.id.web_pb);
        mWebView = (WebView)findViewById(R.id.web_webview);
        mWebView.setWebChromeClient(mWebChromeClient);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript must be enabled for the page to reach the bridge registered below under the
        // name myObj.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.addJavascriptInterface(mJavaScriptInterface, "myObj");
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.loadUrl(HttpUnit.getUnicomVelvanorPackageUrl());
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress){
            mProgressBar.setProgress(newProgress);
            // The bar is hidden at 100 and nothing shows it again, so later page loads display no
            // progress.
            if(newProgress == 100){
                mProgressBar.setVisibility(View.GONE);
            }
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient(){

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            // Every link is loaded inside this WebView, so the current URL can move to another
            // host, which isPackagePage then rejects.
            wv.loadUrl(url);
            return true;
        }
    };
    @Override
    public void onTitleRightClick() {
        if(!TextUtils.isEmpty(mShareUrl)){
            WebShareDialog dlg = new WebShareDialog(this);
            ShareInfo info = new ShareInfo();
            info.shareTitle = mName;
            info.shareUrl = mShareUrl;
            info.shareImgUrl = mShareImg;
            info.moduleType = 22;
            dlg.setShareInfo(info);
            dlg.show();
        }else{
            velvanorToast(R.string.share_no_url);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the bridge before teardown.
        mJavaScriptInterface.setOnVelvanorRingListener(null);
        super.onDestroy();
    }

    @Override
    public void onTitleBackClick() {
        if(mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
        }else{
            super.onTitleBackClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the activity stays open while WebView history
        // remains.
        if(keyCode == KeyEvent.KEYCODE_BACK 
                && mWebView != null && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void orderVelvanorRing(final String id, final String name) {
        // WebView bridge methods are invoked off the main thread, so the work is posted to the
        // handler, and the host check runs when the post executes.
        mWeakHandler.post(new Runnable() {

            @Override
            public void run() {
                if(isPackagePage()){
                    order(id,name);
                }
            }
        });
    }

    /**
     * Compares hosts only, ignoring case. For example, another path on the package host passes,
     * while a different host, a null current URL or a null package URL fails.
     */
    private boolean isPackagePage(){
        if(mWebView == null){
            return false;
        }
        String url = mWebView.getUrl();
        String baseUrl = HttpUnit.getUnicomVelvanorPackageUrl();
        if(url == null || baseUrl == null){
            return false;
        }
        String host = Uri.parse(url).getHost();
        String baseHost = Uri.parse(baseUrl).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    private void order(String id,final String name) {
        // The number comes only from the launching intent; this screen has no field for it.
        String phoneNum = getIntent().getStringExtra("phoneNum");
        CrbtOrderDialog dialog = new CrbtOrderDialog(this,phoneNum,name,
                id,new OnDataClickListener() {
            @Override
            public void onDataClick(View v, int flag, Object data) {
                // Only flag 1 from the order dialog counts as success; other flags are ignored.
                if(flag == 1){
                    onOpenSucc();
                }
            }
        });
        dialog.show();
    }

    private void onOpenSucc(){
        // mName holds the name the page last shared, or is empty if it never shared one.
        MessageDialog dlg = new MessageDialog(this, mName+"订购成功");
        dlg.setOkbtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnicomVelvanorPackageActivity.this.finish();
            }
        }).show();
    }

    @Override
    public void shareVelvanorRing(final String name, final String url, final String imgUrl) {
        mWeakHandler.post(new Runnable() {

            @Override
            public void run() {
                // Share data is accepted only from the package page's host, for the same reason as
                // orderVelvanorRing.
                if(!isPackagePage()){
                    return;
                }
                mShareImg = imgUrl;
                mShareUrl = url;
                // A null name keeps the previous title, while null url and imgUrl still overwrite
                // the earlier values.
                if(name != null){
                    mName = name;
                }
                // The share icon is only ever added here, never removed; onTitleRightClick
                // rechecks mShareUrl before sharing.
                if(mTitleView != null){
                    if(!TextUtils.isEmpty(mShareUrl)){
                        mTitleView.setRightImageAction(R.drawable.ic_title_share);
                    }
                    mTitleView.setTitle(mName);
                }
            }
        });
    }

    /**
     * No messages are sent to this handler; it is used only to post bridge work.
     */
    @Override
    public void handleMessage(Message msg) {

    }
}
