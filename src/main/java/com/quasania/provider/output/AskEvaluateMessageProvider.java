/*
 * Draws an AskEvaluateMessage as a chat bubble with a label and an evaluate text, and forwards
 * clicks to an optional OnChatItemClickCallback. newView inflates the layout and stores its views
 * in a ViewHolder on the view's tag. bindView reads that tag back, so it expects views made by
 * newView. The list summary is the same fixed text for every message.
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
import com.quasania.message.AskEvaluateMessage;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 描述：显示评价的provider
 */
@ProviderTag(messageContent = AskEvaluateMessage.class)
public class AskEvaluateMessageProvider extends IContainerItemProvider.MessageProvider<AskEvaluateMessage> {
    /**
     * Null when the no-arg constructor is used; every use checks for null, so clicks are then
     * ignored.
     */
    private OnChatItemClickCallback onChatItemClickCallback;

    public AskEvaluateMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
        super();
        this.onChatItemClickCallback = onChatItemClickCallback;
    }

    public AskEvaluateMessageProvider() {
        super();
    }

    class ViewHolder {
        public TextView tv_label;
        public TextView tv_evaluate;
        public View container;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.mdd_item_evaluate, null);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_label = (TextView) view.findViewById(R.id.tv_label);
        viewHolder.tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        view.setTag(viewHolder);
        System.out.println("评价--newView");
        return view;
    }

    @Override
    public void bindView(final View v, final int position, final AskEvaluateMessage content, final UIMessage message) {
        final ViewHolder viewHolder = (ViewHolder) v.getTag();

        // A new listener is set on every bind, so a reused view reports this row's position,
        // content and message rather than the ones it was first bound to.
        viewHolder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChatItemClickCallback != null)
                    onChatItemClickCallback.onItemClick(viewHolder.tv_evaluate, position, content, message);
            }
        });
        // Messages this side sent get the right-hand bubble; any other direction gets the
        // left-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            v.setBackgroundResource(R.drawable.bg_chat_bubble_right);
        } else {
            v.setBackgroundResource(R.drawable.bg_chat_bubble_left);
        }
    }

    @Override
    public Spannable getContentSummary(AskEvaluateMessage data) {
        return new SpannableString("邀请您对本次服务进行评价");
    }

    @Override
    public void onItemClick(View view, final int position, final AskEvaluateMessage content, final UIMessage message) {
        // A click on the whole item and a click on the evaluate text reach the same callback; only
        // the view argument differs.
        if (onChatItemClickCallback != null)
            onChatItemClickCallback.onItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, AskEvaluateMessage content, UIMessage message) {

    }
}
