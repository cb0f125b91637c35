package com.privefen.tienalmusic.provider;

/**
 * Told when a provider's data changes: the row id, the event (0 added, 1 edited, 2 removed) and
 * the data the provider passes with it (the item or its id), or null.
 */
public interface DataChangeObserver {
	/**
	 * Runs on the notifying thread, which need not be the main thread.
	 */
	public void onDataChanged(int id, int event, Object data);
}
