/*
 * Shows a web page described by a WebData argument inside a titled screen, with a progress bar,
 * native dialogs for the page's alert, confirm and prompt calls, and a script bridge. The WebData
 * and module type come from the saved state or the factory arguments and are saved again across
 * recreation. The title back button first walks the page history back, and the share button, shown
 * only when a share URL exists, either shares at once or first waits for the phone check to call
 * back. Page navigations are routed by URL scheme, either loading in the view or opening outside
 * the app.
 */
package com.privefen.tienalmusic.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.privefen.tienalmusic.R;
import com.privefen.tienalmusic.data.ShareInfo;
import com.privefen.tienalmusic.data.WebData;
import com.privefen.tienalmusic.dialog.MessageDialog;
import com.privefen.tienalmusic.dialog.WebShareDialog;
import com.privefen.tienalmusic.fragments.base.TitleFragment;
import com.privefen.tienalmusic.fragments.kangba.v2.CheckPhoneNumUserHolder;
import com.privefen.tienalmusic.js.VelvanorJavaScriptInterface;
import com.privefen.tienalmusic.tools.Common;

public class WebFragment extends TitleFragment implements CheckPhoneNumUserHolder.CheckListener {

    /**
     * Stays null when the data check fails, so the back handler then skips history navigation.
     */
    private WebView mWebView = null;
    private ProgressBar mProgressBar = null;
    private WebData mWebData = null;

    private View.OnClickListener mOnTitleBackListener = null;

    /**
     * Used when neither the saved state nor the arguments carry a module type; it selects the
     * share flow and is passed on to the share dialog.
     */
    private int mModuleType = 21;

    private CheckPhoneNumUserHolder mCheckPhoneNumUserHolder = null;

