/*
 * Draws a CardMessage as a chat bubble showing a title, a cover image, a name and a shortened
 * description, and passes clicks to an optional OnChatItemClickCallback. newView inflates the card
 * layout and caches its four views in a ViewHolder on the tag. bindView reads them back, picks the
 * bubble side from the message direction and fills them from the content. The list summary is
 * fixed text, and long presses do nothing.
 */
package com.quasania.provider.output;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasania.OnChatItemClickCallback;
import com.quasania.message.CardMessage;

import genius.android.VanGogh;
import genius.android.json.JsonUtilsUseFast;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 描述：显示卡片消息的provider
 */
@ProviderTag(messageContent = CardMessage.class,
        showPortrait = true,
        centerInHorizontal = false,
        showProgress = false)
public class CardMessageProvider extends IContainerItemProvider.MessageProvider<CardMessage> {
    /**
     * Stays null with the no-arg constructor; onItemClick checks it, so clicks are then only
     * printed.
     */
    private OnChatItemClickCallback onChatItemClickCallback;

    public CardMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
        super();
        this.onChatItemClickCallback = onChatItemClickCallback;
    }

    public CardMessageProvider() {
        super();
    }

    class ViewHolder {
        public ImageView iv_cover;
        public TextView tv_label;
        public TextView tv_name;
        public TextView tv_desc;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.mdd_item_card, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_label = (TextView) view.findViewById(R.id.tv_label);
        viewHolder.tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        viewHolder.iv_cover = (ImageView) view.findViewById(R.id.iv_cover);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, CardMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            v.setBackgroundResource(R.drawable.bg_chat_bubble_right);
        } else {
            v.setBackgroundResource(R.drawable.bg_chat_bubble_left);
        }
        viewHolder.tv_label.setText(content.getMainTitle());
        try {
            // An image failure is caught and printed here, so the name and description below are
            // still set.
            VanGogh.paper(viewHolder.iv_cover).paint(content.getImage(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewHolder.tv_name.setText(content.getSubTitle());
        // Expects a non-null description. Text longer than 40 characters is cut to its first 40
        // plus "...", so a 50-character text shows as 43 characters, while exactly 40 is kept
        // whole.
        String desc = content.getDesc();
        if (desc.length() > 40) {
            desc = desc.substring(0, 40) + "...";
        }
        viewHolder.tv_desc.setText(desc);
    }

    @Override
    public Spannable getContentSummary(CardMessage data) {
        String str = "向您发来消息卡片";
        return new SpannableString(str);
    }

    @Override
    public void onItemClick(View view, int position, CardMessage content, UIMessage message) {
        // Prints the whole content as JSON to standard output on every click, before the callback
        // runs.
        System.out.println("aaaa---点击收到的消息" + JsonUtilsUseFast.toJson(content));
        if (onChatItemClickCallback != null)
            onChatItemClickCallback.onItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, CardMessage content, UIMessage message) {

    }
}
