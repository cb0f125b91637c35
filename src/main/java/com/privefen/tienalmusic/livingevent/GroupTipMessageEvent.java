package com.privefen.tienalmusic.livingevent;

import java.util.Observable;

/**
 * Tips of the live room's chat group, such as a member coming in, for the observers (the chat
 * presenters).
 */
public class GroupTipMessageEvent extends Observable {

	private static volatile GroupTipMessageEvent sInstance;

	private GroupTipMessageEvent() {
	}

	public static GroupTipMessageEvent getInstance() {
		if (sInstance == null) {
			synchronized (GroupTipMessageEvent.class) {
				if (sInstance == null) {
					sInstance = new GroupTipMessageEvent();
				}
			}
		}
		return sInstance;
	}
}
