/*
 * Static IM facade over KumanIMClient. Session values set through the setters are read at the
 * moment of each call, and every outcome reaches pages as a Message on each registered Handler.
 * connect installs the two receive listeners before connecting. A successful private send builds a
 * local message from the sent arguments and the upload result and posts it with an 11 to 17 code,
 * and any failed send posts -1 with the error text. Incoming private messages are posted only when
 * their sender equals the current target, while chat room text is posted unfiltered.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.os.Handler;
import android.os.Message;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.resp.PrivateFileUploadResp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;

/**
 * 页面使用的 IM 入口：保存当前会话的发送方、接收方和聊天室，通过 {@link KumanIMClient} 连接和发送，
 * 并把结果以 Message 投递给注册的 Handler。
 * <p>
 * msg.what：-1 发送失败；0 收到聊天室文本（LiveTextMsg）；1 聊天室消息发送成功；100 已加入聊天室，
 * 可拉取历史；11~17 自己发出的私聊消息（文本、图片、语音、视频、申请、位置、名片）；
 * 21~28 收到的当前会话对象发来的私聊消息（同上顺序，28 为链接）。
 */
public final class KumanMsgKit {

    /**
     * These codes are private, so handlers compare msg.what against the literal numbers listed in
     * the class comment; changing a value here means changing every handler that reads it.
     */
    private static final int MSG_SEND_FAIL = -1;
    private static final int MSG_ROOM_TEXT = 0;
    private static final int MSG_ROOM_SENT = 1;
    private static final int MSG_ROOM_JOINED = 100;

    private static final int MSG_SENT_TEXT = 11;
    private static final int MSG_SENT_IMAGE = 12;
    private static final int MSG_SENT_AUDIO = 13;
    private static final int MSG_SENT_VIDEO = 14;
    private static final int MSG_SENT_LOCATION = 16;
    private static final int MSG_SENT_REC_FRIEND = 17;

    private static final int MSG_RECEIVED_TEXT = 21;
    private static final int MSG_RECEIVED_IMAGE = 22;
    private static final int MSG_RECEIVED_AUDIO = 23;
    private static final int MSG_RECEIVED_VIDEO = 24;
    private static final int MSG_RECEIVED_APPLY = 25;
    private static final int MSG_RECEIVED_LOCATION = 26;
    private static final int MSG_RECEIVED_REC_FRIEND = 27;
    private static final int MSG_RECEIVED_LINK = 28;

    /**
     * CopyOnWriteArrayList lets post iterate over a snapshot while handlers are added or removed
     * from other threads, with no ConcurrentModificationException.
     */
    private static final List<Handler> sHandlers = new CopyOnWriteArrayList<>();

    /**
     * Null until set; each send reads them when called, so changing the target affects only later
     * sends and the filtering of messages that arrive afterwards.
     */
    private static String sSendId;
    private static String sSendToken;
    private static String sTargetId;
    private static String sTargetToken;
    private static String sCurrentRoomId;

    private KumanMsgKit() {
    }

