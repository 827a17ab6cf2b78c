// Stand-in for RongCloud IMLib's PushNotificationMessage (io.rong.notification), an IM service not served here.
package io.rong.notification;

import io.rong.imlib.model.MessageContent;

/**
 * A message that arrived as a push while the app was not connected.
 */
public class PushNotificationMessage {
    private final MessageContent content;

    public PushNotificationMessage(MessageContent content) {
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }
}
