/*
 * Holds one self-media category as an id and display-name pair. Both are plain strings that are
 * read and written only through the accessors.
 */
package cn.calsaza.uikit.model;

/**
 * 自媒体分类
 */
public class NewsMediaCategory {

    //分类id
    private String id;

    //分类名称
    private String typename;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }
}
