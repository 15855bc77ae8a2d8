/*
 * Gson model of a recommended merchant. The title, logo, tel and tag keys fill businessName,
 * showLogoUrl, phone and specials. The qj, isbid and license keys fill the fullView, top and
 * enterprise flags, and video keeps its own name. The four int flags are exposed only through
 * boolean getters, which line up one for one with BusinessInfo's boolean fields.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 推荐商家json
 * 服务端的标记都是整数，1 为是。
 */
public class RecommendBusinessResp {

    //商家名称
    @SerializedName("title")
    private String businessName;

    //商家logo
    @SerializedName("logo")
    private String showLogoUrl;

    //地址
    private String address;

    //距离
    private String distance;

    //详情链接
    private String url;

    //电话
    @SerializedName("tel")
    private String phone;

    //是否有全景
    @SerializedName("qj")
    private int fullView;

    //是否有视频
    private int video;

    //是否置顶
    @SerializedName("isbid")
    private int top;

    //是否认证企业
    @SerializedName("license")
    private int enterprise;

    //特色标签
    @SerializedName("tag")
    private String[] specials;

    public String getBusinessName() {
        return businessName;
    }

    public String getShowLogoUrl() {
        return showLogoUrl;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone() {
        return phone;
    }

    public String[] getSpecials() {
        return specials;
    }

    /**
     * True only when qj equals 1; 0, any other number or a missing key gives false.
     */
    public boolean isShowFullView() {
        return fullView == 1;
    }

    public boolean isShowVideo() {
        return video == 1;
    }

    public boolean isTop() {
        return top == 1;
    }

    public boolean isEnterprise() {
        return enterprise == 1;
    }
}
