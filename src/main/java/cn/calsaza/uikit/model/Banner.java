/*
 * Immutable view model for a carousel or ad image: there are no setters, so the constructor fixes
 * all five values. advTagPosition is a plain int, and showAdvTag says whether it matters.
 */
package cn.calsaza.uikit.model;

/**
 * 轮播图、广告图
 */
public class Banner {

    //图片地址
    private String bannerUrl;

    //跳转链接
    private String link;

    //标题
    private String title;

    //是否显示广告标签
    private boolean showAdvTag;

    //广告标签位置，见 ImageAdResp.ADV_TOP_LEFT 等
    private int advTagPosition;

    public Banner(String bannerUrl, String link, String title, boolean showAdvTag, int advTagPosition) {
        this.bannerUrl = bannerUrl;
        this.link = link;
        this.title = title;
        this.showAdvTag = showAdvTag;
        this.advTagPosition = advTagPosition;
    }

    /**
     * 没有标题的广告图，标题为 ""。
     */
    public Banner(String bannerUrl, String link, boolean showAdvTag, int advTagPosition) {
        // Delegating keeps a single place that assigns the fields, and getTitle then yields an
        // empty string, never null, for these banners.
        this(bannerUrl, link, "", showAdvTag, advTagPosition);
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowAdvTag() {
        return showAdvTag;
    }

    public int getAdvTagPosition() {
        return advTagPosition;
    }
}
