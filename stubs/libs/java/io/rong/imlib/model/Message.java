// Stand-in for RongCloud IMLib's Message (io.rong.imlib.model), an IM service that is not served here.
package io.rong.imlib.model;

/**
 * A message of a conversation.
 */
public class Message {
    private String targetId;
    private MessageContent content;
    private String senderUserId;

    private Message() {
    }

    /**
     * A new message for the conversation of the given type with {@code targetId}; its sender is not set yet.
     */
    public static Message obtain(String targetId, Conversation.ConversationType conversationType,
                                 MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public MessageContent getContent() {
        return content;
    }

    /**
     * @return the sender's user id, or null for a message that was not sent
     */
    public String getSenderUserId() {
        return senderUserId;
    }
}
