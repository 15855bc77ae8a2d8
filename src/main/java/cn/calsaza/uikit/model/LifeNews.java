/*
 * Holds one lifestyle news entry and derives a layout code and a list of image paths from its
 * image set; the other fields are set once by the constructor and only read back.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活资讯
 */
public class LifeNews {

    //文字资讯
    public static final int TYPE_TEXT = 22;
    //多图资讯
    public static final int TYPE_PICS = 23;

    //标题
    private String title;

    //分类名称
    private String type;

    //评论数
    private int commentNum;

    //发布时间
    private String publishDate;

    //缩略图
    private String lifeNewsShowUrl;

    //图集
    private List<LifeNewsGroupImgResp> groupImgList;

    //详情链接
    private String url;

    public LifeNews(String title, String type, int commentNum, String publishDate, String lifeNewsShowUrl, List<LifeNewsGroupImgResp> groupImgList, String url) {
        this.title = title;
        this.type = type;
        this.commentNum = commentNum;
        this.publishDate = publishDate;
        this.lifeNewsShowUrl = lifeNewsShowUrl;
        this.groupImgList = groupImgList;
        this.url = url;
    }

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

    public String getUrl() {
        return url;
    }

    /**
     * 有图集时为多图资讯，否则为文字资讯。
     */
    public int getNewsType() {
        // A null list and an empty list both give TYPE_TEXT (22); a set with one entry, even a
        // null one, gives TYPE_PICS (23), the same numbers NewsInfo uses for its normal and
        // multi-image layouts.
        return groupImgList == null || groupImgList.isEmpty() ? TYPE_TEXT : TYPE_PICS;
    }

    /**
     * 图集中各图片的地址，按原顺序；没有图集时为空列表，不会是 null。
     */
    public List<String> getGroupImgShowUrlList() {
        List<String> urls = new ArrayList<>();
        if (groupImgList == null) {
            return urls;
        }
        for (LifeNewsGroupImgResp img : groupImgList) {
            // A null entry becomes an empty string instead of being dropped, so the result has as
            // many items as the set and positions still match.
            urls.add(img == null ? "" : img.getPath());
        }
        return urls;
    }
}
