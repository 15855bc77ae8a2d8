/*
 * Holds one property filter entry: its name comes from key typename and is read through getArea,
 * and its link comes from key url.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 房产分类json（区域、价格区间、户型）
 */
public class HouseCategoryResp {

    //分类名称
    @SerializedName("typename")
    private String area;

    //分类链接
    @SerializedName("url")
    private String link;

    public String getArea() {
        return area;
    }

    public String getLink() {
        return link;
    }
}
