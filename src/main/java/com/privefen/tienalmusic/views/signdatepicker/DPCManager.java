package com.privefen.tienalmusic.views.signdatepicker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 日期管理：one instance shared by the DatePickers, holding the days to decorate. A day is keyed
 * "year-month-day" without leading zeros, e.g. "2017-3-5".
 */
public class DPCManager {
	private static DPCManager sManager;

	private final Set<String> mDecorBG = new HashSet<String>();

	private DPCManager() {
	}

	/**
	 * The instance is created lazily under the class lock, so every caller gets the same set.
	 */
	public static synchronized DPCManager getInstance() {
		if (sManager == null) {
			sManager = new DPCManager();
		}
		return sManager;
	}

	/**
	 * Forgets all decorated days.
	 */
	public synchronized void clearnDATE_CACHE() {
		mDecorBG.clear();
	}

	/**
	 * Adds the given days, keyed "year-month-day", to the decorated days.
	 */
	public synchronized void setDecorBG(List<String> days) {
		// A null list is ignored. Days are added to those already held, so call clearnDATE_CACHE
		// first to replace them.
		if (days != null) {
			mDecorBG.addAll(days);
		}
	}

	synchronized boolean isDecorBG(int year, int month, int day) {
		// The month is 1 to 12 with no zero padding, so "2017-03-05" would never match.
		return mDecorBG.contains(year + "-" + month + "-" + day);
	}
}
