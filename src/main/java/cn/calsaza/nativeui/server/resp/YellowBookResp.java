/*
 * Gson model of one yellow-pages entry. The logo, typename and tel keys fill yellowBookShowUrl,
 * type and phone, while title, address and url keep their own names. Any missing key leaves null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 黄页电话json
 */
public class YellowBookResp {

    //商家名称
    private String title;

    //商家logo
    @SerializedName("logo")
    private String yellowBookShowUrl;

    //分类名称
    @SerializedName("typename")
    private String type;

    //地址
    private String address;

    //电话
    @SerializedName("tel")
    private String phone;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getYellowBookShowUrl() {
        return yellowBookShowUrl;
    }

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getUrl() {
        return url;
    }
}
