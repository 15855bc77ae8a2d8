/*
 * Stand-in for RongCloud IM (io.rong.imlib), which can't be had here: connects, joins chat rooms
 * and sends messages inside this process, answering on the main thread as the SDK does.
 */
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 融云客户端。没有服务器：发出的消息按会话存在本进程内，加入聊天室时把最近的消息回放给接收监听。
 */
public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageListener sReceiveMessageListener;

    private static ReadReceiptListener sReadReceiptListener;

    /** 当前连接的用户ID，未连接为 null */
    private static String sUserId;

    /** 会话类型 + 目标ID -> 已发送的消息 */
    private static final Map<String, List<Message>> sMessages = new HashMap<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化。没有服务器，无需准备。
     */
    public static void init(Context context, String appKey) {
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * 已读回执监听。本进程内没有对方，不会回调。
     */
    public static void setReadReceiptListener(ReadReceiptListener listener) {
        sReadReceiptListener = listener;
    }

    /**
     * 消息都是本进程内的对象，无需编解码，注册不做任何事。
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass)
            throws AnnotationNotFoundException {
    }

    /**
     * 连接。空 token 回调 onTokenIncorrect；否则以 token 中 '@' 之前的部分（没有 '@' 则整个 token）作为用户ID
     * 回调 onSuccess。
     */
    public static void connect(final String token, final ConnectCallback callback) {
        post(() -> {
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
                return;
            }
            int at = token.indexOf('@');
            sUserId = at > 0 ? token.substring(0, at) : token;
            callback.onSuccess(sUserId);
        });
    }

    /**
     * Only forgets the user id, so later sends fail with NOT_CONNECTED, unlike the SDK, which
     * closes its server connection.
     */
    public void logout() {
        sUserId = null;
    }

    public void disconnect() {
        sUserId = null;
    }

    /**
     * 加入聊天室，成功后把该聊天室最近 defMessageCount 条消息交给接收监听。
     */
    public void joinChatRoom(final String chatRoomId, final int defMessageCount, final OperationCallback callback) {
        post(() -> {
            if (TextUtils.isEmpty(chatRoomId)) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
                return;
            }
            callback.onSuccess();
            List<Message> history = messagesOf(Conversation.ConversationType.CHATROOM, chatRoomId);
            int count = Math.min(Math.max(defMessageCount, 0), history.size());
            for (int i = history.size() - count; i < history.size(); i++) {
                if (sReceiveMessageListener != null) {
                    sReceiveMessageListener.onReceived(history.get(i), history.size() - 1 - i);
                }
            }
        });
    }

    /**
     * Reports success without leaving anything, unlike the SDK, which leaves the room on the
     * server. The room's stored messages stay and are replayed again on the next join.
     */
    public void quitChatRoom(final String chatRoomId, final OperationCallback callback) {
        post(() -> {
            if (TextUtils.isEmpty(chatRoomId)) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
            } else {
                callback.onSuccess();
            }
        });
    }

    /**
     * 发送消息：存入会话后依次回调 onAttached、onSuccess。
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored here, while the SDK uses them for the push
        // notification sent to offline receivers.
        post(() -> {
            ErrorCode error = checkSend(message);
            if (error != null) {
                callback.onError(message, error);
                return;
            }
            store(message);
            callback.onAttached(message);
            callback.onSuccess(message);
        });
    }

    /**
     * 发送图片消息：图片留在本地，不上传；进度直接到 100。
     */
    public void sendImageMessage(final Message message, String pushContent, String pushData,
                                 final SendImageMessageCallback callback) {
        post(() -> {
            ErrorCode error = checkSend(message);
            if (error != null) {
                callback.onError(message, error);
                return;
            }
            store(message);
            callback.onAttached(message);
            callback.onProgress(message, 100);
            callback.onSuccess(message);
        });
    }

    /**
     * 删除某会话的全部消息
     */
    public void deleteMessages(final Conversation.ConversationType type, final String targetId,
                               final ResultCallback<Boolean> callback) {
        post(() -> {
            if (TextUtils.isEmpty(targetId)) {
                callback.onError(ErrorCode.PARAMETER_ERROR);
                return;
            }
            sMessages.remove(type + ":" + targetId);
            callback.onSuccess(true);
        });
    }

    private static ErrorCode checkSend(Message message) {
        if (TextUtils.isEmpty(message.getTargetId())) {
            return ErrorCode.PARAMETER_ERROR;
        }
        return sUserId == null ? ErrorCode.NOT_CONNECTED : null;
    }

    private static void store(Message message) {
        messagesOf(message.getConversationType(), message.getTargetId()).add(message);
    }

    private static List<Message> messagesOf(Conversation.ConversationType type, String targetId) {
        String key = type + ":" + targetId;
        List<Message> list = sMessages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            sMessages.put(key, list);
        }
        return list;
    }

    /** SDK 的回调都在主线程 */
    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 错误码
     */
    public enum ErrorCode {
        /** 未连接 */
        NOT_CONNECTED(30001, "Not connected"),
        /** 参数错误，如目标ID为空 */
        PARAMETER_ERROR(33003, "Parameter error");

        private final int value;

        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * 结果回调
     */
    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * 连接回调，onSuccess 带回用户ID
     */
    public static abstract class ConnectCallback extends ResultCallback<String> {

        /** token 无效 */
        public abstract void onTokenIncorrect();
    }

    /**
     * 操作回调
     */
    public static abstract class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /**
     * 图片消息发送回调
     */
    public static abstract class SendImageMessageCallback {

        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    /**
     * 消息接收监听
     */
    public interface OnReceiveMessageListener {

        /**
         * @param left 本批次剩余未回调的消息数
         */
        boolean onReceived(Message message, int left);
    }

    /**
     * 已读回执监听
     */
    public interface ReadReceiptListener {

        void onReadReceiptReceived(Message message);

        void onMessageReceiptRequest(Conversation.ConversationType type, String targetId, String messageUId);

        void onMessageReceiptResponse(Conversation.ConversationType type, String targetId, String messageUId,
                                      HashMap<String, Long> respondUserIds);
    }
}
