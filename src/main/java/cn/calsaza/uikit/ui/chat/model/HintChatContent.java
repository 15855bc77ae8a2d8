/*
 * A centered hint message of type HINT. It passes a null avatar to the base class, so getAvatar
 * returns null for every hint.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 居中显示的提示消息，没有头像
 */
public class HintChatContent extends ChatContent {

    //提示内容
    private String content;

    public HintChatContent(String content) {
        super(ContentType.HINT, null);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
