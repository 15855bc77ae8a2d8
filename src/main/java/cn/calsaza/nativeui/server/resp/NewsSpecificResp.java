/*
 * Gson model of one news topic, read from the list in PageNewsSpecificResp. The click, pubdate and
 * litpic keys fill viewNum, publishDate and image. The news object is parsed into
 * PageNewsSpecificArticleResp, which holds the topic's articles.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 新闻专题json
 */
public class NewsSpecificResp {

    //专题名称
    private String typename;

    //专题描述
    private String description;

    //浏览数
    @SerializedName("click")
    private String viewNum;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //专题封面
    @SerializedName("litpic")
    private String image;

    //专题链接
    private String url;

    //专题文章
    @SerializedName("news")
    private PageNewsSpecificArticleResp pageNewsSpecificArticleResp;

    public String getTypename() {
        return typename;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The view count stays the raw string from the click key and is not parsed to a number.
     */
    public String getViewNum() {
        return viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Null when the topic has no news key, and its list may be null too, so callers check both.
     */
    public PageNewsSpecificArticleResp getPageNewsSpecificArticleResp() {
        return pageNewsSpecificArticleResp;
    }
}
