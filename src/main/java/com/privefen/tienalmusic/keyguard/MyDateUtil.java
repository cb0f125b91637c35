package com.privefen.tienalmusic.keyguard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the lock screen clock (and of point records): time as 08:05, date as 2017-03-05,
 * week day as 星期日.
 */
public class MyDateUtil {

	public static String getChangeTimeFormat(Date date) {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe when
		// shared.
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
	}

	public static String getChangeDateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String getChangeWeekFormat(Date date) {
		// Locale.CHINA gives the Chinese week day name whatever the device locale is; the time
		// zone is the device's default.
		return new SimpleDateFormat("EEEE", Locale.CHINA).format(date);
	}
}
