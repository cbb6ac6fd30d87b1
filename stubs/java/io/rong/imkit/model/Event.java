// Stand-in for RongCloud IMKit's io.rong.imkit.model.Event: the events the kit posts on RongContext's EventBus.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class Event {
    public static class OnReceiveMessageEvent {
        private final Message message;

        public OnReceiveMessageEvent(Message message) {
            this.message = message;
        }

        public Message getMessage() {
            return message;
        }
    }
}
