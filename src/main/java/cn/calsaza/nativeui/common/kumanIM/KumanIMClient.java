/*
 * KumanIMClient is a process-wide singleton that holds one OkHttp client and at most one live
 * WebSocket for incoming chat-room and private messages. Outgoing sends, room joins and history
 * requests do not use the socket; they go through mChatClientFactory, whose HNCallback results are
 * turned into StatusListener calls. Callers must call config before connect, because the socket
 * URL is built from the configured fields, and must register the receive listeners before connect,
 * because connect hands their current values to the socket listener. Image, audio and video sends
 * are two-step: the file bytes are uploaded first, and the message is posted only after the upload
 * succeeds.
 */
package cn.calsaza.nativeui.common.kumanIM;

import android.support.annotation.RestrictTo;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.helper.FileKit;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.req.KMMsgContentReq;
import cn.calsaza.nativeui.server.resp.PrivateFileUploadResp;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.zxy.tiny.Tiny;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import static android.support.annotation.RestrictTo.Scope.LIBRARY_GROUP;

public class KumanIMClient {

    private final String TAG = KumanIMClient.class.getSimpleName();

    /**
     * The single active socket; connect replaces it and logout cancels it and sets it back to
     * null.
     */
    private WebSocket mWebSocket;

    /**
     * Static, but assigned in the private constructor, so it is built once when the singleton is
     * created and shared by every socket this class opens.
     */
    protected static OkHttpClient mClient;

    private String mServerUrl;
    private String mToken;
    private String mAccessId;
    /**
     * Static receive listeners, read only when connect builds a KMWebSocketListener, so a listener
     * set later does not reach an already open socket.
     */
    private static OnReceiveLiveMsgListener receiveChatRoomMsgListener;
    private static OnReceivePrivateMsgListener receivePrivateMsgListener;

    /**
     * Every send, join and history request is delegated here, and each one reports back
     * asynchronously through an HNCallback.
     */
    HNChatClientFactory mChatClientFactory = new HNChatClientFactory();

    /**
     * Source-retention marker that lets lint check that a String argument is one of the MSG_TYPE_*
     * constants; it is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(LIBRARY_GROUP)
    @StringDef({MSG_TYPE_INIT, MSG_TYPE_TEXT,
            MSG_TYPE_IMAGE, MSG_TYPE_AUDIO,
            MSG_TYPE_VIDEO, MSG_TYPE_LINK,
            MSG_TYPE_APPLY, MSG_TYPE_REC_FRIEND,
            MSG_TYPE_MAP_SHARE})
    public @interface MessageType {
    }

    /**
     * Same kind of lint-only constraint, limiting values to the CONVERSATION_TYPE_* constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(LIBRARY_GROUP)
    @StringDef({CONVERSATION_TYPE_NONE, CONVERSATION_TYPE_PRIVATE, CONVERSATION_TYPE_CHATROOM})
    public @interface ConversationType {
    }

    /**
     * Wire values for message types; each private send passes one of these to KMMsgContentReq, and
     * sendRoomMsg compares against MSG_TYPE_TEXT.
     */
    public static final String MSG_TYPE_INIT = "init";
    public static final String MSG_TYPE_TEXT = "text";
    public static final String MSG_TYPE_IMAGE = "image";
    public static final String MSG_TYPE_AUDIO = "audio";
    public static final String MSG_TYPE_VIDEO = "video";
    public static final String MSG_TYPE_LINK = "link";
    public static final String MSG_TYPE_APPLY = "apply";
    public static final String MSG_TYPE_REC_FRIEND = "recfriend";
    public static final String MSG_TYPE_MAP_SHARE = "mapshare";

    public static final String CONVERSATION_TYPE_NONE = "";
    /**
     * connect puts CONVERSATION_TYPE_CHATROOM into the query as type=chat.
     */
    public static final String CONVERSATION_TYPE_PRIVATE = "member";
    public static final String CONVERSATION_TYPE_CHATROOM = "chat";

