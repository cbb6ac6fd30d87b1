/*
 * Reacts to a tapped push notification by opening the order detail screen for the order named in
 * the notification's extra JSON. onReceive ignores every other action, pulls the order number
 * through getOrderNum and starts the three-screen stack built by makeIntentStack, so pressing Back
 * returns through the order list and the main menu.
 */
package com.quasania.buyer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.quasania.buyer.model.Order;
import com.quasania.buyer.ui.MainMenuActivity;
import com.quasania.buyer.ui.order.OrderDetailActivity;
import com.quasania.buyer.ui.order.OrderListActivity;
import com.google.gson.Gson;

// 用来接收极光推送发给我的消息
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Bundle bundle = intent.getExtras();
			String title = bundle.getString(JPushInterface.EXTRA_ALERT);
			String orderStr = bundle.getString(JPushInterface.EXTRA_EXTRA);

			// The extra JSON is parsed as an Order just to get its orderNum; without an extra there
			// is none. Malformed JSON fails in getOrderNum.
			context.startActivities(makeIntentStack(context, getOrderNum(orderStr)));
		}
	}

	/**
	 * Array order is the back stack: index 0 sits at the bottom and index 2, the detail screen, is
	 * shown on top. FLAG_ACTIVITY_NEW_TASK is set because the receiver's context is not an
	 * activity.
	 */
	protected Intent[] makeIntentStack(Context ctx, String orderNum) {
		Intent[] intents = new Intent[3];

		intents[0] = new Intent(ctx, MainMenuActivity.class);
		intents[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intents[1] = new Intent(ctx, OrderListActivity.class);
		intents[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intents[2] = new Intent(ctx, OrderDetailActivity.class);
		intents[2].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Only the detail screen receives the order number.
		intents[2].putExtra("orderNum", orderNum);

		return intents;
	}

	private String getOrderNum(String orderJson) {
		Gson gson = new Gson();
		// Only orderNum is read from the parsed Order; other fields in the JSON are ignored.
		Order order = gson.fromJson(orderJson, Order.class);
		return order == null ? null : order.orderNum;
	}
}
