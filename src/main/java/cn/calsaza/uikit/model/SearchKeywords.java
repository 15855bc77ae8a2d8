/*
 * Wraps one hot search keyword, fixed at construction and exposed only through a getter.
 */
package cn.calsaza.uikit.model;

/**
 * 热门搜索关键词
 */
public class SearchKeywords {

    //关键词
    private String keyword;

    public SearchKeywords(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
