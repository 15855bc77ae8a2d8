/*
 * Stand-in for RongCloud IM (io.rong.message), which can't be had here: a voice message content
 * holding the audio file URI and its duration.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 语音消息
 */
public class VoiceMessage extends MessageContent {

    private Uri uri;

    private int duration;

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    @Override
    public String toString() {
        return "VoiceMessage{uri=" + uri + ", duration=" + duration + "}";
    }
}
