/*
 * Draws ImageMessage chat items as a single picture inside a bubble whose side follows the message
 * direction. newView inflates the layout and keeps the ImageView in a tag holder that bindView
 * reads back on each bind. bindView prefers the message's local Uri over its remote one and passes
 * the chosen address to VanGogh as a string. Taps go to the optional callback, and long presses do
 * nothing.
 */
package com.quasania.buyer.chat.out;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasania.OnChatItemClickCallback;
import com.quasania.buyer.R;

import genius.android.VanGogh;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * Function：显示图片消息
 */
@ProviderTag(messageContent = ImageMessage.class, showProgress = false, showPortrait = true, centerInHorizontal = false)
public class ImageMessageProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {
	/**
	 * This is null when the no-arg constructor is used, in which case onItemClick ignores taps.
	 */
	private OnChatItemClickCallback onChatItemClickCallback;

	public ImageMessageProvider() {
	}

	public ImageMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
		this.onChatItemClickCallback = onChatItemClickCallback;
	}

	@Override
	public void bindView(View v, int position, ImageMessage content, UIMessage message) {
		ViewHolder viewHolder = (ViewHolder) v.getTag();
		if (message.getMessageDirection() == Message.MessageDirection.SEND) {
			v.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		} else {
			v.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		}
		Uri uri = null;
		// Falls back to the remote Uri only when the local one is null. If both are null, the
		// toString call below throws a NullPointerException.
		if (null == content.getLocalUri()) {
			uri = content.getRemoteUri();
		} else {
			uri = content.getLocalUri();
		}
		System.out.println("rong--图片--" + uri);
		VanGogh.paper(viewHolder.rc_img).paint(uri.toString(), null);
	}

	@Override
	public Spannable getContentSummary(ImageMessage data) {
		// Every image message gets the same fixed summary "[图片]", whatever the image is.
		String text = "[图片]";
		return new SpannableString(text);
	}

	@Override
	public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
		if (onChatItemClickCallback != null) {
			onChatItemClickCallback.onItemClick(view, position, content, message);
		}
	}

	@Override
	public void onItemLongClick(View view, int position, ImageMessage content, final UIMessage message) {
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.mdd_msg_item_image, null);
		ViewHolder holder = new ViewHolder();
		holder.rc_img = (ImageView) view.findViewById(R.id.rc_img);
		view.setTag(holder);
		return view;
	}

	/**
	 * 相当于ItemView--缓存
	 */
	class ViewHolder {
		ImageView rc_img;
	}
}
