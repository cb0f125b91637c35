package com.privefen.tienalmusic.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler that holds its owner weakly, so a pending message does not keep an activity or fragment
 * alive. Messages that arrive after the owner is gone are dropped.
 */
public class WeakHandler extends Handler {

	/**
	 * Owner of a WeakHandler: receives its messages on the handler's thread.
	 */
	public interface WeakHandlerHolder {
		public void handleMessage(Message msg);
	}

	private final WeakReference<WeakHandlerHolder> mHolder;

	public WeakHandler(WeakHandlerHolder holder) {
		// Bound to the main looper, so messages reach the holder on the main thread, whatever
		// thread builds the handler.
		super(Looper.getMainLooper());
		mHolder = new WeakReference<WeakHandlerHolder>(holder);
	}

	@Override
	public void handleMessage(Message msg) {
		// The holder must be held strongly elsewhere. Once it is collected, its messages are
		// dropped here.
		WeakHandlerHolder holder = mHolder.get();
		if (holder != null) {
			holder.handleMessage(msg);
		}
	}
}
