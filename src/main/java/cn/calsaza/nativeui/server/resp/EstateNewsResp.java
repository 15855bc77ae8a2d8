/*
 * Holds one property news item read from JSON. Keys typename, click, pubdate, litpic and url map
 * onto type, viewNum, publishDate, newsShowUrl and link, and title matches by name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 房产行业资讯json
 */
public class EstateNewsResp {

    //标题
    private String title;

    //分类名称
    @SerializedName("typename")
    private String type;

    //浏览数
    @SerializedName("click")
    private int viewNum;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //缩略图
    @SerializedName("litpic")
    private String newsShowUrl;

    //详情链接
    @SerializedName("url")
    private String link;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * The view count is an int here, while NewsInfoResp keeps its click count as a string.
     */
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
