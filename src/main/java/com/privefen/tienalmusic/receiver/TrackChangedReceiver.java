/*
 * Forwards every broadcast it receives to the handler as an empty message with the id fixed at
 * construction, logging each delivery; with a null handler it only logs.
 */
package com.privefen.tienalmusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privefen.tienalmusic.common.WeakHandler;
import com.privefen.tienalmusic.tools.VelvanorLog;

public class TrackChangedReceiver extends BroadcastReceiver {
	private WeakHandler handler = null;
	private int msgId = 0;
	public TrackChangedReceiver(WeakHandler handler, int msgId){
		this.handler = handler;
		this.msgId = msgId;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		VelvanorLog.d(null, "MusicItemListFragment TrackChangedReceiver onReceive");
		if (handler != null) {
			handler.sendEmptyMessage(msgId);
		}
	}

}
