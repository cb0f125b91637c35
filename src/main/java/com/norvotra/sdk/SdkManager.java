/*
 * The public entry point of the SDK. init stores the context and callback, reads app metadata,
 * registers the WeChat API and starts an update check. The check's reply reaches
 * SdkMessageHandler, which ends by calling initPaySdk. initPaySdk loads the core plugin APK, calls
 * its init through reflection, and reports through the init callback. VChengPay forwards to the
 * plugin only once PluginLoader reports STAT_SUC. All state is static and shared with the handlers
 * and PayStartListener.
 */
package com.norvotra.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.norvotra.listener.IWCPayInitCallBack;
import com.norvotra.listener.IWCThirdPartyPayListener;
import com.norvotra.util.AppUtils;
import com.norvotra.wechat.WeChatMobilePaySdk;
import com.ryg.dynamicload.internal.DLPluginManager;
import com.ryg.dynamicload.internal.DLPluginPackage;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;

public class SdkManager {

	/**
	 * Set by each VChengPay call. PayResultHandler passes it back to the merchant through
	 * sendResult.
	 */
	public static String orderId;

	/**
	 * Set in init and used by the handlers and PayStartListener. It is null before init.
	 */
	static Context mCtx = null;

	public static ProgressDialog dialog = null;

	/**
	 * Set by PayStartListener when a payment starts. PayResultHandler acts only when it is 2.
	 */
	public static int payTypeFromUser = 0;

	/**
	 * Set by SdkMessageHandler to the download directory before the downloader starts. It is read
	 * again when the downloaded APK is copied.
	 */
	static String downDir = "";

	// 分别是APPNAME appId cpCode +applicationPackName
	private static String appName = "";
	private static String packageName = "";
	private static String appId = "";
	private static String cpCode = "";

	/**
	 * HTTP_TYPE carries the update POST reply. HTTP_EXCEPTION carries an error text when no usable
	 * request could be made.
	 */
	public static final int HTTP_TYPE = 10;
	public static final int HTTP_EXCEPTION = 11;

	public static final int PAY_SUC = 20;
	public static final int PAY_FAILED = 21;
	public static final int PAY_CANCEL = 22;

	/**
	 * The merchant Handler from the last VChengPay call. sendResult drops results while it is
	 * null.
	 */
	private static Handler customHandler = null;

	public static IWCPayInitCallBack sdkInitCallBack;
	/**
	 * Both Handlers are created with no Looper argument. They bind to the thread that first
	 * initializes this class.
	 */
	static Handler httpHandler = new SdkMessageHandler();
	public static Handler thirdPartyPayResultHandler = new PayResultHandler();

