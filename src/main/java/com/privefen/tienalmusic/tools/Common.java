package com.privefen.tienalmusic.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.privefen.tienalmusic.common.VelvanorPreferencesSetting;
import com.privefen.tienalmusic.http.HttpUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Static helpers shared by the whole app: reading server JSON, building resource addresses,
 * formatting dates and sizes, and checking permissions.
 */
public class Common {

	/** Space a download needs on the external storage, in bytes. */
	private static final long MIN_FREE_STORAGE_SIZE = 10 * 1024 * 1024;

	private static final Random sRandom = new Random();

	// ---------------------------------------------------------------- JSON

	/**
	 * True when the key is there and holds a value (not JSON null, not an empty string).
	 */
	public static boolean isJSONAvailable(JSONObject json, String key) {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return false;
		}
		Object value = json.opt(key);
		if (value instanceof String) {
			return ((String) value).length() > 0 && !"null".equals(value);
		}
		return value != null;
	}

	/**
	 * The key's value as text; "" when the key is missing or null.
	 */
	public static String decodeJSONString(JSONObject json, String key) throws JSONException {
		if (json == null || key == null || !json.has(key) || json.isNull(key)) {
			return "";
		}
		return json.optString(key, "");
	}

	/**
	 * The key's value as an int, also from a numeric string; 0 when missing or not a number.
	 */
	public static int decodeJSONInt(JSONObject json, String key) {
		if (!isJSONAvailable(json, key)) {
			return 0;
		}
		Object value = json.opt(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The key's value as a long, also from a numeric string; 0 when missing or not a number.
	 */
	public static long decodeJSONLong(JSONObject json, String key) {
		if (!isJSONAvailable(json, key)) {
			return 0;
		}
		Object value = json.opt(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return Long.parseLong(value.toString().trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(value.toString().trim());
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/**
	 * The key's value as a double, also from a numeric string; 0 when missing or not a number.
	 */
	public static double decodeJSONDouble(JSONObject json, String key) {
		if (!isJSONAvailable(json, key)) {
			return 0;
		}
		Object value = json.opt(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The key's value as a boolean: true, "true" or a non-zero number; false otherwise or when
	 * missing.
	 */
	public static boolean decodeJSONBoolean(JSONObject json, String key) {
		if (!isJSONAvailable(json, key)) {
			return false;
		}
		Object value = json.opt(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).intValue() != 0;
		}
		String text = value.toString().trim();
		return "true".equalsIgnoreCase(text) || "1".equals(text);
	}

	/**
	 * The key's array; null when the key is missing or holds no array.
	 */
	public static JSONArray decodeJSONArray(JSONObject json, String key) {
		if (!isJSONAvailable(json, key)) {
			return null;
		}
		Object value = json.opt(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof String) {
			try {
				return new JSONArray((String) value);
			} catch (JSONException e) {
				return null;
			}
		}
		return null;
	}

	public static String decodeImageUrlWithJSON(JSONObject json, String key) throws JSONException {
		return checkImageUrl(decodeJSONString(json, key));
	}

	/**
	 * needEnc: the stored path may hold characters that must be percent-encoded before it is
	 * used as an address.
	 */
	public static String decodeImageUrlWithJSON(JSONObject json, String key, boolean needEnc) throws JSONException {
		String url = decodeJSONString(json, key);
		if (needEnc) {
			url = encodePath(url);
		}
		return checkImageUrl(url);
	}

	public static String decodeMusicUrlWithJSON(JSONObject json, String key) throws JSONException {
		return checkUrl(decodeJSONString(json, key), HttpUnit.SONG_URL);
	}

	public static String decodeLrcUrlWithJSON(JSONObject json, String key) throws JSONException {
		return checkLrcUrl(decodeJSONString(json, key));
	}

	public static String decodeVideoUrlWithJSON(JSONObject json, String key) throws JSONException {
		return checkVideoUrl(decodeJSONString(json, key));
	}

	public static String decodeShareUrlWithJSON(JSONObject json, String key) throws JSONException {
		return checkUrl(decodeJSONString(json, key), HttpUnit.HOST_SHARE_NAME);
	}

	// ---------------------------------------------------------------- addresses

	/**
	 * A full address stays as it is; a path the server sends is put after the base address; an
	 * empty value gives "".
	 */
	private static String checkUrl(String url, String base) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		String lower = url.toLowerCase(Locale.US);
		if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file://")
				|| lower.startsWith("rtmp://")) {
			return url;
		}
		if (base.endsWith("/") && url.startsWith("/")) {
			return base + url.substring(1);
		}
		return base + url;
	}

	public static String checkImageUrl(String url) {
		return checkUrl(url, HttpUnit.IMAGE_URL);
	}

	public static String checkVideoUrl(String url) {
		return checkUrl(url, HttpUnit.VIDEO_URL);
	}

	public static String checkLrcUrl(String url) {
		return checkUrl(url, HttpUnit.LRC_URL);
	}

	/**
	 * Image path on the resource host whose address the server's shared settings give.
	 */
	public static String checkImageUrl_CDN(String url) {
		return checkUrl(url, VelvanorPreferencesSetting.getInstance().getCommonUrlImageSetting());
	}

	/**
	 * Music path on the resource host whose address the server's shared settings give.
	 */
	public static String checkMusicUrl_CDN(String url) {
		return checkUrl(url, VelvanorPreferencesSetting.getInstance().getCommonUrlMusicSetting());
	}

	/**
	 * A local file path becomes a file:// address for the image views; anything else stays.
	 */
	public static String checkIfFilePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		if (path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}

	public static String encodeUtf8(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	public static String encodeUrl(String text) {
		return encodeUtf8(text);
	}

	/**
	 * Percent-encodes each segment of a path, keeping the slashes.
	 */
	private static String encodePath(String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		String prefix = "";
		String rest = path;
		int scheme = path.indexOf("://");
		if (scheme > 0) {
			int slash = path.indexOf('/', scheme + 3);
			if (slash < 0) {
				return path;
			}
			prefix = path.substring(0, slash);
			rest = path.substring(slash);
		}
		StringBuilder sb = new StringBuilder(prefix);
		String[] parts = rest.split("/", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append('/');
			}
			sb.append(encodeUtf8(parts[i]).replace("+", "%20"));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- text and numbers

	/**
	 * True for null and for blank text.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	/**
	 * The number in the text; 0 when there is none.
	 */
	public static int valueOf(String text) {
		if (isEmpty(text)) {
			return 0;
		}
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * True when bit index of value is set.
	 */
	public static boolean isByte(Integer value, int index) {
		if (value == null) {
			return false;
		}
		return ((value >> index) & 1) == 1;
	}

	/**
	 * A random number from 0 to 9.
	 */
	public static int randomNum10() {
		return sRandom.nextInt(10);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean checkPhoneNun(String phone) {
		if (phone == null) {
			return false;
		}
		return Pattern.matches("^1\\d{10}$", phone.trim());
	}

	/**
	 * A resident identity card number: 15 digits, or 17 digits followed by a digit or X.
	 */
	public static boolean isIdcard(String idcard) {
		if (idcard == null) {
			return false;
		}
		return Pattern.matches("(^\\d{15}$)|(^\\d{17}[0-9Xx]$)", idcard.trim());
	}

	/**
	 * A play count, counted in ten thousands (万) from 10000 on.
	 */
	public static String convertListenNum(int num) {
		if (num >= 10000) {
			return String.format(Locale.US, "%.1f万", num / 10000f);
		}
		return String.valueOf(num);
	}

	/**
	 * A skin's size in bytes as K or M.
	 */
	public static String convertSkinSize(long size) {
		if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%.1fM", size / (1024f * 1024f));
		}
		return String.format(Locale.US, "%.1fK", size / 1024f);
	}

	/**
	 * A data size in bytes as B, KB or MB.
	 */
	public static String convertDataSize(int size) {
		if (size >= 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
		} else if (size >= 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		return size + "B";
	}

	// ---------------------------------------------------------------- dates and times

	/**
	 * The day, as yyyy-MM-dd.
	 */
	public static String converDayTime(Date date) {
		return converDayTime(date, "yyyy-MM-dd");
	}

	public static String converDayTime(Date date, String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * Day and time, as yyyy-MM-dd HH:mm.
	 */
	public static String converYYHHMM(Date date) {
		return converDayTime(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * The day of a time in milliseconds, as yyyy-MM-dd.
	 */
	public static String converNewsDayTime(long time) {
		return converDayTime(new Date(time));
	}

	/**
	 * How long ago a time in milliseconds was: just now, minutes, hours or days ago, or the day
	 * itself when it is more than a month ago.
	 */
	public static String converDayTimeBefore(long time) {
		long diff = System.currentTimeMillis() - time;
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < 60 * 60 * 1000L) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < 24 * 60 * 60 * 1000L) {
			return diff / (60 * 60 * 1000L) + "小时前";
		} else if (diff < 30 * 24 * 60 * 60 * 1000L) {
			return diff / (24 * 60 * 60 * 1000L) + "天前";
		}
		return converDayTime(new Date(time));
	}

	/**
	 * The day of a recommendation in milliseconds: today, yesterday or the day as MM-dd.
	 */
	public static String converDayTimeBeforeRecommend(long time) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
			if (days == 0) {
				return "今天";
			} else if (days == 1) {
				return "昨天";
			}
			return converDayTime(new Date(time), "MM-dd");
		}
		return converDayTime(new Date(time));
	}

	/**
	 * The time of a chat message in seconds: HH:mm today, otherwise MM-dd HH:mm, with the year
	 * when it is from another year.
	 */
	public static String getChatTimeStr(long timeStamp) {
		Date date = new Date(timeStamp * 1000);
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return converDayTime(date, "yyyy-MM-dd HH:mm");
		}
		if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return converDayTime(date, "HH:mm");
		}
		return converDayTime(date, "MM-dd HH:mm");
	}

	/**
	 * A time stamp in milliseconds as yyyy-MM-dd HH:mm:ss; text that is no number stays as it is.
	 */
	public static String stampToDate(String stamp) {
		if (isEmpty(stamp)) {
			return "";
		}
		try {
			return converDayTime(new Date(Long.parseLong(stamp.trim())), "yyyy-MM-dd HH:mm:ss");
		} catch (NumberFormatException e) {
			return stamp;
		}
	}

	/**
	 * A time in milliseconds as mm:ss.
	 */
	public static String formatTime(int time) {
		int totalSeconds = time / 1000;
		return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
	}

	// ---------------------------------------------------------------- device

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * True when the external storage is mounted and has room for a download.
	 */
	public static boolean isHasEnoughMemorySize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		try {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			return stat.getAvailableBytes() > MIN_FREE_STORAGE_SIZE;
		} catch (Exception e) {
			return false;
		}
	}

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && editText != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	private static boolean isHasPermission(Context context, String permission) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isHasStoragePermission(Context context) {
		return isHasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean isHasContactsPermission(Context context) {
		return isHasPermission(context, Manifest.permission.READ_CONTACTS);
	}

	public static boolean isHasReadPhonePermission(Context context) {
		return isHasPermission(context, Manifest.permission.READ_PHONE_STATE);
	}

	public static boolean isHasSmsPermission(Context context) {
		return isHasPermission(context, Manifest.permission.SEND_SMS);
	}

	public static boolean isHasRecordPermission(Context context) {
		return isHasPermission(context, Manifest.permission.RECORD_AUDIO);
	}

	public static boolean isHasLocationPermission(Context context) {
		return isHasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/**
	 * Changing the system ringtone needs the write-settings grant from API 23 on.
	 */
	public static boolean isHasWriteSettingPermission(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return Settings.System.canWrite(context);
	}

	/**
	 * Result of a permission request made by a base activity: a refused SMS grant is explained,
	 * since ring-back tones are ordered by SMS.
	 */
	public static void onSmsPermissionCallback(int requestCode, int grantResult, Activity activity) {
		if (grantResult != PackageManager.PERMISSION_GRANTED && activity != null
				&& !isHasSmsPermission(activity)) {
			Toast.makeText(activity, "订购彩铃必要的权限，否则可能无法订购彩铃", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Tells the user why a ring-back tone order failed, with the operator's message when it gives
	 * one.
	 */
	public static void orderRingCallback(OrderResult result, final Activity activity) {
		if (activity == null) {
			return;
		}
		String message = null;
		if (result != null) {
			message = result.getResMsg();
		}
		final String text = TextUtils.isEmpty(message) ? "订购失败" : message;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ---------------------------------------------------------------- images

	/**
	 * The image in a local file; null when it cannot be read.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(path);
			return BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					// nothing left to do
				}
			}
		}
	}

	/**
	 * A copy of the bitmap scaled by the given factors.
	 */
	public static Bitmap big(Bitmap bitmap, float scaleX, float scaleY) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
