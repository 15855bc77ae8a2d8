/*
 * Models one forum post row: poster, category, text summary, image list, counters, video address
 * and detail link. It derives its list layout in postType. Only the video flag and the image array
 * decide that layout; the category, top flag and counters are display data only. The counters are
 * mixed types: reads are an int, while replies and shares are strings passed through unchanged.
 */
package cn.calsaza.uikit.model;

/**
 * 贴子
 * 由贴吧首页用 setter 组装。
 */
public class PostInfo {

    //视频贴
    public static final int TYPE_VIDEO = 10;
    //多图贴
    public static final int TYPE_MULTI_IMAGE = 21;
    //单图贴
    public static final int TYPE_SINGLE_IMAGE = 22;
    //纯文字贴
    public static final int TYPE_TEXT = 30;

    //发帖人头像
    private String avatarUrl;

    //发帖人
    private String username;

    //分类名称
    private String type;

    //发帖地址
    private String ipAddress;

    //标题
    private String title;

    //内容摘要
    private String content;

    //图片列表
    private String[] imgGroup;

    //发布时间（显示用）
    private String publishDate1;

    //发布时间
    private String publishDate;

    //阅读数
    private int click;

    //回复数
    private String reply;

    //分享数
    private String share;

    //是否置顶
    private boolean top;

    //是否视频贴
    private boolean video;

    //视频地址
    private String videoUrl;

    //详情链接
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String[] getImgGroup() {
        return imgGroup;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array change what postType
     * returns.
     */
    public void setImgGroup(String[] imgGroup) {
        this.imgGroup = imgGroup;
    }

    public String getPublishDate1() {
        return publishDate1;
    }

    public void setPublishDate1(String publishDate1) {
        this.publishDate1 = publishDate1;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getClick() {
        return click;
    }

    /**
     * Reads default to 0 when never set, which looks the same as a post with no reads.
     */
    public void setClick(int click) {
        this.click = click;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Only postType reads this flag, where it overrides any image count.
     */
    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 列表中的显示类型：视频贴优先，其次按图片数量分单图、多图，没有图片时为纯文字。
     */
    public int postType() {
        // The video flag is checked first, so a video post that also has three images still
        // returns TYPE_VIDEO (10).
        if (video) {
            return TYPE_VIDEO;
        }
        // A null array counts as zero images, so an unset imgGroup falls through to the text
        // layout instead of throwing.
        int imgNum = imgGroup == null ? 0 : imgGroup.length;
        // Exactly one image selects TYPE_SINGLE_IMAGE (22).
        if (imgNum == 1) {
            return TYPE_SINGLE_IMAGE;
        }
        // Example: three images give imgNum 3 and TYPE_MULTI_IMAGE (21). An empty array gives 0
        // and TYPE_TEXT (30).
        return imgNum > 1 ? TYPE_MULTI_IMAGE : TYPE_TEXT;
    }
}
