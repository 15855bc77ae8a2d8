/*
 * Gson model that holds one hot search keyword under the keyword key.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 热门搜索关键词json
 */
public class SearchKeywordResp {

    //关键词
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
