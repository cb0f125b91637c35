package com.privefen.tienalmusic.livingevent;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;

import java.util.Observable;

/**
 * Tips of the live room's chat group, such as a member coming in, for the observers (the chat
 * presenters). The data of a notification is the joining member's TIMGroupMemberInfo.
 */
public class GroupTipMessageEvent extends Observable implements TIMGroupEventListener {

	/**
	 * volatile makes sure the double-checked lock never hands out a partly built instance.
	 */
	private static volatile GroupTipMessageEvent sInstance;

	private GroupTipMessageEvent() {
		// The listener is set when the first getInstance call creates the instance, so tips before
		// that call are not seen.
		TIMManager.getInstance().setUserConfig(new TIMUserConfig().setGroupEventListener(this));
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

	@Override
	public void onGroupTipsEvent(TIMGroupTipsElem elem) {
		// Only join tips are passed on; every other tips type is ignored.
		if (elem.getTipsType() == TIMGroupTipsType.Join) {
			// Observable notifies only after setChanged.
			setChanged();
			notifyObservers(elem.getOpGroupMemberInfo());
		}
	}
}