    /**
     * Handler equality is identity, so the check only blocks registering the same instance twice,
     * which would deliver every message to it twice.
     */
    public static void addEventHandler(Handler handler) {
        if (!sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    /**
     * The static list holds handlers strongly, so a page must remove its handler, or it keeps
     * receiving messages and stays reachable.
     */
    public static void removeEventHandler(Handler handler) {
        sHandlers.remove(handler);
    }

    /**
     * 把消息投递给所有已注册的 Handler
     */
    private static void post(int what, Object obj) {
        for (Handler handler : sHandlers) {
            // Each handler gets its own Message, but all of them share the same obj instance.
            // sendToTarget queues the Message on the handler's looper, so handleMessage runs there
            // rather than on the thread that received the result.
            Message.obtain(handler, what, obj).sendToTarget();
        }
    }

    /**
     * 收到的私聊消息只投递给当前会话：发送方不是会话对象（setTargetId）时丢弃
     */
    private static void postFromTarget(int what, String sendId, Object obj) {
        // E.g. with target 42, a message from 42 is posted and one from 7 is dropped. While
        // sTargetId is null every message is dropped, since equals(null) is false.
        if (sendId != null && sendId.equals(sTargetId)) {
            post(what, obj);
        }
    }

    public static void setSendId(String sendId) {
        sSendId = sendId;
    }

    public static void setSendToken(String sendToken) {
        sSendToken = sendToken;
    }

    /**
     * Serves both as the send address and as the filter for incoming private messages.
     */
    public static void setTargetId(String targetId) {
        sTargetId = targetId;
    }

    public static void setTargetToken(String targetToken) {
        sTargetToken = targetToken;
    }

    public static void setCurrentRoomId(String roomId) {
        sCurrentRoomId = roomId;
    }

    /**
     * 注册接收监听后连接 IM 服务器；监听在建立连接时交给 socket，所以必须先设置。
     */
    public static void connect(String serverUrl, String token, String accessId, KumanIMClient.OnConnectListener listener) {
        KumanIMClient.setOnReceiveChatRoomMsgListener(sLiveMsgListener);
        KumanIMClient.setReceivePrivateMsgListener(sPrivateMsgListener);
        KumanIMClient client = KumanIMClient.getInstance();
        client.config(serverUrl, token, accessId);
        client.connect(listener);
    }

    public static void disconnect(KumanIMClient.StatusListener listener) {
        KumanIMClient.getInstance().disconnect(listener);
    }

    public static void logout() {
        KumanIMClient.getInstance().logout();
    }

    //=================聊天室=========================

    /**
     * 加入成功后通知 Handler 拉取聊天室历史消息
     */
    public static void joinChatRoom(String roomId, KumanIMClient.StatusListener listener) {
        // roomId is not stored here; sendRoomMessage and requestRoomMsgList use sCurrentRoomId, so
        // setCurrentRoomId must be called as well.
        KumanIMClient.getInstance().joinChatRoom(sSendId, sSendToken, roomId, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object data) {
                // Posted before the caller's listener runs, and sent to every registered handler,
                // not only the joining page.
                post(MSG_ROOM_JOINED, null);
                if (listener != null) {
                    listener.onSuccess(data);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A join failure goes only to the listener, not to the handlers, so with a null
                // listener it is not reported at all.
                if (listener != null) {
                    listener.onFail(errCode, errMsg);
                }
            }
        });
    }

    public static void quitChatRoom() {
        KumanIMClient.getInstance().quitChatRoom();
    }

    /**
     * 发送到当前聊天室；消息本身由服务端推回，这里只通知发送结果。
     */
    public static void sendRoomMessage(KumanMessage message) {
        // The room id is read when sending starts, so a message sent before setCurrentRoomId goes
        // out with a null room.
        KumanIMClient.getInstance().sendRoomMsg(sCurrentRoomId, message, new KumanIMClient.StatusListener() {
            @Override
            public void onSuccess(Object data) {
                // The posted obj is the caller's message object itself, so handlers see any later
                // changes the caller makes to it.
                post(MSG_ROOM_SENT, message);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Room failures use the same -1 code as private failures, so handlers cannot tell
                // the two apart.
                post(MSG_SEND_FAIL, errMsg);
            }
        });
    }

    /**
     * 拉取当前聊天室的历史消息，page 从 1 开始。聊天室编号作为 userid 参数发出，与服务端读取一致。
     */
    public static void requestRoomMsgList(int page, HNCallback<List<KumanMessage>, HNError> callback) {
        // Results go to the callback, not to the registered handlers.
        KumanIMClient.getInstance().requestRoomHistoryMsg(page, sCurrentRoomId, "", callback);
    }

    //=================私聊=========================

    public static void sendText(String content) {
        KumanIMClient.getInstance().sendPrivateTextMsg(content, sSendId, sSendToken, sTargetId, sTargetToken,
                new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The echoed message is built locally with only its content set, not taken
                        // from the server.
                        PrivateTextMsg msg = new PrivateTextMsg();
                        msg.setContent(content);
                        post(MSG_SENT_TEXT, msg);
                    }
                });
    }

    /**
     * 成功时 data 为上传后的图片地址
     */
    public static void sendImage(String path) {
        KumanIMClient.getInstance().sendPrivateImageMsg(path, sSendId, sSendToken, sTargetId, sTargetToken,
                new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        FileContent content = new FileContent();
                        // Relies on the client reporting the uploaded image address as a String
                        // here; any other type throws ClassCastException in this callback.
                        content.setUrl((String) data);
                        PrivateImageMsg msg = new PrivateImageMsg();
                        msg.setContent(content);
                        post(MSG_SENT_IMAGE, msg);
                    }
                });
    }

    /**
     * 成功时 data 为上传后的语音地址
     */
    public static void sendVoice(String path, int duration) {
        KumanIMClient.getInstance().sendPrivateAudioMsg(path, duration, sSendId, sSendToken, sTargetId, sTargetToken,
                new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        FileContent content = new FileContent();
                        content.setAudioUrl((String) data);
                        // The echoed duration is the caller's argument, not a value returned by
                        // the server.
                        content.setAudioTime(duration);
                        PrivateAudioMsg msg = new PrivateAudioMsg();
                        msg.setContent(content);
                        post(MSG_SENT_AUDIO, msg);
                    }
                });
    }

    /**
     * 成功时 data 为上传结果；与服务端一致，视频地址取 turl，时长放在 audioTime
     */
    public static void sendVideo(String path, int duration) {
        KumanIMClient.getInstance().sendPrivateVideoMsg(path, duration, sSendId, sSendToken, sTargetId, sTargetToken,
                new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // Unlike image and voice, video success data is the whole upload response,
                        // which supplies both the address and the poster.
                        PrivateFileUploadResp resp = (PrivateFileUploadResp) data;
                        FileContent content = new FileContent();
                        content.setAudioUrl(resp.getTurl());
                        content.setPoster(resp.getPoster());
                        content.setAudioTime(duration);
                        PrivateVideoMsg msg = new PrivateVideoMsg();
                        msg.setContent(content);
                        post(MSG_SENT_VIDEO, msg);
                    }
                });
    }

    /**
     * KumanIMClient.sendLocationMsg 按位置把后五个参数原样交给 HNChatClientFactory.sendLocationMsg，
     * 后者的顺序是 lng、lat、mapImg、name、address，所以这里按这个顺序传入。
     */
    public static void sendLocation(String longitude, String latitude, String mapImage, String name, String address) {
        KumanIMClient.getInstance().sendLocationMsg(sSendId, longitude, latitude, mapImage, name, address,
                sSendToken, sTargetId, sTargetToken, new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // The echoed location repeats the caller's arguments rather than anything
                        // returned in data.
                        LocationContent content = new LocationContent();
                        content.setLongitude(longitude);
                        content.setLatitude(latitude);
                        content.setMapImage(mapImage);
                        content.setLocationName(name);
                        content.setLocationAddress(address);
                        PrivateLocationMsg msg = new PrivateLocationMsg();
                        msg.setContent(content);
                        post(MSG_SENT_LOCATION, msg);
                    }
                });
    }

    /**
     * KumanIMClient.sendFriendCardMsg 按位置把三个名片参数交给 HNChatClientFactory.sendFriendCardMsg，
     * 后者的顺序是 f_id、f_name、f_photo，所以这里按这个顺序传入。
     */
    public static void sendFriendCard(String friendId, String friendName, String friendAvatar) {
        KumanIMClient.getInstance().sendFriendCardMsg(sSendId, friendId, friendName, friendAvatar,
                sSendToken, sTargetId, sTargetToken, new SendListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // Built from the arguments; data is not read.
                        RecFriendContent content = new RecFriendContent();
                        content.setFriendId(friendId);
                        content.setFriendName(friendName);
                        content.setFriendAvatar(friendAvatar);
                        PrivateRecFriendMsg msg = new PrivateRecFriendMsg();
                        msg.setContent(content);
                        post(MSG_SENT_REC_FRIEND, msg);
                    }
                });
    }

    /**
     * 私聊发送结果：失败统一通知 -1
     */
    private abstract static class SendListener implements KumanIMClient.StatusListener {
        /**
         * Every private send shares this failure path, so handlers receive -1 with the error text
         * but cannot tell which message failed.
         */
        @Override
        public void onFail(int errCode, String errMsg) {
            post(MSG_SEND_FAIL, errMsg);
        }
    }

    //=================接收=========================

    private static final KumanIMClient.OnReceiveLiveMsgListener sLiveMsgListener = new KumanIMClient.OnReceiveLiveMsgListener() {
        @Override
        public boolean onReceivedInitMsg(KumanMessage msg) {
            return false;
        }

        // Only room text reaches the handlers, as what 0, and it is not filtered by sender; init,
        // image, audio and video room messages are not posted.
        @Override
        public boolean onReceivedTextMsg(LiveTextMsg msg) {
            post(MSG_ROOM_TEXT, msg);
            return true;
        }

        @Override
        public boolean onReceivedImageMsg(LiveImageMsg msg) {
            return false;
        }

        @Override
        public boolean onReceivedAudioMsg(KumanMessage msg) {
            return false;
        }

        @Override
        public boolean onReceivedVideoMsg(KumanMessage msg) {
            return false;
        }
    };

    /**
     * Every private type except init goes through postFromTarget, so messages from anyone other
     * than the current target never reach a handler.
     */
    private static final KumanIMClient.OnReceivePrivateMsgListener sPrivateMsgListener = new KumanIMClient.OnReceivePrivateMsgListener() {
        @Override
        public boolean onReceivedInitMsg(KumanMessage msg) {
            return false;
        }

        @Override
        public boolean onReceivedTextMsg(WebSocket webSocket, PrivateTextMsg msg) {
            postFromTarget(MSG_RECEIVED_TEXT, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedImageMsg(WebSocket webSocket, PrivateImageMsg msg) {
            postFromTarget(MSG_RECEIVED_IMAGE, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedAudioMsg(WebSocket webSocket, PrivateAudioMsg msg) {
            postFromTarget(MSG_RECEIVED_AUDIO, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedVideoMsg(WebSocket webSocket, PrivateVideoMsg msg) {
            postFromTarget(MSG_RECEIVED_VIDEO, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceiveLinkMsg(WebSocket webSocket, PrivateLinkMsg msg) {
            postFromTarget(MSG_RECEIVED_LINK, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedApplyMsg(WebSocket webSocket, PrivateApplyMsg msg) {
            postFromTarget(MSG_RECEIVED_APPLY, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedRecFriendMsg(WebSocket webSocket, PrivateRecFriendMsg msg) {
            postFromTarget(MSG_RECEIVED_REC_FRIEND, msg.getSendId(), msg);
            return true;
        }

        @Override
        public boolean onReceivedLocationMsg(WebSocket webSocket, PrivateLocationMsg msg) {
            postFromTarget(MSG_RECEIVED_LOCATION, msg.getSendId(), msg);
            return true;
        }
    };
}
