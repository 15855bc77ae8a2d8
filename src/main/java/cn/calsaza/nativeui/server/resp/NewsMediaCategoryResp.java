/*
 * Holds one self-media category with a string id and typename, keyed by field name.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 自媒体分类json
 */
public class NewsMediaCategoryResp {

    //分类id
    private String id;

    //分类名称
    private String typename;

    public String getId() {
        return id;
    }

    public String getTypename() {
        return typename;
    }
}
