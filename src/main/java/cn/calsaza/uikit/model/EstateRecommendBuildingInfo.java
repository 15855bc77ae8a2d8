/*
 * Holds one recommended property listing as fixed values: twelve fields set once by the
 * constructor, each with a plain getter. Price, sale state and the three media flags are
 * primitives, while area, distance and the rest stay as display text.
 */
package cn.calsaza.uikit.model;

/**
 * 推荐楼盘（新盘、特色楼盘）
 */
public class EstateRecommendBuildingInfo {

    //楼盘名称
    private String title;

    //楼盘图片
    private String recommendShowUrl;

    //建筑面积
    private String area;

    //均价，0 及以下为待定
    private int unitPrice;

    //销售状态 0待售 1在售 2售罄 3尾盘
    private int saleState;

    //是否有视频
    private boolean showVideo;

    //是否有全景
    private boolean fullView;

    //是否有沙盘
    private boolean sandTable;

    //地址
    private String address;

    //距离
    private String distance;

    //售楼电话
    private String phone;

    //详情链接
    private String url;

    /**
     * All twelve arguments are stored as given; with long runs of strings and booleans, a swapped
     * pair still compiles, so the order must match the parameter list.
     */
    public EstateRecommendBuildingInfo(String title, String recommendShowUrl, String area, int unitPrice, int saleState, boolean showVideo, boolean fullView, boolean sandTable, String address, String distance, String phone, String url) {
        this.title = title;
        this.recommendShowUrl = recommendShowUrl;
        this.area = area;
        this.unitPrice = unitPrice;
        this.saleState = saleState;
        this.showVideo = showVideo;
        this.fullView = fullView;
        this.sandTable = sandTable;
        this.address = address;
        this.distance = distance;
        this.phone = phone;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getRecommendShowUrl() {
        return recommendShowUrl;
    }

    public String getArea() {
        return area;
    }

    /**
     * Returns the stored int without checking; the pending case in the field note is a range, so a
     * caller testing only for 0 misses negative values.
     */
    public int getUnitPrice() {
        return unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public boolean isFullView() {
        return fullView;
    }

    public boolean isSandTable() {
        return sandTable;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
