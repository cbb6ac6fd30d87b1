/*
 * Keeps a static unread count that a single listener raises from the IM event bus, posting the new
 * total on the same bus after every change.
 */
package com.quasania.buyer;

import com.quasania.buyer.model.UnReadMsgCountChangeEvent;

import de.greenrobot.event.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.model.Event;

/** 未读消息数：每收到一条加一，登录或打开聊天时清零；变化时发 UnReadMsgCountChangeEvent */
public class IMUnreadMsg {
	private static final IMUnreadMsg listener = new IMUnreadMsg();
	private static int count;

	/** 开始在融云的事件总线上计数 */
	public static void init() {
		EventBus bus = RongContext.getInstance().getEventBus();
		// The guard lets init run repeatedly without counting each message twice.
		if (!bus.isRegistered(listener))
			bus.register(listener);
	}

	/**
	 * The event bus finds this method by its onEvent name; three received messages post 1, 2 and 3
	 * in turn.
	 */
	public void onEvent(Event.OnReceiveMessageEvent e) {
		count++;
		post();
	}

	public static void clearAll() {
		count = 0;
		post();
	}

	private static void post() {
		UnReadMsgCountChangeEvent e = new UnReadMsgCountChangeEvent();
		e.num = count;
		RongContext.getInstance().getEventBus().post(e);
	}
}
