/*
 * Stand-in for RongCloud IM (io.rong.message), which can't be had here: a text message content.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * 文字消息
 */
public class TextMessage extends MessageContent {

    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    @Override
    public String toString() {
        return "TextMessage{content=" + content + "}";
    }
}
