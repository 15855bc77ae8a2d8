/*
 * Stand-in for RongCloud IM (io.rong.message), which can't be had here: an image message content
 * holding the thumbnail and image URIs.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * 图片消息
 */
public class ImageMessage extends MessageContent {

    private Uri thumUri;

    private Uri localUri;

    private boolean isFull;

    /**
     * @param thumUri  缩略图
     * @param localUri 大图
     * @param isFull   是否原图
     */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.isFull = isFull;
        return message;
    }

    @Override
    public String toString() {
        return "ImageMessage{thumUri=" + thumUri + ", localUri=" + localUri + ", isFull=" + isFull + "}";
    }
}
