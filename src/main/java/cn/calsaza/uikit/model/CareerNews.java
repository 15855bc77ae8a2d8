/*
 * Holds one career news entry as fixed values: the constructor takes every field once and the
 * getters only read them back, so changing an entry means building a new object.
 */
package cn.calsaza.uikit.model;

/**
 * 职场资讯
 */
public class CareerNews {

    //标题
    private String title;

    //缩略图
    private String newsShowUrl;

    //分类名称
    private String type;

    //发布时间
    private String publishDate;

    //浏览数
    private int viewNum;

    //详情链接
    private String url;

    /**
     * Arguments are stored as given with no null checks, so a missing thumbnail or link reaches
     * the getters as null.
     */
    public CareerNews(String title, String newsShowUrl, String type, String publishDate, int viewNum, String url) {
        this.title = title;
        this.newsShowUrl = newsShowUrl;
        this.type = type;
        this.publishDate = publishDate;
        this.viewNum = viewNum;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsShowUrl() {
        return newsShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }
}
