package com.privefen.tienalmusic.data;

import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

/**
 * Wraps a chat message in the Message class that shows it, chosen by its first element: text
 * and faces as TextMessage, group system messages (gifts) as GroupSystemMessage. Other kinds are
 * not shown (null).
 */
public class MessageFactory {

	public static Message getMessage(TIMMessage message) {
		if (message == null || message.getElementCount() == 0 || message.getElement(0) == null) {
			return null;
		}
		// Only the first element decides the kind. A message that mixes kinds is classed by
		// whichever comes first.
		TIMElemType type = message.getElement(0).getType();
		if (type == null) {
			return null;
		}
		switch (type) {
		case Text:
		case Face:
			return new TextMessage(message);
		case GroupSystem:
			return new GroupSystemMessage(message);
		default:
			return null;
		}
	}
}
