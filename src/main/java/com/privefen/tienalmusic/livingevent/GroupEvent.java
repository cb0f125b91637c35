package com.privefen.tienalmusic.livingevent;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * System messages of the chat groups the user is in, for the observers. init() starts listening,
 * once the user is logged in to the chat server.
 */
public class GroupEvent extends Observable implements TIMMessageListener {

	/**
	 * volatile makes sure the double-checked lock never hands out a partly built instance.
	 */
	private static volatile GroupEvent sInstance;
	private boolean mInited = false;

	private GroupEvent() {
	}

	public static GroupEvent getInstance() {
		if (sInstance == null) {
			synchronized (GroupEvent.class) {
				if (sInstance == null) {
					sInstance = new GroupEvent();
				}
			}
		}
		return sInstance;
	}

	public synchronized void init() {
		// The listener is added only once, so each message notifies the observers only once.
		if (!mInited) {
			TIMManager.getInstance().addMessageListener(this);
			mInited = true;
		}
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		if (msgs != null) {
			for (TIMMessage msg : msgs) {
				if (msg != null && msg.getElementCount() > 0 && msg.getElement(0) != null
						&& msg.getElement(0).getType() == TIMElemType.GroupSystem) {
					// Observable notifies only after setChanged, so without it the observers would
					// get nothing.
					setChanged();
					notifyObservers(msg);
				}
			}
		}
		// Returning false lets other message listeners receive the same messages too.
		return false;
	}
}
