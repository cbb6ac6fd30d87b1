// Stand-in for RongCloud IMKit's io.rong.imkit.model.UIMessage: a message as a row of the conversation shows it.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage extends Message {
    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    private UIMessage(Message message) {
        super(message);
    }
}
