package com.privefen.tienalmusic.provider;

import java.util.ArrayList;

/**
 * The observers of one provider. Each notify call reaches every registered observer on the
 * caller's thread, with the event code that DataChangeObserver describes.
 */
public class DataChangeObservable {

	/**
	 * These codes are the event values that DataChangeObserver receives.
	 */
	public static final int EVENT_ADDED = 0;
	public static final int EVENT_EDITED = 1;
	public static final int EVENT_REMOVED = 2;

	private final ArrayList<DataChangeObserver> mObservers = new ArrayList<DataChangeObserver>();

	public void registerObserver(DataChangeObserver observer) {
		if (observer == null) {
			return;
		}
		synchronized (mObservers) {
			// Null and duplicate observers are ignored, so each observer is called once per
			// change.
			if (!mObservers.contains(observer)) {
				mObservers.add(observer);
			}
		}
	}

	public void unregisterObserver(DataChangeObserver observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}

	public void notifyAdded(int id) {
		notifyChanged(id, EVENT_ADDED, null);
	}

	public void notifyAdded(int id, Object data) {
		notifyChanged(id, EVENT_ADDED, data);
	}

	public void notifyEdited(int id) {
		notifyChanged(id, EVENT_EDITED, null);
	}

	public void notifyRemoved(int id) {
		notifyChanged(id, EVENT_REMOVED, null);
	}

	public void notifyRemoved(int id, Object data) {
		notifyChanged(id, EVENT_REMOVED, data);
	}

	private void notifyChanged(int id, int event, Object data) {
		ArrayList<DataChangeObserver> observers;
		synchronized (mObservers) {
			// The list is copied under the lock and called outside it. Observers may then register
			// or unregister from onDataChanged, and none runs while the lock is held.
			observers = new ArrayList<DataChangeObserver>(mObservers);
		}
		for (DataChangeObserver observer : observers) {
			observer.onDataChanged(id, event, data);
		}
	}
}
