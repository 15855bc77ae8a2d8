/*
 * Holds one second-hand listing read from JSON. Keys litpic, pcount, price_switch and pubdate fill
 * renamed fields, while title, price, address and url match by field name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 同城闲置（分类信息）json
 */
public class CityResoldItemResp {

    //标题
    private String title;

    //缩略图
    @SerializedName("litpic")
    private String resoldItemShowUrl;

    //图片数量
    @SerializedName("pcount")
    private int picCount;

    //价格
    private double price;

    //价格类型 1为面议
    @SerializedName("price_switch")
    private int priceType;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //地址
    private String address;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldItemShowUrl() {
        return resoldItemShowUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * Price is a double, so a JSON value like 12.5 keeps its fraction. Read it together with
     * getPriceType, since type 1 means no fixed price applies.
     */
    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getAddress() {
        return address;
    }

    public String getUrl() {
        return url;
    }
}
