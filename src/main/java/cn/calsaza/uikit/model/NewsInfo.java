/*
 * Holds one news list item that callers fill through setters, and maps its state to one of six
 * layout codes in getNewsType. The ad flag, the video URL, the large-image flag and the image set
 * decide that choice, so setting any of them can change how the item is laid out. Other fields are
 * plain values; nothing given to the class is checked or copied.
 */
package cn.calsaza.uikit.model;

import android.text.TextUtils;

import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;

import java.util.List;

/**
 * 新闻资讯
 * 由各新闻页面用 setter 组装。
 */
public class NewsInfo {

    //单图广告
    public static final int TYPE_AD_SINGLE_IMAGE = 10;
    //多图广告
    public static final int TYPE_AD_MULTI_IMAGE = 11;
    //普通单图
    public static final int TYPE_NORMAL_IMAGE = 22;
    //多图
    public static final int TYPE_MULTI_IMAGE = 23;
    //大图
    public static final int TYPE_LARGE_IMAGE = 24;
    //视频
    public static final int TYPE_VIDEO = 25;

    //资讯id
    private String id;

    //标题
    private String title;

    //摘要
    private String description;

    //来源
    private String source;

    //分类名称
    private String type;

    //发布时间
    private String publishDate;

    //缩略图
    private String imageUrl;

    //图集
    private List<LifeNewsGroupImgResp> groupImages;

    //浏览数
    private String viewNum;

    //是否大图显示
    private boolean largeImage;

    //详情链接
    private String url;

    //视频时长
    private String videoDuration;

    //视频地址
    private String videoUrl;

    //图集图片数
    private int imageNum;

    //评论数
    private int commentNum;

    //是否置顶
    private boolean top;

    //是否广告
    private boolean ad;

    //短视频上传者
    private String uploader;

    //短视频上传者头像
    private String uploaderAvatar;

    //点赞数
    private int upNum;

    //是否已点赞
    private boolean up;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list also change what
     * getNewsType and getGroupImgList see.
     */
    public void setGroupImages(List<LifeNewsGroupImgResp> groupImages) {
        this.groupImages = groupImages;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * Only read by getNewsType, where it wins over the image set but loses to the ad flag and a
     * video URL.
     */
    public void setLargeImage(boolean largeImage) {
        this.largeImage = largeImage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getImageNum() {
        return imageNum;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public String getUploaderAvatar() {
        return uploaderAvatar;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public boolean isUp() {
        return up;
    }

    /**
     * The liked flag and the like count are set independently; nothing here adjusts upNum when up
     * changes.
     */
    public void setUp(boolean up) {
        this.up = up;
    }

    /**
     * Returns the stored list itself, possibly null, unlike LifeNews, which exposes a null-safe
     * list of paths.
     */
    public List<LifeNewsGroupImgResp> getGroupImgList() {
        return groupImages;
    }

    /**
     * 列表中的显示类型：广告按有无图集分单图、多图；其他资讯依次按视频、大图、图集判断，都没有时为普通单图。
     */
    public int getNewsType() {
        // A null list and an empty list both count as no images.
        boolean hasGroup = groupImages != null && !groupImages.isEmpty();
        if (ad) {
            // Example: an ad with two images gives 11, and with none gives 10, whatever videoUrl
            // or largeImage hold.
            return hasGroup ? TYPE_AD_MULTI_IMAGE : TYPE_AD_SINGLE_IMAGE;
        }
        // TextUtils.isEmpty treats both null and the empty string as no video, so a blank URL
        // falls through to the image checks.
        if (!TextUtils.isEmpty(videoUrl)) {
            return TYPE_VIDEO;
        }
        if (largeImage) {
            return TYPE_LARGE_IMAGE;
        }
        // Example: not an ad, no video, largeImage false and three images gives TYPE_MULTI_IMAGE
        // (23); with the list empty it gives TYPE_NORMAL_IMAGE (22).
        return hasGroup ? TYPE_MULTI_IMAGE : TYPE_NORMAL_IMAGE;
    }
}
