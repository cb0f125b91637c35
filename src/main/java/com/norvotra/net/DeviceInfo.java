/*
 * Builds the JSON body sent by the update check. The body carries the core APK version from
 * PluginLoader and the device's wlan0 MAC address. The MAC is read as the first line of a sysfs
 * file.
 */
package com.norvotra.net;

import android.content.Context;
import android.util.Log;

import com.norvotra.sdk.PluginLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

	public static String getWlanMacAddress() {
		return readFileLine("/sys/class/net/wlan0/address");
	}

	public static String buildUpdateData(Context context) {
		String strUpData = "";
		String strVersion = PluginLoader.ensureCoreApkVersion(context);
		// With no readable core version the method returns "". UpdateChecker treats that as a
		// request-data error and makes no network call.
		if (strVersion == null || strVersion.equals(""))
			return "";
		String strMacAdd = getWlanMacAddress();
		try {

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("version", strVersion);
			jsonObj.put("mac", strMacAdd);
			strUpData = jsonObj.toString();
			Log.v("phonepay", "strUpData:" + strUpData);
			// On success the JSON text is returned here. strUpData is only the fallback when put
			// throws.
			return jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strUpData;
	}

	/**
	 * Returns the uppercased first line of the file. If any exception occurs while reading, twelve
	 * '0' characters are returned instead.
	 */
	public static String readFileLine(String path) {
		File file = new File(path);
		String sn = "";
		try {
			InputStream is = new FileInputStream(file);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String str = br.readLine();
			sn = str;
			br.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			sn = "000000000000";
		}
		return sn.toUpperCase();

	}

}