    private KumanIMClient() {
        // Connecting may take up to 60 seconds, but each read or write must finish within 5.
        // OkHttp pings the socket every 10 seconds to keep it alive and to notice a dead
        // connection.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    protected static void init(String sdkAppId) {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe without locking.
     */
    private static class SingletonHolder {
        static KumanIMClient sInstance = new KumanIMClient();
    }

    protected static KumanIMClient getInstance() {
        return SingletonHolder.sInstance;
    }

    /**
     * Only stores the values, with no checks; a null here would end up in the URL as the text
     * "null".
     */
    protected void config(String serverUrl, String token, String accessId) {
        mServerUrl = serverUrl;
        mToken = token;
        mAccessId = accessId;
    }

    /**
     * Drops any existing socket first so that only one connection stays open. Example: with
     * serverUrl S, accessId A1 and token T9, the request URL becomes
     * S?type=chat&AccessKeyID=A1&token=T9. The values are concatenated as they are, without URL
     * encoding.
     */
    protected void connect(OnConnectListener connectListener) {
        if (mWebSocket != null) {
            logout();
        }
        Request.Builder builder = new Request.Builder();
        Request request = builder.url(mServerUrl + "?type=" + CONVERSATION_TYPE_CHATROOM + "&AccessKeyID=" + mAccessId + "&token=" + mToken).build();
        // The two receive listeners are passed by their current reference, so replacing a static
        // listener afterwards does not change this socket's callbacks.
        KMWebSocketListener wsCallback = new KMWebSocketListener(connectListener, receiveChatRoomMsgListener, receivePrivateMsgListener);
        // newWebSocket returns at once; the connection is made asynchronously, and its outcome
        // reaches connectListener through wsCallback.
        mWebSocket = mClient.newWebSocket(request, wsCallback);
    }

    /**
     * Closes the socket and then turns the Alibaba Cloud push channel on; statusListener reports
     * the result of the push call, not of closing the socket.
     */
    protected void disconnect(final StatusListener statusListener) {

        logout();

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        //turnOnPushChannel 开启推送通道
        pushService.turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("aliyun turnOnPushChannel success");
                if (statusListener != null) {
                    statusListener.onSuccess(s);
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                Logger.i("aliyun turnOnPushChannel failed");
                // The two failure strings from the push SDK are not passed on; the listener always
                // receives code -1 and a fixed message.
                if (statusListener != null) {
                    statusListener.onFail(-1, "aliyun turnOnPushChannel failed");
                }
            }
        });
    }

    protected void quitChatRoom() {
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls return at
     * once.
     */
    protected void logout() {
        if (mWebSocket == null) {
            return;
        }
        // cancel closes the socket right away without a close handshake and drops any messages
        // still queued.
        mWebSocket.cancel();
        mWebSocket = null;
    }


    /**
     * The result is mapped onto the listener; a failure that comes with a null error is not
     * reported, and success always passes null as data.
     */
    protected void joinChatRoom(String sendId, String sendToken, String chatCode, StatusListener listener) {
        mChatClientFactory.joinChatRoom(sendId, sendToken, chatCode, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    protected void sendRoomMsg(String chatCode, KumanMessage kumanMessage, StatusListener listener) {
        // Invalid input returns without any listener callback.
        if (TextUtils.isEmpty(chatCode) || kumanMessage == null || kumanMessage.getContent() == null) {
            return;
        }

        // Only text messages are sent; for any other type the method ends without sending or
        // notifying the listener.
        if (MSG_TYPE_TEXT.equals(kumanMessage.getMsgType())) {
            // getContent must be JSON that maps onto LiveTextMsg; the sender id and text come from
            // that object, while the token is the one stored by config.
            LiveTextMsg textMsg = JSON.parseObject(kumanMessage.getContent(), LiveTextMsg.class);
            mChatClientFactory.sendRoomMsg(mToken, textMsg.getUserId(), chatCode, kumanMessage.getMsgType(), textMsg.getContent(), new HNCallback<Void, HNError>() {
                @Override
                public void onFail(HNError error) {
                    if (listener != null && error != null) {
                        listener.onFail(error.code(), error.msg());
                    }
                }

                @Override
                public void onSuccess(Void data) {
                    if (listener != null) {
                        listener.onSuccess(null);
                    }
                }
            });
        }
    }

    /**
     * Pages backwards from lastMessageId, asking for number messages; the caller's callback is
     * passed through unchanged, so its result type is List<KumanMessage>.
     */
    protected void requestRoomHistoryMsg(int number, String chatCode, String lastMessageId, HNCallback<List<KumanMessage>, HNError> callback) {
        mChatClientFactory.getLiveRoomMsgList(mToken, chatCode, lastMessageId, number, callback);
    }


    protected void sendPrivateTextMsg(String content, String sendId, String sendToken, String targetId, String targetToken, StatusListener listener) {
        // KMMsgContentReq takes type, sendToken, sendId, targetToken, targetId, which is a
        // different order from this method's parameters; keep that order when adding new message
        // types.
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_TEXT, sendToken, sendId, targetToken, targetId);
        mChatClientFactory.sendPrivateTextMsg(sendId, req, content, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Public, unlike the other send methods; the shared KMMsgContentReq carries the routing, while
     * the card's sender and friend details are passed separately.
     */
    public void sendFriendCardMsg(String sendId, String sendName, String friendId, String friendName, String sendToken, String targetId, String targetToken, final StatusListener listener) {
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_REC_FRIEND, sendToken, sendId, targetToken, targetId);
        mChatClientFactory.sendFriendCardMsg(sendId, req, sendName, friendId, friendName, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Coordinates and the map image are passed on as strings exactly as received; this method does
     * not parse or check them.
     */
    public void sendLocationMsg(String sendId, String sendName, String address, String longitude, String latitude, String mapImage, String sendToken, String targetId, String targetToken, final StatusListener listener) {
        KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_MAP_SHARE, sendToken, sendId, targetToken, targetId);
        mChatClientFactory.sendLocationMsg(sendId, req, sendName, address, longitude, latitude, mapImage, new HNCallback<Void, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(Void data) {
                if (listener != null) {
                    listener.onSuccess(null);
                }
            }
        });
    }

    protected void sendPrivateImageMsg(String path, String sendId, String sendToken, String targetId, String targetToken, StatusListener listener) {
        // Default compression options. When compression fails the callback reads the original file
        // at path instead of the output file, so the send still goes ahead.
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        Tiny.getInstance().source(path).asFile().withOptions(options).compress((isSuccess, outfile, t) -> {
            byte[] data = FileKit.fileToStream(isSuccess ? outfile : path);
            // A null result from FileKit.fileToStream stops the send with code -1 before any
            // upload happens.
            if (data == null) {
                if (listener != null) {
                    listener.onFail(-1, "image path is null");
                }
                return;
            }
            mChatClientFactory.uploadPrivateImage(data, new HNCallback<PrivateFileUploadResp, HNError>() {
                @Override
                public void onFail(HNError error) {
                    if (listener != null && error != null) {
                        listener.onFail(error.code(), error.msg());
                    }
                }

                @Override
                public void onSuccess(PrivateFileUploadResp fileUploadResp) {
                    KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_IMAGE, sendToken, sendId, targetToken, targetId);
                    // The message is posted only after a successful upload, and it refers to the
                    // uploaded file through fileUploadResp.
                    mChatClientFactory.sendPrivateImageMsg(sendId, req, fileUploadResp, new HNCallback<Void, HNError>() {
                        @Override
                        public void onFail(HNError error) {
                            if (listener != null && error != null) {
                                listener.onFail(error.code(), error.msg());
                            }
                        }

                        @Override
                        public void onSuccess(Void data) {
                            if (listener != null) {
                                // On success the listener receives the uploaded file's turl
                                // string.
                                listener.onSuccess(fileUploadResp.getTurl());
                            }
                        }
                    });
                }
            });
        });
    }

    protected void sendPrivateAudioMsg(String path, int duration, String sendId, String sendToken, String targetId, String targetToken, StatusListener listener) {
        // The file is read on the calling thread with no compression step, unlike the image path.
        byte[] data = FileKit.fileToStream(path);
        if (data == null) {
            if (listener != null) {
                listener.onFail(-1, "audio path is null");
            }
            return;
        }
        mChatClientFactory.uploadPrivateAudio(data, new HNCallback<PrivateFileUploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(PrivateFileUploadResp fileUploadResp) {
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_AUDIO, sendToken, sendId, targetToken, targetId);
                // The duration is sent with the message and is not checked here.
                mChatClientFactory.sendPrivateAudioMsg(sendId, duration, req, fileUploadResp, new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        if (listener != null && error != null) {
                            listener.onFail(error.code(), error.msg());
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (listener != null) {
                            listener.onSuccess(fileUploadResp.getTurl());
                        }
                    }
                });
            }
        });
    }

    protected void sendPrivateVideoMsg(String path, int duration, String sendId, String sendToken, String targetId, String targetToken, StatusListener listener) {
        // Same upload-then-send flow as audio, with the bytes read synchronously before the upload
        // starts.
        byte[] data = FileKit.fileToStream(path);
        if (data == null) {
            if (listener != null) {
                listener.onFail(-1, "audio path is null");
            }
            return;
        }
        mChatClientFactory.uploadPrivateVideo(data, new HNCallback<PrivateFileUploadResp, HNError>() {
            @Override
            public void onFail(HNError error) {
                if (listener != null && error != null) {
                    listener.onFail(error.code(), error.msg());
                }
            }

            @Override
            public void onSuccess(PrivateFileUploadResp fileUploadResp) {
                KMMsgContentReq req = new KMMsgContentReq(MSG_TYPE_VIDEO, sendToken, sendId, targetToken, targetId);
                mChatClientFactory.sendPrivateVideoMsg(sendId, duration, req, fileUploadResp, new HNCallback<Void, HNError>() {
                    @Override
                    public void onFail(HNError error) {
                        if (listener != null && error != null) {
                            listener.onFail(error.code(), error.msg());
                        }
                    }

                    @Override
                    public void onSuccess(Void data) {
                        if (listener != null) {
                            // Unlike image and audio, success passes the whole
                            // PrivateFileUploadResp rather than its turl, so callers must handle a
                            // different data type here.
                            listener.onSuccess(fileUploadResp);
                        }
                    }
                });
            }
        });
    }


    /**
     * Takes effect only for a socket opened by a later connect call.
     */
    protected static void setOnReceiveChatRoomMsgListener(OnReceiveLiveMsgListener listener) {
        KumanIMClient.receiveChatRoomMsgListener = listener;
    }

    public static void setReceivePrivateMsgListener(OnReceivePrivateMsgListener listener) {
        KumanIMClient.receivePrivateMsgListener = listener;
    }

    /**
     * Private-message callbacks; every one except onReceivedInitMsg also receives the WebSocket
     * the message arrived on.
     */
    public interface OnReceivePrivateMsgListener {

        boolean onReceivedInitMsg(KumanMessage msg);

        boolean onReceivedTextMsg(WebSocket webSocket, PrivateTextMsg msg);

        boolean onReceivedImageMsg(WebSocket webSocket, PrivateImageMsg msg);

        boolean onReceivedAudioMsg(WebSocket webSocket, PrivateAudioMsg msg);

        boolean onReceivedVideoMsg(WebSocket webSocket, PrivateVideoMsg msg);

        boolean onReceiveLinkMsg(WebSocket webSocket, PrivateLinkMsg msg);

        boolean onReceivedApplyMsg(WebSocket webSocket, PrivateApplyMsg msg);

        boolean onReceivedRecFriendMsg(WebSocket webSocket, PrivateRecFriendMsg msg);

        boolean onReceivedLocationMsg(WebSocket webSocket, PrivateLocationMsg msg);
    }

    /**
     * Chat-room callbacks; they do not receive the socket, and audio and video messages arrive as
     * plain KumanMessage.
     */
    public interface OnReceiveLiveMsgListener {

        boolean onReceivedInitMsg(KumanMessage msg);

        boolean onReceivedTextMsg(LiveTextMsg msg);

        boolean onReceivedImageMsg(LiveImageMsg msg);

        boolean onReceivedAudioMsg(KumanMessage msg);

        boolean onReceivedVideoMsg(KumanMessage msg);
    }


    public interface OnConnectListener {
        void onConnected();

        void onDisconnect();
    }


    /**
     * The data in onSuccess depends on the call: null for joins and text or card sends, the push
     * SDK string from disconnect, a turl string for image and audio, and a PrivateFileUploadResp
     * for video. Failures detected locally use errCode -1.
     */
    public interface StatusListener {
        void onSuccess(Object data);

        void onFail(int errCode, String errMsg);
    }


}
