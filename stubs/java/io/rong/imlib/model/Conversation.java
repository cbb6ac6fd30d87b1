// Stand-in for RongCloud IMLib's io.rong.imlib.model.Conversation: only the private (one-to-one) conversation type.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType {
        PRIVATE
    }
}
