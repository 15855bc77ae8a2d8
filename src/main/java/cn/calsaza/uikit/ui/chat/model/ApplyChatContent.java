/*
 * A friend-request message. It fixes its type to APPLY and carries the request text alongside the
 * sender's avatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 好友申请消息
 */
public class ApplyChatContent extends ChatContent {

    //申请内容
    private String content;

    public ApplyChatContent(String content, String avatar) {
        super(ContentType.APPLY, avatar);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
