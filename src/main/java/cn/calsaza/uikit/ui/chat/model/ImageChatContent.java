/*
 * An image message of type IMAGE, holding one image address next to the sender's avatar.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 图片消息
 */
public class ImageChatContent extends ChatContent {

    //图片地址
    private String image;

    public ImageChatContent(String image, String avatar) {
        super(ContentType.IMAGE, avatar);
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
