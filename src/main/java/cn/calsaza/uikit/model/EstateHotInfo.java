/*
 * Holds one hot property listing as fixed values: text fields, an int average price, an int sale
 * state and three booleans for video, panorama and sand table. The constructor sets all ten fields
 * and getters read them back.
 */
package cn.calsaza.uikit.model;

/**
 * 热门楼盘
 */
public class EstateHotInfo {

    //楼盘名称
    private String title;

    //楼盘图片
    private String hotShowUrl;

    //建筑面积
    private String area;

    //均价
    private int price;

    //售楼电话
    private String phone;

    //销售状态 0待售 1在售 2售罄 3尾盘
    private int saleState;

    //是否有视频
    private boolean showVideo;

    //是否有全景
    private boolean fullView;

    //是否有沙盘
    private boolean sandTable;

    //详情链接
    private String url;

    public EstateHotInfo(String title, String hotShowUrl, String area, int price, String phone, int saleState, boolean showVideo, boolean fullView, boolean sandTable, String url) {
        this.title = title;
        this.hotShowUrl = hotShowUrl;
        this.area = area;
        this.price = price;
        this.phone = phone;
        this.saleState = saleState;
        this.showVideo = showVideo;
        this.fullView = fullView;
        this.sandTable = sandTable;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getHotShowUrl() {
        return hotShowUrl;
    }

    /**
     * A plain int with no unit conversion or formatting; no value here stands for an unknown
     * price.
     */
    public int getPrice() {
        return price;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the raw code; the mapping of 0 to 3 in the field note is not enforced, so any int
     * passed in comes back unchanged.
     */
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

    public String getUrl() {
        return url;
    }
}
