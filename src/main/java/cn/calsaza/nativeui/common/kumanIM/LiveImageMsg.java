/*
 * Holds one chat-room image message as parsed from the server. The three strings are stored
 * unchanged, and only the avatar field uses a JSON key, photo, that differs from its Java name.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 聊天室（直播间）图片消息，content 为图片内容；发送人的 username 和 photo 随消息体下发。
 */
public class LiveImageMsg {

    private String username;

    @JSONField(name = "photo")
    private String avatar;

    private String content;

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
