package com.welravia.inapppaylib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 设备 <Code>DeviceUtil</Code>
 *
 */
public class DeviceUtil {


	/**
	 * 检查手机网络状态
	 * 
	 * @param context
	 * @return true = 有网络
	 */
	@SuppressWarnings("deprecation")
	public static boolean hasNet(Context context) {

		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cwjManager.getActiveNetworkInfo();
		if ((info != null) && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * @Title: getIMSI
	 * @Description: 获得手机识别码
	 * @param context
	 * @return String imsi
	 */
	public static String getIMSI(Context context) {
		if (context == null) {
			return null;
		}

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		return telephonyManager.getSubscriberId();
	}
}
