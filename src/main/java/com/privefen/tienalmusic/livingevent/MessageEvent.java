package com.privefen.tienalmusic.livingevent;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * New chat messages, received from the chat server or sent here, for the observers (the chat
 * presenters). The data of a notification is the message; null asks for a refresh.
 */
public class MessageEvent extends Observable implements TIMMessageListener {

	/**
	 * volatile makes sure the double-checked lock never hands out a partly built instance.
	 */
	private static volatile MessageEvent sInstance;

	private MessageEvent() {
		// This is registered once, by the single instance, on the first getInstance call.
		TIMManager.getInstance().addMessageListener(this);
	}

	public static MessageEvent getInstance() {
		if (sInstance == null) {
			synchronized (MessageEvent.class) {
				if (sInstance == null) {
					sInstance = new MessageEvent();
				}
			}
		}
		return sInstance;
	}

	@Override
	public boolean onNewMessages(List<TIMMessage> msgs) {
		if (msgs != null) {
			for (TIMMessage msg : msgs) {
				// Every message is passed on with no type filter, unlike GroupEvent.
				onNewMessage(msg);
			}
		}
		// Returning false lets other message listeners receive the same messages too.
		return false;
	}

	/**
	 * Tells the observers of one message, or of a refresh when message is null.
	 */
	public void onNewMessage(TIMMessage message) {
		setChanged();
		notifyObservers(message);
	}
}
