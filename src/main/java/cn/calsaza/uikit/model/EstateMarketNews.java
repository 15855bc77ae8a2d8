/*
 * Holds one property market news entry as fixed values set by the constructor and read through
 * getters; it carries the same kinds of data as CareerNews but takes them in a different
 * constructor order.
 */
package cn.calsaza.uikit.model;

/**
 * 房产行业资讯
 */
public class EstateMarketNews {

    //标题
    private String title;

    //分类名称
    private String type;

    //浏览数
    private int viewNum;

    //发布时间
    private String publishDate;

    //缩略图
    private String newsShowUrl;

    //详情链接
    private String link;

    /**
     * Several string arguments share this list, so a swapped pair still compiles; check the order
     * against the fields.
     */
    public EstateMarketNews(String title, String type, int viewNum, String publishDate, String newsShowUrl, String link) {
        this.title = title;
        this.type = type;
        this.viewNum = viewNum;
        this.publishDate = publishDate;
        this.newsShowUrl = newsShowUrl;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getLink() {
        return link;
    }
}
