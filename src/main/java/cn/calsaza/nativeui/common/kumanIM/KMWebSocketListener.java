/*
 * Handles OkHttp WebSocket callbacks by logging them and routing incoming text frames to up to
 * three optional listeners given at construction: connection state, chat-room messages and private
 * messages. onOpen stores the socket and reports a connection; onClosed and onFailure report a
 * disconnect and clear it. A text frame is parsed into a KumanMessage and dispatched on its
 * msgType. For most types, the "type" field inside the content ("chat" or "member") then selects
 * the room or private listener. Private callbacks receive the stored socket, which is null before
 * onOpen or after a close or failure. Binary frames are only logged.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.text.TextUtils;

import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import javax.annotation.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public final class KMWebSocketListener extends WebSocketListener {
    private final String TAG = KMWebSocketListener.class.getSimpleName();

    private KumanIMClient.OnConnectListener onConnectListener;
    private KumanIMClient.OnReceiveLiveMsgListener receiveChatRoomMsgListener;
    private KumanIMClient.OnReceivePrivateMsgListener receivePrivateMsgListener;
    /**
     * Socket saved in onOpen and passed to every private-message callback; reset to null by
     * onClosed and onFailure.
     */
    private WebSocket mWebSocket;

    /**
     * @param onConnectListener           连接状态监听
     * @param receiveChatRoomMsgListener  接收房间公共聊天消息监听
     * @param receivePrivateMsgListener   接收私聊消息监听
     */
    public KMWebSocketListener(
            @Nullable KumanIMClient.OnConnectListener onConnectListener,
            @Nullable KumanIMClient.OnReceiveLiveMsgListener receiveChatRoomMsgListener,
            @Nullable KumanIMClient.OnReceivePrivateMsgListener receivePrivateMsgListener
    ) {
        this.receiveChatRoomMsgListener = receiveChatRoomMsgListener;
        this.onConnectListener = onConnectListener;
        this.receivePrivateMsgListener = receivePrivateMsgListener;
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Logger.i(TAG + ",onClosed");
        if (onConnectListener != null) {
            onConnectListener.onDisconnect();
        }
        // The socket cancelled is the one stored at onOpen, not the webSocket parameter; clearing
        // it stops later private callbacks from receiving it.
        if (mWebSocket != null) {
            mWebSocket.cancel();
            mWebSocket = null;
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        // Only logs; the disconnect is reported once the close completes, in onClosed.
        Logger.i(TAG + ",onClosing");
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, @Nullable Response response) {
        // A failure is reported as a disconnect and the stored socket is cleared.
        Logger.i(TAG + ",onFailure msg=" + t.getMessage());
        if (onConnectListener != null) {
            onConnectListener.onDisconnect();
        }
        // Unlike onClosed, the stored socket is only forgotten here, not cancelled.
        mWebSocket = null;
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Logger.i(TAG + ",onMessage string msg=" + text);
        // Null or empty frames are dropped before any JSON parsing.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // fastjson throws on malformed JSON, and this method does not catch it.
        KumanMessage message = JSON.parseObject(text, KumanMessage.class);
        String msgType = message.getMsgType();
        // A msgType outside the listed values matches no branch, and the frame is ignored after
        // logging. Example: {"msgType":"text","content":"{\"type\":\"chat\"}"} reaches
        // parseTextMsgContent with "chat" and is delivered as a LiveTextMsg to the room listener.
        if ("init".equals(msgType)) {
            parseInitMsg(message);
        } else if ("text".equals(msgType)) {
            // 文本消息类型
            parseTextMsgContent(getConversationType(message.getContent()), message.getContent());
        } else if ("image".equals(msgType)) {
            // 图片消息类型
            parseImageMsgContent(getConversationType(message.getContent()), message.getContent());
        } else if ("audio".equals(msgType)) {
            // 语音消息类型
            parseAudioMsgContent(message);
        } else if ("video".equals(msgType)) {
            // 视频消息类型
            parseVideoMsgContent(message);
        } else if ("recfriend".equals(msgType)) {
            // 推荐好友消息类型
            parseRecFriendMsgContent(message);
        } else if ("mapshare".equals(msgType)) {
            // 地图位置共享消息类型
            parseLocationMsgContent(message);
        } else if ("apply".equals(msgType)) {
            // 申请消息类型
            parseApplyMsgContent(message);
        } else if ("link".equals(msgType)) {
            // url 链接消息类型
            parseLinkMsgContent(message);
        }
    }

    /**
     * 解析url链接消息
     */
    private void parseLinkMsgContent(KumanMessage message) {
        // Only private ("member") link messages are delivered; room link messages are dropped.
        String conversationType = getConversationType(message.getContent());
        if ("member".equals(conversationType)) {
            PrivateLinkMsg privateLinkMsg = JSON.parseObject(message.getContent(), PrivateLinkMsg.class);
            if (receivePrivateMsgListener != null && privateLinkMsg != null) {
                receivePrivateMsgListener.onReceiveLinkMsg(mWebSocket, privateLinkMsg);
            }
        }
    }

    /**
     * 解析申请消息
     */
    private void parseApplyMsgContent(KumanMessage message) {
        // Only private ("member") apply messages are delivered; room ones are dropped.
        String conversationType = getConversationType(message.getContent());
        if ("member".equals(conversationType)) {
            PrivateApplyMsg privateApplyMsg = JSON.parseObject(message.getContent(), PrivateApplyMsg.class);
            if (receivePrivateMsgListener != null && privateApplyMsg != null) {
                receivePrivateMsgListener.onReceivedApplyMsg(mWebSocket, privateApplyMsg);
            }
        }
    }

    /**
     * 解析地图位置分享消息
     */
    private void parseLocationMsgContent(KumanMessage message) {
        // Only private ("member") location-share messages are delivered; room ones are dropped.
        String conversationType = getConversationType(message.getContent());
        if ("member".equals(conversationType)) {
            PrivateLocationMsg privateLocationMsg = JSON.parseObject(message.getContent(), PrivateLocationMsg.class);
            if (receivePrivateMsgListener != null && privateLocationMsg != null) {
                receivePrivateMsgListener.onReceivedLocationMsg(mWebSocket, privateLocationMsg);
            }
        }
    }

    /**
     * 解析推荐好友消息类型
     */
    private void parseRecFriendMsgContent(KumanMessage message) {
        // Only private ("member") friend-recommendation messages are delivered; room ones are
        // dropped.
        String conversationType = getConversationType(message.getContent());
        if ("member".equals(conversationType)) {
            PrivateRecFriendMsg privateRecFriendMsg = JSON.parseObject(message.getContent(), PrivateRecFriendMsg.class);
            if (receivePrivateMsgListener != null && privateRecFriendMsg != null) {
                receivePrivateMsgListener.onReceivedRecFriendMsg(mWebSocket, privateRecFriendMsg);
            }
        }
    }

    /**
     * 解析视频消息类型
     */
    private void parseVideoMsgContent(KumanMessage message) {
        String conversationType = getConversationType(message.getContent());
        if ("chat".equals(conversationType)) {
            // 房间公共消息
            if (receiveChatRoomMsgListener != null) {
                // The room listener receives the whole KumanMessage, whereas private video content
                // is parsed into PrivateVideoMsg first.
                receiveChatRoomMsgListener.onReceivedVideoMsg(message);
            }
        } else if ("member".equals(conversationType)) {
            // 私聊消息
            PrivateVideoMsg privateVideoMsg = JSON.parseObject(message.getContent(), PrivateVideoMsg.class);
            if (receivePrivateMsgListener != null && privateVideoMsg != null) {
                receivePrivateMsgListener.onReceivedVideoMsg(mWebSocket, privateVideoMsg);
            }
        }
    }

    /**
     * 解析语音消息类型
     */
    private void parseAudioMsgContent(KumanMessage message) {
        String conversationType = getConversationType(message.getContent());
        if ("chat".equals(conversationType)) {
            // 房间公共消息
            if (receiveChatRoomMsgListener != null) {
                // As with video, room audio is passed on as the raw KumanMessage, and only private
                // audio is parsed into its own type.
                receiveChatRoomMsgListener.onReceivedAudioMsg(message);
            }
        } else if ("member".equals(conversationType)) {
            // 私聊消息
            PrivateAudioMsg privateAudioMsg = JSON.parseObject(message.getContent(), PrivateAudioMsg.class);
            if (receivePrivateMsgListener != null && privateAudioMsg != null) {
                receivePrivateMsgListener.onReceivedAudioMsg(mWebSocket, privateAudioMsg);
            }
        }
    }

    /**
     * 解析图片消息类型
     */
    private void parseImageMsgContent(String conversationType, String msgContent) {
        // Unlike audio and video, both room and private images are parsed from the content string.
        // The conversation type comes from onMessage, so content without a recognised type is
        // ignored.
        if ("chat".equals(conversationType)) {
            // 房间公共消息
            LiveImageMsg chatRoomImageMsg = JSON.parseObject(msgContent, LiveImageMsg.class);
            if (receiveChatRoomMsgListener != null && chatRoomImageMsg != null) {
                receiveChatRoomMsgListener.onReceivedImageMsg(chatRoomImageMsg);
            }
        } else if ("member".equals(conversationType)) {
            // 私聊消息
            PrivateImageMsg privateImageMsg = JSON.parseObject(msgContent, PrivateImageMsg.class);
            if (receivePrivateMsgListener != null && privateImageMsg != null) {
                receivePrivateMsgListener.onReceivedImageMsg(mWebSocket, privateImageMsg);
            }
        }
    }

    /**
     * 解析文本消息类型
     */
    private void parseTextMsgContent(String conversationType, String msgContent) {
        // The same chat/member split as for images: a LiveTextMsg goes to the room listener and a
        // PrivateTextMsg to the private listener.
        if ("chat".equals(conversationType)) {
            // 房间公共消息
            LiveTextMsg chatRoomTextMsg = JSON.parseObject(msgContent, LiveTextMsg.class);
            if (receiveChatRoomMsgListener != null && chatRoomTextMsg != null) {
                receiveChatRoomMsgListener.onReceivedTextMsg(chatRoomTextMsg);
            }
        } else if ("member".equals(conversationType)) {
            // 私聊消息
            PrivateTextMsg privateTextMsg = JSON.parseObject(msgContent, PrivateTextMsg.class);
            if (receivePrivateMsgListener != null && privateTextMsg != null) {
                receivePrivateMsgListener.onReceivedTextMsg(mWebSocket, privateTextMsg);
            }
        }
    }

    /**
     * 解析初始化消息类型
     */
    private void parseInitMsg(KumanMessage message) {
        // Init messages skip any conversation-type check, and each listener that is present
        // receives the same message.
        if (receiveChatRoomMsgListener != null) {
            receiveChatRoomMsgListener.onReceivedInitMsg(message);
        }
        if (receivePrivateMsgListener != null) {
            receivePrivateMsgListener.onReceivedInitMsg(message);
        }
    }

    /**
     * 解析消息会话类型（chat：房间会话、member：私聊会话）
     */
    private String getConversationType(String data) {
        // Empty or null content yields "", which matches neither "chat" nor "member" in the
        // callers, so the message is dropped.
        if (android.text.TextUtils.isEmpty(data)) {
            return "";
        }
        // The content is itself a JSON string nested inside the frame, so it is parsed a second
        // time here just to read its "type" field.
        JSONObject jsonObject = JSONObject.parseObject(data);
        if (jsonObject == null) {
            return "";
        }
        String type = jsonObject.getString("type");
        if (android.text.TextUtils.isEmpty(type)) {
            return "";
        }
        // The result is normalised to exactly "chat", "member" or "". For example,
        // {"type":"group"} returns "", so callers deliver nothing.
        if ("chat".equals(type)) {
            return "chat";
        } else if ("member".equals(type)) {
            return "member";
        }
        return "";
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        // Binary frames are logged and not dispatched to any listener.
        Logger.i(TAG + ",onMessage ByteString msg=" + bytes.toString());
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger.i(TAG + ",onOpen");
        // Stored before notifying, so private messages arriving after the connection is reported
        // are passed this socket.
        mWebSocket = webSocket;
        if (onConnectListener != null) {
            onConnectListener.onConnected();
        }
    }
}
