/*
 * Gson model of one headline item. Its category key is typeName in camel case, unlike typename in
 * the other models, and the litpic key fills topShowUrl.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 头条资讯json（城市头条、房产资讯）
 */
public class TopNewsResp {

    //标题
    private String title;

    //分类名称
    @SerializedName("typeName")
    private String type;

    //缩略图
    @SerializedName("litpic")
    private String topShowUrl;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTopShowUrl() {
        return topShowUrl;
    }

    public String getUrl() {
        return url;
    }
}
