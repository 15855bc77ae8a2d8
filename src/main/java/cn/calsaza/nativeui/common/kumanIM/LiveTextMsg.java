/*
 * Carries one chat-room text message in both directions. fastjson maps the JSON keys userid and
 * photo onto userId and avatar, and the other two fields keep their own names.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 聊天室（直播间）文本消息。发送时序列化为 KumanMessage 的 content，userid 为发送人；
 * 服务端下发的消息体还带有发送人的 username 和 photo。
 */
public class LiveTextMsg {

    /**
     * Changing this key changes both the JSON written when sending and the key read back from
     * received messages.
     */
    @JSONField(name = "userid")
    private String userId;

    private String username;

    @JSONField(name = "photo")
    private String avatar;

    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
