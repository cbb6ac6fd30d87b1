/*
 * Callback for a click on a chat item, with view, position, content and message.
 */
package com.quasania;

import android.view.View;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public interface OnChatItemClickCallback {

  void onItemClick(View v, int position, MessageContent mc, UIMessage msg);
}
