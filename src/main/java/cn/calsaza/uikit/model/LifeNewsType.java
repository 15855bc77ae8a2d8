/*
 * Pairs a lifestyle news category name with its link, both set once by the constructor and read
 * through getters.
 */
package cn.calsaza.uikit.model;

/**
 * 生活资讯分类
 */
public class LifeNewsType {

    //分类名称
    private String type;

    //分类链接
    private String url;

    public LifeNewsType(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
