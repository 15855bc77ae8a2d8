/*
 * Holds one rental listing as fixed values: nine strings for title, image, rent, area, rent type,
 * layout, distance, community and link, plus a pinned flag. The constructor stores all ten fields
 * and getters read them back.
 */
package cn.calsaza.uikit.model;

/**
 * 租房
 */
public class EstateRentInfo {

    //标题
    private String title;

    //房源图片
    private String estateShowUrl;

    //月租金
    private String unitPrice;

    //面积
    private String area;

    //出租方式
    private String rentType;

    //户型
    private String room;

    //距离
    private String distance;

    //小区
    private String community;

    //是否置顶
    private boolean top;

    //详情链接
    private String url;

    /**
     * Nine string arguments in one list mean a swapped pair still compiles; no value is checked or
     * trimmed.
     */
    public EstateRentInfo(String title, String estateShowUrl, String unitPrice, String area, String rentType, String room, String distance, String community, boolean top, String url) {
        this.title = title;
        this.estateShowUrl = estateShowUrl;
        this.unitPrice = unitPrice;
        this.area = area;
        this.rentType = rentType;
        this.room = room;
        this.distance = distance;
        this.community = community;
        this.top = top;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

    /**
     * The monthly rent is kept as text, so any sorting or arithmetic must parse it first.
     */
    public String getUnitPrice() {
        return unitPrice;
    }

    public String getArea() {
        return area;
    }

    public String getRentType() {
        return rentType;
    }

    public String getRoom() {
        return room;
    }

    public String getDistance() {
        return distance;
    }

    public String getCommunity() {
        return community;
    }

    public boolean isTop() {
        return top;
    }

    public String getUrl() {
        return url;
    }
}