    /**
     * Leaves the module type out of the arguments, so the fragment uses the default value.
     */
    public static WebFragment newInstance(WebData webData) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putSerializable("WebData", webData);
        webFragment.setArguments(args);
        return webFragment;
    }

    public static WebFragment newInstance(WebData webData, int moduleType) {
        WebFragment webFragment = new WebFragment();
        Bundle args = new Bundle();
        args.putSerializable("WebData", webData);
        args.putInt("ModuleType", moduleType);
        webFragment.setArguments(args);
        return webFragment;
    }

    /**
     * When set, this listener takes over the back action once the page has no history left, in
     * place of the base class behaviour.
     */
    public void setOnTitleBackListener(View.OnClickListener onTitleBackListener) {
        this.mOnTitleBackListener = onTitleBackListener;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.fragment_web;
    }

    @Override
    public void onTitleBackClick() {
        // Order matters: page history comes first, then the external listener, then the base
        // class, so back leaves the screen only when there is no earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (mOnTitleBackListener != null) {
            mOnTitleBackListener.onClick(null);
        } else {
            super.onTitleBackClick();
        }
    }

    @Override
    public void onTitleRightClick() {
        // Module types 202, 203 and 204 defer sharing to the phone check, and share() runs later
        // from onCheckFinsh; any other type shares at once.
        switch (mModuleType) {
            // these modules require a checked phone number before sharing
            case 204:
            case 202:
            case 203:
                mCheckPhoneNumUserHolder.checkPhoneNumUser(getActivity(),
                        getString(R.string.interact_share_login_hint),
                        getString(R.string.interact_input_phone),
                        null);
                break;
            default:
                share();
                break;
        }
        // Runs after either branch, so the base class still sees every right click.
        super.onTitleRightClick();
    }

    private void share() {
        // A missing WebData or an empty share URL gives a toast instead of an empty share dialog.
        if (mWebData == null || TextUtils.isEmpty(mWebData.webShareUrl)) {
            toast(R.string.share_no_url);
        } else {
            WebShareDialog dialog = new WebShareDialog(getActivity());
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.shareTitle = mWebData.webTitle;
            shareInfo.shareUrl = mWebData.webShareUrl;
            shareInfo.shareImgUrl = mWebData.webShareImage;
            shareInfo.moduleType = mModuleType;
            dialog.setShareInfo(shareInfo);
            dialog.show();
        }
    }

    @Override
    protected void onFirstActivityCreated(Bundle savedInstanceState) {
        // Saved state wins over the arguments, so a recreated fragment reuses what
        // onSaveInstanceState stored; in both sources a missing type falls back to 21.
        if (savedInstanceState != null) {
            mWebData = (WebData) savedInstanceState.getSerializable("WebData");
            mModuleType = savedInstanceState.getInt("ModuleType", 21);
        } else if (getArguments() != null) {
            mWebData = (WebData) getArguments().getSerializable("WebData");
            mModuleType = getArguments().getInt("ModuleType", 21);
        }
        // Without a URL nothing can load, so the screen reports the error and goes back before any
        // view setup; mWebView stays null.
        if (mWebData == null || TextUtils.isEmpty(mWebData.webUrl)) {
            velvanorToast(R.string.data_error);
            onTitleBackClick();
            return;
        } else {
            // Created only on the valid path, which matches the module types that need it in
            // onTitleRightClick.
            mCheckPhoneNumUserHolder = new CheckPhoneNumUserHolder(this);
            if (!TextUtils.isEmpty(mWebData.webTitle))
                this.setTitle(mWebData.webTitle);
            if (!TextUtils.isEmpty(mWebData.webShareUrl))
                getVelvanorTitleView().setRightImageAction(R.drawable.ic_title_share);
        }
        mWebView = (WebView) getRootView().findViewById(R.id.web_webview);
        mProgressBar = (ProgressBar) getRootView().findViewById(R.id.web_pb);
        // Each of the JS dialog handlers returns true, which tells WebView the native dialog will
        // settle the JsResult, so the page script waits until a button calls confirm or cancel.
        mWebView.setWebChromeClient(new WebChromeClient() {
            // 加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden only at 100 and is never made visible again for later loads.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }

            //处理Javascript中的Alert
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                (new MessageDialog(getActivity(), getString(R.string.prompt), message)).setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                }).show();
                return true;
            }

            //处理js中的Confirm
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                (new MessageDialog(getActivity(), getString(R.string.prompt), message)).setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.confirm();
                    }
                }).setCancelbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        result.cancel();
                    }
                }).show();
                return true;
            }

            //处理js中的Prompt
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                (new MessageDialog(getActivity(), getString(R.string.prompt), message)).setOkbtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirms with no input text, so the page's prompt call does not get back
                        // an entered value.
                        result.confirm();
                    }
                }).show();
                return true;
            }
        });
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Page scripts reach the bridge object under the name myObj; it is added before JavaScript
        // is enabled and before the first load.
        mWebView.addJavascriptInterface(new VelvanorJavaScriptInterface(getActivity()), "myObj");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.requestFocus();
        mWebView.loadUrl(mWebData.webUrl);
    }

    @Override
    public void onDestroy() {
        // Any exception from destroy is caught and printed, so super.onDestroy still runs.
        try {
            if (mWebView != null) {
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both keys are written only when WebData exists; the module type is not saved on its own.
        if (mWebData != null) {
            outState.putSerializable("WebData", mWebData);
            outState.putInt("ModuleType",mModuleType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCheckFinsh(String phone, Object obj) {
        // An empty phone means the check did not finish, so nothing is shared.
        if (!Common.isEmpty(phone)) {
            share();
        }
    }

    /**
     * Returning true for every URL means this client handles each page-initiated navigation itself
     * instead of leaving it to WebView.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Links to this host do not load the clicked URL; they open a fixed download address
            // in an outside viewer.
            if (url.startsWith("http://wlanwm.12530.com")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://wlanwm.12530.com/newcms/quku/17/05/139/MobileMusic503_014002C.apk"));
                startActivity(intent);

            } else if (url.startsWith("alipays://")) {
                // If no app handles this scheme, startActivity throws and the dialog offers the
                // app store page for the package named below.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), "请到应用市场下载支付宝并安装登录领取您获取的红包");
                    dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            launchAppDetail(getContext(), "com.eg.android.AlipayGphone", null);
                        }
                    });
                    dialog.show();
                }
            } else if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    final MessageDialog dialog = new MessageDialog(getActivity(), getString(R.string.prompt), "请到应用市场下载微信并安装登录微信");
                    dialog.setOkbtn(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            launchAppDetail(getContext(), "com.tencent.mm", null);
                        }
                    });
                    dialog.show();
                }
            } else if ((url.startsWith("http://") || url.startsWith("https://")) && !url.endsWith(".apk")) {
                view.loadUrl(url);
            } else {
                // Any other scheme is passed to the system; if no activity can take it, the
                // exception is swallowed and the tap does nothing.
                try {
                    Intent intent = new Intent("android.intent.action.VIEW",
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
            return true;
        }
    };


    /**
     * Builds a market details URI for appPkg; an empty marketPkg leaves the intent open to any
     * store app, and an empty appPkg returns without starting anything.
     */
    public void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg))
                return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg))
                intent.setPackage(marketPkg);
            // NEW_TASK lets this start from a context that is not an Activity, such as the one
            // getContext may return.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
