/*
 * Holds one live-room comment: the commenter's name, avatar url and text, each with a getter and
 * setter, typed as a RongCloud MessageContent so it fits that library's message APIs.
 */
package cn.calsaza.uikit.ui.live.model;

import io.rong.imlib.model.MessageContent;

/**
 * 直播间评论
 * 也作为融云聊天室消息发送和接收，所以继承 MessageContent。
 */
public class LiveComment extends MessageContent {

    //评论者
    private String username;

    //评论者头像
    private String avatarUrl;

    //评论内容
    private String comment;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
