/*
 * Holds one channel grid entry read from JSON: keys typename, icon and url fill name, iconUrl and
 * link, which are read through getters.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 频道宫格导航json（贴吧、外卖、分类信息的分类导航）
 */
public class NavFuncResp {

    //分类名称
    @SerializedName("typename")
    private String name;

    //分类图标
    @SerializedName("icon")
    private String iconUrl;

    //分类链接
    @SerializedName("url")
    private String link;

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
