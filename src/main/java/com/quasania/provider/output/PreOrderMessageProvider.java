/*
 * Renders every PreOrderMessage with a one-line notification layout that shows the same fixed text
 * whatever the message's fields, and forwards clicks to an optional OnChatItemClickCallback.
 * newView inflates the layout and keeps its text view in a ViewHolder on the tag. bindView sets
 * the label, and the list summary is also a fixed string.
 */
package com.quasania.provider.output;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.OnChatItemClickCallback;
import com.quasania.message.PreOrderMessage;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 描述：抢单消息的provider，内容没有卡片，只有文本
 */
@ProviderTag(messageContent = PreOrderMessage.class)
public class PreOrderMessageProvider extends IContainerItemProvider.MessageProvider<PreOrderMessage> {
    /**
     * Null when built with the no-arg constructor, in which case clicks do nothing.
     */
    private OnChatItemClickCallback onChatItemClickCallback;

    public PreOrderMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
        super();
        this.onChatItemClickCallback = onChatItemClickCallback;
    }

    public PreOrderMessageProvider() {
        super();
    }

    class ViewHolder {
        TextView contentTextView;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Reuses the kit's information-notification layout, whose rc_msg text view receives the
        // label.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View v, int position, PreOrderMessage content, UIMessage message) {
        ViewHolder tag = (ViewHolder) v.getTag();

        TextView contentTextView = (TextView) v.findViewById(R.id.rc_msg);
        contentTextView.setText("自定义消息：抢单消息");
    }

    @Override
    public Spannable getContentSummary(PreOrderMessage data) {
        String str = "【抢单消息】";
        return new SpannableString(str);
    }

    @Override
    public void onItemClick(View view, int position, PreOrderMessage content, UIMessage message) {
        // Clicks pass the full PreOrderMessage to the callback, even though the row itself shows
        // none of its fields.
        if (onChatItemClickCallback != null)
            onChatItemClickCallback.onItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, PreOrderMessage content, UIMessage message) {

    }
}
