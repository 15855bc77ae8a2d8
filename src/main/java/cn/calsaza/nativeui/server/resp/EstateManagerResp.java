/*
 * Holds one estate agent card read from JSON, renaming photo, nickname, zuCount, saleCount,
 * dealCount, post and url. The three counts are kept as strings, so they need parsing before any
 * arithmetic.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 房产经纪人json
 */
public class EstateManagerResp {

    //头像
    @SerializedName("photo")
    private String avatarUrl;

    //姓名
    @SerializedName("nickname")
    private String name;

    //出租房源数
    @SerializedName("zuCount")
    private String rentNum;

    //出售房源数
    @SerializedName("saleCount")
    private String sellNum;

    //成交数
    @SerializedName("dealCount")
    private String dealNum;

    //职位 1总监 2店长
    @SerializedName("post")
    private int jobTitle;

    //详情链接
    @SerializedName("url")
    private String link;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getRentNum() {
        return rentNum;
    }

    public String getSellNum() {
        return sellNum;
    }

    public String getDealNum() {
        return dealNum;
    }

    /**
     * Returns the raw post code. Values other than the two listed, including the 0 left by a
     * missing key, have no meaning assigned here.
     */
    public int getJobTitle() {
        return jobTitle;
    }

    public String getLink() {
        return link;
    }
}
