/*
 * Static wrapper around the RongIM client for one chat room and one private conversation at a
 * time. init registers the receive listener, connect logs in with a token, and setSendUser,
 * setReplyUser and joinChatRoom fill the shared static state that every send and receive depends
 * on. Incoming messages and send results become android.os.Message events whose what is one of the
 * MSG_ constants, posted to every registered Handler. Private sends need both users set first: a
 * missing sendUser raises RuntimeException, a missing replyUser a NullPointerException.
 */
package cn.calsaza.nativeui.helper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class HNMsgKit {
    private static final String TAG = "HNMsgKit";

    /**
     * Set by joinChatRoom or setCurrentRoomId. The receive listener drops chat-room messages from
     * any other room, and quitChatRoom and sendRoomMessage use it as their target. quitChatRoom
     * does not clear it.
     */
    private static String currentRoomId;//当前所在聊天室ID

    /**
     * sendUser is the local user attached to outgoing content; replyUser is the peer of the
     * private conversation, used both as the send target and as the filter for incoming private
     * messages.
     */
    private static UserInfo sendUser, replyUser;

    /**
     * Event codes are delivered as Message.what. Send-success events carry the sent content as
     * obj, MSG_SEND_ERROR carries the error text as a String, and arrival events carry the
     * received MessageContent.
     */
    public static final int MSG_ROOM_ARRIVED = 0;//收到聊天室消息

    public static final int MSG_ROOM_SENT = 1;//聊天室消息发送完成

    public static final int MSG_SEND_ERROR = -1;//消息发送失败

    public static final int MSG_SEND_TEXT = 11;//文本消息发送成功

    public static final int MSG_SEND_IMAGE = 12;//图片消息发送成功

    public static final int MSG_SEND_VOICE = 13;//语音消息发送成功

    public static final int MSG_REPLY_TEXT = 21;//收到文字消息

    public static final int MSG_REPLY_IMAGE = 22;//收到图片消息

    public static final int MSG_REPLY_VOICE = 23;//收到语音消息

    /**
     * Events reach each Handler through sendMessage, so they are handled on that Handler's own
     * looper thread, not inside the RongIM callback.
     */
    private static ArrayList<Handler> eventHandlerList = new ArrayList<>();//事件处理器


    /**
     * 初始化
     * @param context 上下文
     * @param appKey 键值
     */
    public static void init(Context context, String appKey) {
        // Both listeners are static instances, so calling init again re-registers the same
        // objects.
        RongIMClient.init(context, appKey);
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
        RongIMClient.setReadReceiptListener(readReceiptListener);
    }

    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            String targetId = message.getTargetId();
            Conversation.ConversationType conversationType = message.getConversationType();
            MessageContent content = message.getContent();
            if(Conversation.ConversationType.CHATROOM.equals(conversationType)){//聊天室消息
                // A room message is reported only if it comes from the stored room. For example,
                // with currentRoomId "A", a message whose targetId is "B" is dropped, and nothing
                // is reported before any room id is set.
                if(currentRoomId != null && currentRoomId.equals(targetId))handleEvent(MSG_ROOM_ARRIVED,content);//只处理当前所在聊天室的消息事件
                return false;
            }
            if (Conversation.ConversationType.PRIVATE.equals(conversationType)) {//单聊
                // Private messages from anyone other than replyUser are dropped without an event,
                // as is every private message received before setReplyUser.
                if(replyUser == null || !replyUser.getUserId().equals(targetId))return false;
                Logger.i(TAG + ", 收到单聊消息：" + message.getContent() + "  targetId="+targetId+"  replyUserId="+replyUser.getUserId());
                // Only text, image and voice content produce events; other content types,
                // including custom registered ones, are logged and then dropped.
                if(content instanceof TextMessage){//文本消息
                    handleEvent(MSG_REPLY_TEXT, content);
                }else if(content instanceof ImageMessage){//图片消息
                    handleEvent(MSG_REPLY_IMAGE, content);
                }else if(content instanceof VoiceMessage){//语音消息
                    handleEvent(MSG_REPLY_VOICE, content);
                }
                return false;
            }
            return false;
        }
    };

    /**
     * All three receipt callbacks are empty, so read receipts produce no event.
     */
    private static RongIMClient.ReadReceiptListener readReceiptListener = new RongIMClient.ReadReceiptListener() {
        @Override
        public void onReadReceiptReceived(Message message) {

        }

        @Override
        public void onMessageReceiptRequest(Conversation.ConversationType conversationType, String targetId, String messageUId) {

        }

        @Override
        public void onMessageReceiptResponse(Conversation.ConversationType conversationType, String targetId, String messageUId, HashMap<String, Long> respondUserIds) {

        }
    };

    /**
     * 连接融云服务器
     * @param token
     * @param callback
     */
    public static void connect(String token,  RongIMClient.ConnectCallback callback){
        RongIMClient.connect(token,callback);
    }

    public static void logout(){
        RongIMClient.getInstance().logout();
    }

    /**
     * 断开融云连接
     */
    public static void disconnect(){
        RongIMClient.getInstance().disconnect();
    }

    /**
     * 清空所有聊天记录
     * @param callback
     */
    public static void deleteAllPrivateMsg(@NonNull RongIMClient.ResultCallback callback){
        // Deletes only the private conversation with the current replyUser; replyUser must be set
        // first or this throws NullPointerException.
        RongIMClient.getInstance().deleteMessages(Conversation.ConversationType.PRIVATE, replyUser.getUserId(), callback);
    }

    /**
     * 注册自定义消息类型
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        // If the class lacks the required annotation, the exception is only printed, so the caller
        // gets no error and the type stays unregistered.
        try {
            RongIMClient.registerMessageType(messageContentClass);
        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入聊天室
     *
     * @param roomId             聊天室ID
     * @param defMessageCount    进入聊天室时获取消息数目
     * @param joinChatRoomCallback
     */
    public static void joinChatRoom(String roomId, int defMessageCount,  RongIMClient.OperationCallback joinChatRoomCallback) {
        // The room id is stored before the join call, so incoming room messages are matched
        // against it even if the join then fails.
        currentRoomId = roomId;
        RongIMClient.getInstance().joinChatRoom(currentRoomId, defMessageCount,joinChatRoomCallback);
    }

    /**
     * 退出当前聊天室
     */
    public static void quitChatRoom( RongIMClient.OperationCallback quitChatRoomCallback) {
        // The stored id stays in place afterwards, so the receive filter keeps matching that room
        // until another id is set.
        RongIMClient.getInstance().quitChatRoom(currentRoomId, quitChatRoomCallback);
    }

    /**
     * 聊天室内消息发送
     * @param msgContent
     */
    public static void sendRoomMessage(final MessageContent msgContent) {
        if (sendUser == null)
            throw new RuntimeException("currentUser should not be null.");

        // The sender's UserInfo is attached to the content itself before the content is wrapped
        // into a chat-room Message.
        msgContent.setUserInfo(sendUser);
        Message message = Message.obtain(currentRoomId, Conversation.ConversationType.CHATROOM, msgContent);
        // Room messages are sent without push data, whereas the private sends below pass
        // getPushData().
        RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onProgress(Message message, int i) {
                Logger.i(TAG + ", sendRoomMessage onProgress");
            }

            @Override
            public void onCanceled(Message message) {
                Logger.i(TAG + ", sendRoomMessage onCanceled");
            }

            @Override
            public void onAttached(Message message) {
                Logger.i(TAG + ", sendRoomMessage onAttached");
            }

            @Override
            public void onSuccess(Message message) {
                Logger.i(TAG + ", 发送聊天室消息：" + msgContent.toString());
                // Posts the original content object, not the callback's Message, so handlers see
                // exactly what the caller passed in.
                handleEvent(MSG_ROOM_SENT, msgContent);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + ", 聊天室发送失败，errMsg=" + errorCode.getMessage() + "  errCode=" + errorCode.getValue());
                // Posts only the error text; the error code value appears only in the log.
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });
    }

    /**
     * 单聊文字消息发送
     *
     * @param content
     */
    public static void sendText(String content) {
        if (sendUser == null)
            throw new RuntimeException("mSendUser should not be null.");

        // Unlike the image and voice paths, the text content gets no setUserInfo, so it carries no
        // sender UserInfo.
        final TextMessage textMessage = TextMessage.obtain(content);
        final Message message = Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, textMessage);
        // getPushData runs before sending and dereferences both users, so replyUser must be set as
        // well as sendUser.
        RongIMClient.getInstance().sendMessage(message, null, getPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.i(TAG + ", onAttach");
            }

            @Override
            public void onSuccess(Message message) {
                handleEvent(MSG_SEND_TEXT, textMessage);
                Logger.i(TAG + ", onSuccess");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + "，文字消息发送失败 errCode=" + errorCode.getValue() + "  errMsg=" + errorCode.getMessage());
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });
    }

    /**
     * 发送静态图片
     *
     * @param originUrl
     * @param thumbUrl
     */
    public static void sendImage(String originUrl, String thumbUrl) {
        if (sendUser == null)
            throw new RuntimeException("mSendUser should not be null.");

        //创建图片消息。 第一个参数：缩略图；第二个参数：大图；第三个参数：是否是原图
        ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + thumbUrl), Uri.parse("file://" + originUrl), false);
        imageMessage.setUserInfo(sendUser);
        Message message = Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, imageMessage);
        // Uses the image-specific send. Success posts the content taken from the returned Message
        // rather than the local imageMessage.
        RongIMClient.getInstance().sendImageMessage(message, null,getPushData(), new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(Message message) {
                Logger.i(TAG + "img onAttached");
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                Logger.i(TAG + ", img onError  errCode=" + errorCode.getValue() + "  errMsg=" + errorCode.getMessage());
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }

            @Override
            public void onSuccess(Message message) {
                Logger.i(TAG + "onSuccess");
                handleEvent(MSG_SEND_IMAGE, message.getContent());
            }

            @Override
            public void onProgress(Message message, int i) {
                Logger.i(TAG + ", onProgress");
            }
        });
    }


    /**
     * 发送语音消息
     *
     * @param uri
     * @param duration
     */
    public static void sendVoice(String uri, final int duration) {
        if (sendUser == null)
            throw new RuntimeException("mSendUser should not be null.");
        // uri is a plain file path; wrapping it in File lets Uri.fromFile build a file URI.
        // duration is passed through unchanged.
        final VoiceMessage voiceMessage = VoiceMessage.obtain(Uri.fromFile(new File(uri)), duration);
        voiceMessage.setUserInfo(sendUser);
        Message message = Message.obtain(replyUser.getUserId(), Conversation.ConversationType.PRIVATE, voiceMessage);
        // Voice goes through the generic sendMessage, and its callbacks log nothing; only success
        // and error become events.
        RongIMClient.getInstance().sendMessage(message, null, getPushData(), new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                handleEvent(MSG_SEND_VOICE, voiceMessage);
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                handleEvent(MSG_SEND_ERROR, errorCode.getMessage());
            }
        });
    }

    /**
     * 设置发送者用户信息
     */
    public static void setSendUser(UserInfo sendUser) {
        HNMsgKit.sendUser = sendUser;
    }

    /**
     * 设置聊天对象用户信息
     */
    public static void setReplyUser(UserInfo replyUser) {
        HNMsgKit.replyUser = replyUser;
    }

    /**
     * 设置当前房间号
     * @param roomId
     */
    public static void setCurrentRoomId(String roomId){
        HNMsgKit.currentRoomId = roomId;
    }

    /**
     * 获取发送方用户信息
     */
    public static UserInfo getSendUser() {
        return sendUser;
    }

    /**
     * 获取接收方用户信息
     */
    public static UserInfo getReplyUser() {
        return replyUser;
    }

    public static String getCurrentRoomId(){
        return currentRoomId;
    }

    /**
     * 添加消息事件通知接收器
     *
     * @param handler
     */
    public static void addEventHandler(Handler handler) {
        // The contains check compares with equals, so registering the same handler twice still
        // delivers each event to it only once.
        if (!eventHandlerList.contains(handler))
            eventHandlerList.add(handler);
    }

    /**
     * 删除消息事件通知接收器
     *
     * @param handler
     */
    public static void removeEventHandler(Handler handler) {
        // Removing a handler that was never added leaves the list unchanged.
        eventHandlerList.remove(handler);
    }

    /**
     * A fresh android.os.Message is obtained for each handler, because one Message can be queued
     * on only one Handler. With no handlers registered, the event is simply discarded.
     */
    private static void handleEvent(int what, Object obj) {
        for (Handler handler : eventHandlerList) {
            android.os.Message message = android.os.Message.obtain();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Builds the push payload, for example
     * {"sendUser":{"id":..,"name":..,"portraitUrl":..},"replyUser":{...}}. Both users must be
     * non-null or this throws NullPointerException; a user without a portrait gets an empty URL.
     */
    private static String getPushData() {
        JSONObject senderJson = new JSONObject();
        senderJson.put("id", sendUser.getUserId());
        senderJson.put("name", sendUser.getName());
        senderJson.put("portraitUrl", sendUser.getPortraitUri() == null ? "" : sendUser.getPortraitUri().toString());

        JSONObject replierJson = new JSONObject();
        replierJson.put("id", replyUser.getUserId());
        replierJson.put("name", replyUser.getName());
        replierJson.put("portraitUrl", replyUser.getPortraitUri() == null ? "" : replyUser.getPortraitUri().toString());

        JSONObject rootJson = new JSONObject();
        rootJson.put("sendUser", senderJson);
        rootJson.put("replyUser", replierJson);
        return rootJson.toJSONString();
    }
}
