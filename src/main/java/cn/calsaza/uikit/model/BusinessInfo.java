/*
 * View model of a recommended merchant with the flags already held as booleans. Its fields line up
 * one for one with RecommendBusinessResp's getters. There are no setters, so the values are fixed
 * at construction.
 */
package cn.calsaza.uikit.model;

/**
 * 推荐商家
 */
public class BusinessInfo {

    //商家名称
    private String businessName;

    //商家logo
    private String showLogoUrl;

    //地址
    private String address;

    //距离
    private String distance;

    //详情链接
    private String url;

    //电话
    private String phone;

    //是否有全景
    private boolean showFullView;

    //是否有视频
    private boolean showVideo;

    //是否置顶
    private boolean top;

    //是否认证企业
    private boolean enterprise;

    //特色标签
    private String[] specials;

    /**
     * Eleven positional arguments: six consecutive Strings, then four consecutive booleans, so
     * swapping two neighbours still compiles; check the order against the field list. specials is
     * stored as passed, not copied.
     */
    public BusinessInfo(String businessName, String showLogoUrl, String address, String distance, String url, String phone, boolean showFullView, boolean showVideo, boolean top, boolean enterprise, String[] specials) {
        this.businessName = businessName;
        this.showLogoUrl = showLogoUrl;
        this.address = address;
        this.distance = distance;
        this.url = url;
        this.phone = phone;
        this.showFullView = showFullView;
        this.showVideo = showVideo;
        this.top = top;
        this.enterprise = enterprise;
        this.specials = specials;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isShowFullView() {
        return showFullView;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isTop() {
        return top;
    }

    public boolean isEnterprise() {
        return enterprise;
    }

    /**
     * Returns the same array given to the constructor, so changes made to it show up in this
     * object.
     */
    public String[] getSpecials() {
        return specials;
    }
}
