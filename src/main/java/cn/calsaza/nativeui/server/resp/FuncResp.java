/*
 * Describes one function module, either parsed from JSON or built in code through the constructors
 * and setters. Only icon is renamed, to iconUrl; every other key matches its field name. searchUrl
 * has no setter, so it can only come from parsing.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 功能模块json
 * 首页宫格、更多模块和各频道导航共用；部分页面自己组装（见构造方法和 setter）。
 */
public class FuncResp {

    //模块名称
    private String name;

    //模块标识，例如 article、house
    private String code;

    //模块图标
    @SerializedName("icon")
    private String iconUrl;

    //模块链接
    private String url;

    //模块搜索链接
    private String searchUrl;

    //分享标题
    private String title;

    //分享描述
    private String description;

    //分享图标
    private String logo;

    /**
     * No-argument constructor that leaves every field null, so a parser or the setters can fill
     * them.
     */
    public FuncResp() {
    }

    /**
     * Builds a module in code from a name, an icon and a link. Code, searchUrl and the share
     * fields stay null until they are set.
     */
    public FuncResp(String name, String iconUrl, String url) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
