/*
 * Holds the shared fields of a private chat message, all as strings for form fields: content type,
 * the sender's and receiver's token and id, a fixed session type, and a creation timestamp. Every
 * field is final, so an instance cannot change after construction.
 */
package cn.calsaza.nativeui.server.req;

/**
 * 私聊消息的公共请求参数：内容类型、收发双方的token和id、会话类型和发送时间。
 * 都以字符串作为表单字段发送。
 */
public class KMMsgContentReq {

    //内容类型，见 KumanIMClient.MSG_TYPE_TEXT 等
    private final String contentType;

    //发送方token
    private final String sendToken;

    //发送方id
    private final String sendId;

    //接收方token
    private final String targetToken;

    //接收方id
    private final String targetId;

    //会话类型，私聊为 member
    private final String type = "member";

    //创建时的毫秒时间
    private final String timeMillis;

    public KMMsgContentReq(String contentType, String sendToken, String sendId, String targetToken, String targetId) {
        this.contentType = contentType;
        this.sendToken = sendToken;
        this.sendId = sendId;
        this.targetToken = targetToken;
        this.targetId = targetId;
        // The timestamp is taken at construction, not at send time. A request built now and sent
        // later keeps its build time, so build a new instance for each message.
        this.timeMillis = String.valueOf(System.currentTimeMillis());
    }

    public String getContentType() {
        return contentType;
    }

    public String getSendToken() {
        return sendToken;
    }

    public String getSendId() {
        return sendId;
    }

    public String getTargetToken() {
        return targetToken;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * The value is fixed at "member" by the field initializer, whatever the constructor receives.
     */
    public String getType() {
        return type;
    }

    public String getTimeMillis() {
        return timeMillis;
    }
}
