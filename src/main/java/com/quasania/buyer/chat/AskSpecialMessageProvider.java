/*
 * Renders AskSpecialMessage chat items as a bubble holding one button whose label says whether the
 * sender is already exclusive ("已为专属") or can be added ("加为专属"). newView inflates the layout and
 * stores a ViewHolder in the view's tag, which bindView reads back, so a view must come from
 * newView before it is bound. bindView looks up the sender through SellerMgmr, chooses the label,
 * and registers the button in the shared SpecialViewMgmr.tv_buttons collection. Both button taps
 * and whole-item taps are routed to the optional callback.
 */
package com.quasania.buyer.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.IMKit;
import com.quasania.OnChatItemClickCallback;
import com.quasania.Toaster;
import com.quasania.buyer.R;
import com.quasania.buyer.SellerMgmr;
import com.quasania.buyer.SpecialViewMgmr;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.message.AskSpecialMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * Binds this provider to AskSpecialMessage content, with the portrait shown, no progress indicator
 * and no horizontal centering.
 */
@ProviderTag(messageContent = AskSpecialMessage.class, showProgress = false, showPortrait = true, centerInHorizontal = false)
public class AskSpecialMessageProvider extends IContainerItemProvider.MessageProvider<AskSpecialMessage> {
	/**
	 * This is null when the no-arg constructor is used; every click path checks it, so taps are
	 * then ignored.
	 */
	private OnChatItemClickCallback onChatItemClickCallback;

	public AskSpecialMessageProvider() {
	}

	public AskSpecialMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
		this.onChatItemClickCallback = onChatItemClickCallback;
	}

	@Override
	public void bindView(final View v, final int position, final AskSpecialMessage content, final UIMessage message) {
		// Relies on the ViewHolder tag set in newView; a view inflated elsewhere has no such tag
		// and fails here.
		final ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
		}
		// Each bind installs a new listener that captures this bind's position, content and
		// message, so a recycled view reports the current item rather than an old one.
		viewHolder.tv_add_special.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (onChatItemClickCallback != null) {
					onChatItemClickCallback.onItemClick(viewHolder.tv_add_special, position, content, message);
				}
			}
		});
		// This runs on every bind, placing the button in the static SpecialViewMgmr.tv_buttons
		// where code outside this class can reach it.
		SpecialViewMgmr.tv_buttons.add(viewHolder.tv_add_special);
		try {
			// Label choice: a detail whose type is "1" gets "已为专属". A null detail, any other type,
			// or any exception (a null type, for example, makes equals throw) gets "加为专属".
			SellerDetail s = SellerMgmr.getSellerDetail(message.getSenderUserId());
			if (s != null) {
				if (s.type.equals("1")) {
					viewHolder.tv_add_special.setText("已为专属");
				} else {
					viewHolder.tv_add_special.setText("加为专属");
				}
			} else {
				viewHolder.tv_add_special.setText("加为专属");
			}
		} catch (Exception e) {
			e.printStackTrace();
			viewHolder.tv_add_special.setText("加为专属");
		}

		// Sent messages get the right-hand bubble and received ones the left; this is set on every
		// bind because the view may be recycled.
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			v.setBackgroundResource(R.drawable.bg_chat_bubble_right);
		} else {
			v.setBackgroundResource(R.drawable.bg_chat_bubble_left);
		}
	}

	@Override
	public Spannable getContentSummary(AskSpecialMessage data) {
		// Returns the same fixed invitation text for every message, whatever the content holds.
		return new SpannableString("邀请您成为我的专属用户");
	}

	@Override
	public void onItemClick(View view, int position, AskSpecialMessage content, UIMessage message) {
		if (onChatItemClickCallback != null) {
			onChatItemClickCallback.onItemClick(view, position, content, message);
		}
	}

	@Override
	public void onItemLongClick(View view, int position, AskSpecialMessage content, UIMessage message) {
		// A long press only shows a short toast through the shared IMKit.context; no callback is
		// invoked.
		Toaster.toastShort(IMKit.context, "点击-加我");
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.mdd_item_ask_special, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.tv_add_special = (TextView) view.findViewById(R.id.tv_add_special);

		view.setTag(viewHolder);

		return view;
	}

	class ViewHolder {
		TextView tv_add_special;
	}
}
