/*
 * Holds one news item read from JSON, with fields for text, a single image, a gallery and video.
 * Many keys are renamed: litpic to singleImageUrl, group_img to a LifeNewsGroupImgResp list, click
 * to a string viewNum, and zan to upNum. The bigpic flag is exposed only as the boolean
 * isShowLargeImage.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻资讯json
 */
public class NewsInfoResp {

    //资讯id
    private String id;

    //标题
    private String title;

    //摘要
    private String description;

    //来源
    private String source;

    //分类名称
    @SerializedName("typeName")
    private String type;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //缩略图
    @SerializedName("litpic")
    private String singleImageUrl;

    //图集
    @SerializedName("group_img")
    private List<LifeNewsGroupImgResp> groupImgUrls;

    //浏览数
    @SerializedName("click")
    private String viewNum;

    //是否大图显示 1为大图
    @SerializedName("bigpic")
    private int largeImage;

    //详情链接
    private String url;

    //视频时长
    @SerializedName("videotime")
    private String videoDuration;

    //视频地址
    @SerializedName("videourl")
    private String videoUrl;

    //图集图片数
    @SerializedName("pics")
    private int imageNum;

    //评论数
    @SerializedName("common")
    private int commentNum;

    //点赞数
    @SerializedName("zan")
    private int upNum;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSource() {
        return source;
    }

    public String getType() {
        return type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getSingleImageUrl() {
        return singleImageUrl;
    }

    /**
     * Returns the gallery list as parsed, which is null when group_img is missing under Gson. Its
     * size can differ from getImageNum, which comes from the separate pics key.
     */
    public List<LifeNewsGroupImgResp> getGroupImgUrls() {
        return groupImgUrls;
    }

    public String getViewNum() {
        return viewNum;
    }

    public String getUrl() {
        return url;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getImageNum() {
        return imageNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getUpNum() {
        return upNum;
    }

    /**
     * True only for bigpic 1; 0, 2 or an absent key give false.
     */
    public boolean isShowLargeImage() {
        return largeImage == 1;
    }
}
