/*
 * One career news item bound by Gson from the litpic, typename, pubdate and click keys. A helper
 * cuts the publish time down to its date part.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 职场资讯json
 */
public class CareerNewsResp {

    //标题
    private String title;

    //缩略图
    @SerializedName("litpic")
    private String newsShowUrl;

    //分类名称
    @SerializedName("typename")
    private String type;

    //发布时间，格式 yyyy-MM-dd HH:mm:ss
    @SerializedName("pubdate")
    private String publishDate;

    //浏览数
    @SerializedName("click")
    private int viewNum;

    //详情链接
    private String url;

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

    /**
     * 只取发布时间的日期部分，例如 "2018-06-01 12:00:00" 得到 "2018-06-01"；没有时间时为 ""。
     */
    public String getFormatPublishDate() {
        // A missing publish time gives an empty string instead of throwing.
        if (publishDate == null) return "";
        // trim removes outer spaces before splitting on a space, so " yyyy-MM-dd HH:mm:ss" keeps
        // only its date part. A value with no space, such as a bare date, comes back whole.
        return publishDate.trim().split(" ")[0];
    }
}
