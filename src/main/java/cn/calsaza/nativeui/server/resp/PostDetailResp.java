/*
 * Gson model of one forum post, as listed in PagePostInfoResp. Several keys differ from the field
 * names (photo, typename, ipaddr, pubdate1, pubdate, isbid, isvideo, video and url). Fields
 * without @SerializedName use their own name as the key, so renaming such a field changes the JSON
 * it reads. The two flag ints are exposed only as booleans, through isTop and isVideo. Counts stay
 * raw: click is an int, while reply and share are strings.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 贴子json
 */
public class PostDetailResp {

    //发帖人头像
    @SerializedName("photo")
    private String avatarUrl;

    //发帖人
    private String username;

    //分类名称
    @SerializedName("typename")
    private String type;

    //发帖地址
    @SerializedName("ipaddr")
    private String ipAddress;

    //标题
    private String title;

    //内容摘要
    private String content;

    //图片列表
    private String[] imgGroup;

    //发布时间（显示用，例如 3小时前）
    @SerializedName("pubdate1")
    private String publishDate1;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //阅读数
    private int click;

    //回复数
    private String reply;

    //分享数
    private String share;

    //是否置顶 1为置顶
    @SerializedName("isbid")
    private int top;

    //是否视频贴 1为视频
    @SerializedName("isvideo")
    private int video;

    //视频地址
    @SerializedName("video")
    private String videoUrl;

    //详情链接
    @SerializedName("url")
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getType() {
        return type;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null when the post has no imgGroup key; otherwise it is the array Gson built, returned
     * without copying.
     */
    public String[] getImgGroup() {
        return imgGroup;
    }

    public String getPublishDate1() {
        return publishDate1;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public int getClick() {
        return click;
    }

    public String getReply() {
        return reply;
    }

    public String getShare() {
        return share;
    }

    /**
     * The video key holds this URL, while the isvideo key holds the flag that isVideo reads.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLink() {
        return link;
    }

    /**
     * Only exactly 1 counts. An isbid of 1 gives true, while 0, 2 or a missing key (left as 0)
     * gives false.
     */
    public boolean isTop() {
        return top == 1;
    }

    public boolean isVideo() {
        return video == 1;
    }
}
