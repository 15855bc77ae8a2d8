/*
 * Plain data holder for the content of a received link message; the four strings have no
 * validation or defaults. No field is renamed, so fastjson matches each JSON key to the property
 * name unchanged.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 链接（商品）消息的内容：图片、标题、价格和链接地址。只在接收时出现。
 */
public class LinkContent {

    private String linkImage;
    private String title;
    private String price;
    private String link;

    public String getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(String linkImage) {
        this.linkImage = linkImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
