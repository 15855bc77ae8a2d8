/*
 * Holds one item for several headline lists. Three constructors cover three shapes of data: title,
 * category, thumbnail and link; title, date and link; or title, price, price type and link for
 * classified-ad headlines. Fields that a constructor does not take stay null or zero. For example,
 * an item built with a date returns null from getType and getTopShowUrl.
 */
package cn.calsaza.uikit.model;

/**
 * 头条（城市头条、房产资讯、职场头条、分类信息头条）
 */
public class TopNewsInfo {

    //标题
    private String title;

    //分类名称
    private String type;

    //缩略图
    private String topShowUrl;

    //发布时间
    private String publishDate;

    //价格（分类信息头条）
    private double price;

    //价格类型 1为面议（分类信息头条）
    private int priceType;

    //详情链接
    private String url;

    public TopNewsInfo(String title, String type, String topShowUrl, String url) {
        this.title = title;
        this.type = type;
        this.topShowUrl = topShowUrl;
        this.url = url;
    }

    /**
     * Leaves type and topShowUrl null and price at zero.
     */
    public TopNewsInfo(String title, String publishDate, String url) {
        this.title = title;
        this.publishDate = publishDate;
        this.url = url;
    }

    /**
     * Leaves type, topShowUrl and publishDate null, so getPublishDate returns null for these
     * items.
     */
    public TopNewsInfo(String title, double price, int priceType, String url) {
        this.title = title;
        this.price = price;
        this.priceType = priceType;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
