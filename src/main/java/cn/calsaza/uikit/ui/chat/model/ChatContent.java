/*
 * Base for every chat message model. Each subclass fixes its content type in its constructor, or
 * takes it from the caller, and adds its own payload. Type and sender avatar are final here, so a
 * message cannot change kind after it is created.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 聊天内容基类：内容类型和发送者头像
 */
public abstract class ChatContent {

    /**
     * 聊天内容类型
     */
    public enum ContentType {
        TEXT, IMAGE, VOICE, VIDEO, LOCATION, REC_FRIEND, APPLY, LINK, HINT
    }

    //内容类型
    private final ContentType contentType;

    //发送者头像
    private final String avatar;

    /**
     * The avatar may be null, as HintChatContent passes it.
     */
    public ChatContent(ContentType contentType, String avatar) {
        this.contentType = contentType;
        this.avatar = avatar;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getAvatar() {
        return avatar;
    }
}
