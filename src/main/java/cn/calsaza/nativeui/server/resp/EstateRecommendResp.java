/*
 * Holds one recommended new development read from JSON. Keys litpic, price, salestate, qj, shapan,
 * addr and tel are renamed, while title, area, video, distance and url match by field name.
 * Compared with EstateHotResp it adds address and distance, and it exposes the average price
 * through getUnitPrice.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐楼盘（新盘）json
 */
public class EstateRecommendResp {

    //楼盘名称
    private String title;

    //楼盘图片
    @SerializedName("litpic")
    private String recommendShowUrl;

    //建筑面积
    private String area;

    //均价
    @SerializedName("price")
    private int unitPrice;

    //销售状态 0待售 1在售 2售罄 3尾盘
    @SerializedName("salestate")
    private int saleState;

    //是否有视频
    private int video;

    //是否有全景
    @SerializedName("qj")
    private int fullView;

    //是否有沙盘
    @SerializedName("shapan")
    private int sandTable;

    //地址
    @SerializedName("addr")
    private String address;

    //距离
    private String distance;

    //售楼电话
    @SerializedName("tel")
    private String phone;

    //详情链接
    private String url;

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
     * Returns the average price from key price as an int. A missing key yields 0 under Gson, so an
     * absent price cannot be told apart from a zero one.
     */
    public int getUnitPrice() {
        return unitPrice;
    }

    public int getSaleState() {
        return saleState;
    }

    public int getVideo() {
        return video;
    }

    public int getFullView() {
        return fullView;
    }

    public int getSandTable() {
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
