/*
 * Holds one local life news item read from JSON. Keys typeName, common, pubdate, litpic and
 * group_img are renamed, and group_img becomes a list of LifeNewsGroupImgResp. Under Gson that
 * list is null when the key is missing, so callers must check it before iterating.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 生活资讯json
 */
public class LifeNewsResp {

    //标题
    private String title;

    //分类名称
    @SerializedName("typeName")
    private String type;

    //评论数
    @SerializedName("common")
    private int commentNum;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //缩略图
    @SerializedName("litpic")
    private String lifeNewsShowUrl;

    //图集
    @SerializedName("group_img")
    private List<LifeNewsGroupImgResp> groupImgResps;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getLifeNewsShowUrl() {
        return lifeNewsShowUrl;
    }

    /**
     * Returns the field's own list reference, so changes made through it also change this object.
     */
    public List<LifeNewsGroupImgResp> getGroupImgResps() {
        return groupImgResps;
    }

    public String getUrl() {
        return url;
    }
}
