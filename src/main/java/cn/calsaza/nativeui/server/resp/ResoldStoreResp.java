/*
 * Gson model of one classified store, read from PageRecommendResoldStoreResp. The typename, logo,
 * tel and common keys fill type, logoUrl, phone and commentNum, while title, address, distance and
 * url keep their own names. The distance is kept as a string, not a number.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 分类信息商家json
 */
public class ResoldStoreResp {

    //商家名称
    private String title;

    //经营分类
    @SerializedName("typename")
    private String type;

    //商家logo
    @SerializedName("logo")
    private String logoUrl;

    //地址
    private String address;

    //电话
    @SerializedName("tel")
    private String phone;

    //距离
    private String distance;

    //评论数
    @SerializedName("common")
    private int commentNum;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getDistance() {
        return distance;
    }

    /**
     * A store without a common key reads as 0 comments.
     */
    public int getCommentNum() {
        return commentNum;
    }

    public String getUrl() {
        return url;
    }
}
