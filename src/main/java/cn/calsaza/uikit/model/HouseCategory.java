/*
 * Pairs a property category label with its link; both are set once by the constructor and only
 * read afterwards.
 */
package cn.calsaza.uikit.model;

/**
 * 房产分类（区域、价格区间、户型）
 */
public class HouseCategory {

    //分类名称
    private String category;

    //分类链接
    private String link;

    public HouseCategory(String category, String link) {
        this.category = category;
        this.link = link;
    }

    public String getCategory() {
        return category;
    }

    public String getLink() {
        return link;
    }
}
