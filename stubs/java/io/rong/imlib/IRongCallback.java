/*
 * Stand-in for RongCloud IM (io.rong.imlib), which can't be had here: the send callbacks that
 * RongIMClient answers in this process.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;

/**
 * 消息发送回调
 */
public interface IRongCallback {

    /**
     * 普通消息发送回调
     */
    interface ISendMessageCallback {

        /** 消息已存入本地 */
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }

    /**
     * 媒体消息发送回调
     */
    interface ISendMediaMessageCallback extends ISendMessageCallback {

        void onProgress(Message message, int progress);

        void onCanceled(Message message);
    }
}
