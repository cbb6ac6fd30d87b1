/*
 * Sets up the IM service for the app. initIM registers the custom message types and the templates
 * that draw them, then starts the unread counter. Every template shares one click callback, which
 * opens the screen for the tapped message. For an ask-special message the callback instead makes
 * the sender special through addSpecial.
 */
package com.quasania.buyer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.quasania.OnChatItemClickCallback;
import com.quasania.Toaster;
import com.quasania.buyer.chat.AskSpecialMessageProvider;
import com.quasania.buyer.chat.out.ImageMessageProvider;
import com.quasania.buyer.chat.out.OrderMessageProvider;
import com.quasania.buyer.chat.out.ProjectMessageProvider;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.buyer.ui.EvaluateActivity;
import com.quasania.buyer.ui.ProjectDetailActivity;
import com.quasania.buyer.ui.order.OrderDetailActivity;
import com.quasania.message.AskEvaluateMessage;
import com.quasania.message.AskSpecialMessage;
import com.quasania.message.CardMessage;
import com.quasania.message.OrderMessage;
import com.quasania.message.OrderStatusMessage;
import com.quasania.message.PreOrderMessage;
import com.quasania.message.ProjectMessage;
import com.quasania.model.buyer.SellerInfo;
import com.quasania.provider.output.AskEvaluateMessageProvider;
import com.quasania.provider.output.CardMessageProvider;
import com.quasania.provider.output.OrderStatusMessageProvider;
import com.quasania.provider.output.PreOrderMessageProvider;

import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public class IM {

	/** 初始化融云：自定义消息和它们的显示 */
	public static void initIM(Context context) {
		RongIM.init(context);

		RongIM.registerMessageType(PreOrderMessage.class);
		RongIM.registerMessageType(AskSpecialMessage.class);
		RongIM.registerMessageType(OrderMessage.class);
		RongIM.registerMessageType(ProjectMessage.class);
		RongIM.registerMessageType(AskEvaluateMessage.class);
		RongIM.registerMessageType(CardMessage.class);
		RongIM.registerMessageType(OrderStatusMessage.class);

		// Each template receives the same onChatItemClick, so every tap on these messages goes
		// through its single dispatch.
		RongIM.registerMessageTemplate(new PreOrderMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new AskSpecialMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new OrderMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new ProjectMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new ImageMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new AskEvaluateMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new CardMessageProvider(onChatItemClick));
		RongIM.registerMessageTemplate(new OrderStatusMessageProvider(onChatItemClick));

		// The counter's own guard keeps repeated initIM calls from registering it twice.
		IMUnreadMsg.init();
	}

	/**
	 * This is a static field, so it is set when the class initialises, before initIM can pass it
	 * to the templates.
	 */
	private static OnChatItemClickCallback onChatItemClick = new OnChatItemClickCallback() {
		@Override
		public void onItemClick(View v, int position, MessageContent mc, UIMessage msg) {
			Context c = v.getContext();
			// Dispatches on the content type, and other types, such as PreOrderMessage or
			// CardMessage, do nothing on a tap. An order opens its detail by order number, and a
			// project opens the detail URL built from its id.
			if (mc instanceof AskSpecialMessage) {
				addSpecial(msg.getSenderUserId());
			} else if (mc instanceof OrderMessage) {
				OrderDetailActivity.start(c, ((OrderMessage) mc).getOrderNum());
			} else if (mc instanceof ProjectMessage) {
				String id = ((ProjectMessage) mc).getProjectId();
				ProjectDetailActivity.start(c, Urls.getProjectDetailUrl(id), id);
			} else if (mc instanceof AskEvaluateMessage) {
				// Only ryId is filled in, so EvaluateActivity receives the sender as the seller to
				// evaluate.
				SellerInfo seller = new SellerInfo();
				seller.ryId = msg.getSenderUserId();
				EvaluateActivity.start(c, seller);
			}
		}
	};

	/** 把咨询师加为专属 */
	private static void addSpecial(final String rid) {
		// Sends relationship value 1 for rid. On success it records rid through Config.addSpecial,
		// sets the cached SellerDetail's type to the same 1 if SellerMgmr holds one, and relabels
		// every button in SpecialViewMgmr. On failure the error text is toasted.
		Worker.updateRelationship("加为专属", rid, "1", new BaseHttpCallback<Boolean>() {
			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, Boolean t, String errorInfo) {
				if (isSuccess) {
					Config.addSpecial(rid);
					SellerDetail s = SellerMgmr.getSellerDetail(rid);
					if (s != null)
						s.type = "1";
					for (TextView tv : SpecialViewMgmr.tv_buttons)
						tv.setText("已为专属");
				} else {
					Toaster.toastShort(App.app, errorInfo);
				}
			}
		});
	}

	public static void initJPush() {
		JPushInterface.init(App.app);
	}

	/**
	 * A thin wrapper; the caller's callback gets the connection outcome.
	 */
	public static void connectToRongCloud(String token, RongIMClient.ConnectCallback callback) {
		RongIM.connect(token, callback);
	}
}
