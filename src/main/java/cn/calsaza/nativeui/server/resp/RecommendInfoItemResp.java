/*
 * Gson model of one recommended classified listing, read from PageRecommendResoldInfoResp. The
 * typename, litpic, pcount, pubdate, price_switch and isbid keys map to renamed fields, and the
 * rest use their own names. The top flag becomes a boolean in isTop, but priceType is handed out
 * as the raw int for the caller to compare.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 分类信息推荐信息json
 */
public class RecommendInfoItemResp {

    //标题
    private String title;

    //分类名称
    @SerializedName("typename")
    private String type;

    //缩略图
    @SerializedName("litpic")
    private String showUrl;

    //图片数量
    @SerializedName("pcount")
    private int picCount;

    //价格
    private double price;

    //价格类型 1为面议
    @SerializedName("price_switch")
    private int priceType;

    //地址
    private String address;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //是否置顶 1为置顶
    @SerializedName("isbid")
    private int top;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public int getPicCount() {
        return picCount;
    }

    /**
     * A missing price key leaves 0.0, which looks the same as a real zero price.
     */
    public double getPrice() {
        return price;
    }

    public int getPriceType() {
        return priceType;
    }

    public String getAddress() {
        return address;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }

    public boolean isTop() {
        return top == 1;
    }
}
