/*
 * A card-style link message of type LINK, holding the card image, title, price text and link, all
 * fixed at construction.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 链接消息（商品等卡片）
 */
public class LinkChatContent extends ChatContent {

    //卡片图片
    private String image;

    //卡片标题
    private String title;

    //价格，可含html
    private String price;

    //卡片链接
    private String link;

    /**
     * The avatar comes last here, after the link, unlike the location and name-card messages,
     * where it comes first.
     */
    public LinkChatContent(String image, String title, String price, String link, String avatar) {
        super(ContentType.LINK, avatar);
        this.image = image;
        this.title = title;
        this.price = price;
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getLink() {
        return link;
    }
}
