/*
 * Holds one second-hand home listing as fixed values: eight strings for title, image, area,
 * layout, both prices, community and link, plus three flags for panorama, video and pinning. The
 * constructor sets all eleven and getters read them back.
 */
package cn.calsaza.uikit.model;

/**
 * 二手房
 */
public class EstateResoldInfo {

    //标题
    private String title;

    //房源图片
    private String resoldShowUrl;

    //面积
    private String area;

    //户型
    private String room;

    //总价
    private String totalPrice;

    //单价
    private String averagePrice;

    //小区
    private String community;

    //是否有全景
    private boolean fullView;

    //是否有视频
    private boolean video;

    //是否置顶
    private boolean top;

    //详情链接
    private String url;

    /**
     * The three booleans come in the order fullView, video, top, unlike EstateHotInfo where video
     * comes before panorama; a swap still compiles.
     */
    public EstateResoldInfo(String title, String resoldShowUrl, String area, String room, String totalPrice, String averagePrice, String community, boolean fullView, boolean video, boolean top, String url) {
        this.title = title;
        this.resoldShowUrl = resoldShowUrl;
        this.area = area;
        this.room = room;
        this.totalPrice = totalPrice;
        this.averagePrice = averagePrice;
        this.community = community;
        this.fullView = fullView;
        this.video = video;
        this.top = top;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    /**
     * Both prices are text, so total and unit price are not checked against each other or the
     * area.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isFullView() {
        return fullView;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
