/*
 * Sends an order-status card as a private IM message to the order's ryId, carrying the order's
 * title, number and status.
 */
package com.quasania.buyer.utils;

import android.content.Context;

import com.quasania.buyer.model.Order;
import com.quasania.message.OrderStatusMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

public class SendMessageUtils {

	/** 订单状态变了，发一张状态卡片告诉咨询师 */
	public static void sendMessageToSeller(Context context, Order order) {
		OrderStatusMessage msg = new OrderStatusMessage(order.getOrderTitle(), order.orderNum, order.orderStatus);
		RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, order.ryId, msg, null, null, null, null);
	}
}