	/**
	 * 开始接口
	 * 
	 * @param ctx
	 * @param uid
	 * @param productId
	 * @param orderId
	 *            返回码中会原样带回
	 * @param cpExra
	 * @param handler
	 *            返回码中回调此handler
	 */
	public static void VChengPay(Context ctx, String uid, String productId,
			String orderId, String cpExra, Handler handler) {

		customHandler = handler;

		SdkManager.orderId = orderId;

		// Only STAT_SUC forwards to the plugin. INIT, DOWNLOAD_EXCEPTION and DOWNLOADING show a
		// toast and return, and STAT_COPING falls to default and does nothing.
		switch (PluginLoader.getInstance().getState()) {
		case PluginLoader.STAT_INIT:
		{
			String tip = "请初始化sdk";
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
			return;
		}

		case PluginLoader.STAT_DOWNLOAD_EXCEPTION:
		{
			String tip = "初始化sdk失败";
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		case PluginLoader.STAT_DOWNLOADING:
		{
			String tip = "正在更新sdk，请稍后重试";
			Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
			return;
		}
		case PluginLoader.STAT_SUC:
			startApk(ctx, uid, productId, orderId, cpExra, handler);
			return;
		default:
			break;
		}
		
	}

	/**
	 * For STAT_INIT or STAT_DOWNLOAD_EXCEPTION this reports code 2 through sdkInitCallBack. The
	 * other states stay silent, leaving the outcome to initPaySdk.
	 */
	private static void checkLoadStatus() {
		switch (PluginLoader.getInstance().getState()) {
		case PluginLoader.STAT_INIT:
			sdkInitCallBack.onInitFinish(2, "please init paysdk");
			return;

		case PluginLoader.STAT_DOWNLOAD_EXCEPTION:
			sdkInitCallBack.onInitFinish(2, "init sdk faied");
			return;
		case PluginLoader.STAT_DOWNLOADING:
			return;
			
		case PluginLoader.STAT_SUC:
			return;
		default:
			break;
		}
	}

	/**
	 * Reads the version without the asset-copy fallback, so it returns "" when the core APK is
	 * absent.
	 */
	public static String getApkVersion(Context context) {
		String downDir = context.getFilesDir().getPath() + "/apk";
		return AppUtils.getPackageVersion(context, downDir
				+ "/" + PluginLoader.CORE_FILE_NAME);
	}


	/**
	 * 初始化接口
	 * 
	 * @param context
	 */
	public static void init(Context context, IWCPayInitCallBack callBack) {

		// The callback and context are stored first because the handlers triggered by the update
		// check read them later.
		sdkInitCallBack = callBack;
		mCtx = context;

		appId = AppUtils.getMetaDataInt(context, "VC_PHONEPAY_APP_ID");
		cpCode = AppUtils.getMetaDataInt(context, "VC_PHONEPAY_CP_CODE");
		appName = AppUtils.getAppLabel(context);
		packageName = AppUtils.getPackageName(context);
		WeChatMobilePaySdk.wechatAppid  = AppUtils.getMetaDataString(mCtx, "VC_PHONEPAY_THIRD_WC_APPID");
		
		// Registering here lets PayStartListener skip its own fallback registration.
		WeChatMobilePaySdk.api = WXAPIFactory.createWXAPI(mCtx, null); 
		WeChatMobilePaySdk.api.registerApp(WeChatMobilePaySdk.wechatAppid);
		Log.i("phonepay", "WeChatMobilePaySdk.wechatAppid:" + WeChatMobilePaySdk.wechatAppid);
		
		// The reply is handled asynchronously. The init callback fires only after
		// SdkMessageHandler runs initPaySdk.
		UpdateChecker checker = new UpdateChecker();
		checker.checkUpdate(context,httpHandler);

	}

	/**
	 * Order matters: load, report failure states, then return early so the callback is not called
	 * a second time. Example: if loadCore fails, the state becomes STAT_DOWNLOAD_EXCEPTION,
	 * checkLoadStatus sends (2, "init sdk faied"), and the method returns.
	 */
	static void initPaySdk(Context context) {

		loadPaySdk(context);
		checkLoadStatus();
		int loadState = PluginLoader.getInstance().getState();
		if (loadState == PluginLoader.STAT_INIT
				|| loadState == PluginLoader.STAT_DOWNLOAD_EXCEPTION) {
			return;
		}
		
		try {
			DLPluginPackage pluginPackage = DLPluginManager.getInstance(context)
					.getPackagesHolder().get(PluginLoader.CORE_PACKAGE_NAME);

			// The class is looked up in the plugin's class loader. Its static init takes a Context
			// plus the app name, package name, app id and cp code.
			Class clazz = Class.forName("com.vcheng.norvotra.sdk.SdkManager", true,
					pluginPackage.classLoader);
			Method methodVchengPay = clazz.getDeclaredMethod("init",
					Context.class, String.class, String.class,String.class,String.class);
			methodVchengPay.invoke(clazz, context, appName, packageName, appId,
					cpCode);
		} catch (Exception e) {
			Log.i("phonepay", "init exception" + e.getMessage());
			sdkInitCallBack.onInitFinish(2, "init sdk faied");
			return;
		}

		// Reached only when the plugin's init returned without throwing.
		sdkInitCallBack.onInitFinish(1, "suc");
	}

	private static void loadPaySdk(Context ctx) {
		PluginLoader.getInstance().loadCore(ctx);
	}

	/**
	 * msg.what carries the result code (1, 0 or 2 from PayResultHandler) and obj carries the order
	 * id.
	 */
	public static void sendResult(String mes, int type) {
		if (customHandler != null) {
			Message msg = new Message();
			msg.what = type;
			msg.obj = mes;
			customHandler.sendMessage(msg);
		}
	}

	/**
	 * Passes the outcome to the plugin's static ShowThirdPartyResult. Any exception is only
	 * logged.
	 */
	public static void sendThirdPartyResultToCore(Context ctx, int result) {

		try {
			DLPluginPackage pluginPackage = DLPluginManager.getInstance(ctx)
					.getPackagesHolder().get(PluginLoader.CORE_PACKAGE_NAME);

			Class clazz = Class.forName("com.vcheng.norvotra.sdk.SdkManager", true,
					pluginPackage.classLoader);
			Method methodVchengPay = clazz.getDeclaredMethod(
					"ShowThirdPartyResult", int.class);
			methodVchengPay.invoke(clazz, result);
		} catch (Exception e) {
			Log.i("phonepay", "sendThirdPartyResultToCore" + ""
					+ Log.getStackTraceString(e));
		}

	}

	/**
	 * Hands a new PayStartListener to the plugin, so the plugin can route WeChat and Alipay
	 * payments back to this app.
	 */
	private static void startApk(Context ctx, String uid, String productId,
			String orderId, String cpExra, Handler handler) {

		try {
			DLPluginPackage pluginPackage = DLPluginManager.getInstance(ctx)
					.getPackagesHolder().get(PluginLoader.CORE_PACKAGE_NAME);

			Class clazz = Class.forName("com.vcheng.norvotra.sdk.SdkManager", true,
					pluginPackage.classLoader);
			Method methodVchengPay = clazz.getDeclaredMethod("VChengPay",
					Context.class, String.class, String.class, String.class,
					String.class, Handler.class, IWCThirdPartyPayListener.class);
			methodVchengPay.invoke(clazz, ctx, uid, productId, orderId, cpExra,
					handler,new PayStartListener());
		} catch (Exception e) {
			Log.i("phonepay", "interpay exception" + e.getMessage());

			// On failure the merchant Handler gets a message whose arg1 is 0 and whose what is
			// left at the default 0.
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.arg1 = 0;
				handler.sendMessage(msg);
			}
		}
	}
}
