/*
 * Holds one rental listing read from JSON. Keys litpic, price, rentype and isbid are renamed and
 * the rest match by field name. The monthly rent stays a string, and isTop turns the bid flag into
 * a boolean.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 租房json
 */
public class EstateRentResp {

    //标题
    private String title;

    //房源图片
    @SerializedName("litpic")
    private String estateShowUrl;

    //月租金
    @SerializedName("price")
    private String unitPrice;

    //面积
    private String area;

    //出租方式
    @SerializedName("rentype")
    private String rentType;

    //户型
    private String room;

    //距离
    private String distance;

    //小区
    private String community;

    //是否置顶 1为置顶
    @SerializedName("isbid")
    private int top;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getEstateShowUrl() {
        return estateShowUrl;
    }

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

    public String getUrl() {
        return url;
    }

    /**
     * True only when isbid was exactly 1; 0, 2, or a missing key (which leaves 0) all give false.
     */
    public boolean isTop() {
        return top == 1;
    }
}
