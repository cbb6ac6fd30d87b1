/*
 * Renders ProjectMessage chat items as a project card showing price, cover image, name and
 * description, inside a bubble whose side follows the message direction. newView inflates the card
 * and caches four child views in a tag holder, which bindView reads back and refills on every
 * bind. Unlike the order card, this card has no title label, and its price styling runs without an
 * emptiness check. Taps are logged as JSON and forwarded to the optional callback; long presses do
 * nothing.
 */
package com.quasania.buyer.chat.out;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasania.OnChatItemClickCallback;
import com.quasania.buyer.R;
import com.quasania.buyer.ui.widget.DigitsSpanRenderer;
import com.quasania.message.ProjectMessage;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.ViewMgmr;
import genius.android.json.JsonUtilsUseFast;
import genius.android.textview.awesome.AwesomeTextHandler;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(centerInHorizontal = false, messageContent = ProjectMessage.class, showPortrait = true, showProgress = false)
public class ProjectMessageProvider extends IContainerItemProvider.MessageProvider<ProjectMessage> {
	/**
	 * This is null when the no-arg constructor is used; taps are then only logged.
	 */
	private OnChatItemClickCallback onChatItemClickCallback;

	public ProjectMessageProvider() {
	}

	public ProjectMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
		this.onChatItemClickCallback = onChatItemClickCallback;
	}

	@Override
	public void bindView(View v, int position, ProjectMessage content, UIMessage message) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			v.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		} else {
			v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}
		String amount = content.getAmount();
		// For example, amount "1280" shows "￥1280", while a null amount shows "￥null".
		viewHolder.tv_amount.setText("￥" + amount);
		// This runs on every bind with no emptiness check, so whatever the amount holds, including
		// an empty or null value, is passed to addViewSpanRenderer.
		AwesomeTextHandler awesomeTextViewHandler = new AwesomeTextHandler();
		awesomeTextViewHandler.addViewSpanRenderer(amount, new DigitsSpanRenderer())
				.setView(viewHolder.tv_amount);

		// When the image is empty, paint still receives null rather than being skipped, so the
		// recycled cover view is handed to VanGogh on every bind.
		if (SB.common.isNotEmpty(content.getImage())) {
			VanGogh.paper(viewHolder.iv_cover).paint(content.getImage(), null);
		} else {
			VanGogh.paper(viewHolder.iv_cover).paint(null, null);
		}
		viewHolder.tv_name.setText(content.getSubTitle());
		ViewMgmr.setText(viewHolder.tv_desc, content.getDesc(), 40);
	}

	@Override
	public Spannable getContentSummary(ProjectMessage data) {
		// Returns the same fixed summary for every project card, whatever it contains.
		String text = "向您发送了医疗项目卡片";
		return new SpannableString(text);
	}

	@Override
	public void onItemClick(View view, int position, ProjectMessage content, UIMessage message) {
		// Logs the full content as JSON before the null check, so the log line appears even when
		// no callback is set.
		System.out.println("aaaa---点击收到的消息" + JsonUtilsUseFast.toJson(content));
		if (onChatItemClickCallback != null) {
			onChatItemClickCallback.onItemClick(view, position, content, message);
		}
	}

	@Override
	public void onItemLongClick(View view, int position, ProjectMessage content, final UIMessage message) {
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		// Only four views are looked up here because this layout is never asked for a tv_label;
		// bindView uses exactly these four.
		View view = LayoutInflater.from(context).inflate(R.layout.mdd_item_project_card, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_amount = (TextView) view.findViewById(R.id.tv_amount);
		holder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
		view.setTag(holder);
		return view;
	}

	/**
	 * 相当于ItemView--缓存
	 */
	class ViewHolder {
		TextView tv_amount;
		TextView tv_name;
		TextView tv_desc;
		ImageView iv_cover;
	}
}
