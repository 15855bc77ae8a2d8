/*
 * Holds one life news category: its name comes from key typename and is read through getType, and
 * its url is keyed by field name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 生活资讯分类json
 */
public class LifeNewsTypeResp {

    //分类名称
    @SerializedName("typename")
    private String type;

    //分类链接
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
