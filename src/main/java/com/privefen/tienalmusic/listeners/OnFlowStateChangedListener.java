package com.privefen.tienalmusic.listeners;

/**
 * Told when the flow (data traffic) setting changes.
 */
public interface OnFlowStateChangedListener {
	/**
	 * The value's meaning is set by whoever reports the change.
	 */
	public void onFlowChanged(int flowSetting);
}
