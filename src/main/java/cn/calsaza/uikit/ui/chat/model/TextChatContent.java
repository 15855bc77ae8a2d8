/*
 * A message whose payload is one string. Unlike the other subclasses, it takes its content type
 * from the caller, so it can serve any type whose content is a single text.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 文字消息
 */
public class TextChatContent extends ChatContent {

    //文字内容
    private String content;

    public TextChatContent(ContentType contentType, String content, String avatar) {
        super(contentType, avatar);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
