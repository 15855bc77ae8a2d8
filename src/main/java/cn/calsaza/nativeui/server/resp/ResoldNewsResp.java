/*
 * Gson model of one classified headline. title, price and url use their own names, and
 * price_switch fills priceType, which is returned raw; a missing price reads as 0.0.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 分类信息头条json
 */
public class ResoldNewsResp {

    //标题
    private String title;

    //价格
    private double price;

    //价格类型 1为面议
    @SerializedName("price_switch")
    private int priceType;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getUrl() {
        return url;
    }
}
