/*
 * Holds one entry of the more-modules list read from JSON, carrying a share title, description and
 * logo alongside the name, code, icon and link. Only icon is renamed, to iconUrl; every other key
 * matches its field name, and every field has only a getter.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 更多模块json
 */
public class MoreModuleResp {

    //模块名称
    private String name;

    //模块标识
    private String code;

    //模块图标
    @SerializedName("icon")
    private String iconUrl;

    //模块链接
    private String url;

    //分享标题
    private String title;

    //分享描述
    private String description;

    //分享图标
    private String logo;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLogo() {
        return logo;
    }
}
