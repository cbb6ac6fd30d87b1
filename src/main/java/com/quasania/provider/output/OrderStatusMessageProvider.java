/*
 * Draws an OrderStatusMessage as a card bubble with a title, an order number and a status text,
 * and passes clicks to an optional OnChatItemClickCallback. newView inflates the layout and caches
 * its three text views in a ViewHolder stored on the tag. bindView reads them back, chooses the
 * bubble side from the message direction and copies the three values from the content. The list
 * summary is fixed text, and long presses are ignored.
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
import com.quasania.message.OrderStatusMessage;

import genius.android.json.JsonUtilsUseFast;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 描述：订单状态卡片的provider类，负责显示卡片
 */
@ProviderTag(messageContent = OrderStatusMessage.class,
        showPortrait = true,
        centerInHorizontal = false,
        showProgress = false)
public class OrderStatusMessageProvider extends IContainerItemProvider.MessageProvider<OrderStatusMessage> {
    /**
     * Null with the no-arg constructor; onItemClick then only prints the content.
     */
    private OnChatItemClickCallback onChatItemClickCallback;

    public OrderStatusMessageProvider(OnChatItemClickCallback onChatItemClickCallback) {
        super();
        this.onChatItemClickCallback = onChatItemClickCallback;
    }

    public OrderStatusMessageProvider() {
        super();
    }

    class ViewHolder {
        public TextView tv_title;
        public TextView tv_orderNum;
        public TextView tv_orderStatus;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.mdd_item_orderstatus_card, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.tv_orderNum = (TextView) view.findViewById(R.id.tv_orderNum);
        viewHolder.tv_orderStatus = (TextView) view.findViewById(R.id.tv_orderStatus);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View v, int position, OrderStatusMessage content, UIMessage message) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        // Messages this side sent take the right bubble; any other direction takes the left one.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {//消息方向，自己发送的
            v.setBackgroundResource(R.drawable.bg_chat_bubble_right);
        } else {
            v.setBackgroundResource(R.drawable.bg_chat_bubble_left);
        }
        viewHolder.tv_title.setText(content.getTitle());
        viewHolder.tv_orderNum.setText(content.getOrderNum());
        // The status is shown as the raw string from the content; no mapping to a label happens
        // here.
        viewHolder.tv_orderStatus.setText(content.getOrderStatus());
    }

    @Override
    public Spannable getContentSummary(OrderStatusMessage data) {
        String str = "定单状态变更请确认";
        return new SpannableString(str);
    }

    @Override
    public void onItemClick(View view, int position, OrderStatusMessage content, UIMessage message) {
        // Logs the content as JSON to standard output on each click, before forwarding it.
        System.out.println("aaaa---点击收到的消息" + JsonUtilsUseFast.toJson(content));
        if (onChatItemClickCallback != null)
            onChatItemClickCallback.onItemClick(view, position, content, message);
    }

    @Override
    public void onItemLongClick(View view, int position, OrderStatusMessage content, UIMessage message) {

    }
}
