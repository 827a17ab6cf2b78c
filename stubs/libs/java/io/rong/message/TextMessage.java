// Stand-in for RongCloud IMLib's TextMessage (io.rong.message), an IM service that is not served here.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * A text message body.
 */
public class TextMessage extends MessageContent {
    private String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "TextMessage{content=" + content + "}";
    }
}
