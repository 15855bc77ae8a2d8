/*
 * Gson model of a topic's news object. Only its list key is read, into NewsSpecificArticleResp
 * items, and the list stays null when the key is absent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专题文章分页json（专题的 news 字段）
 */
public class PageNewsSpecificArticleResp {

    //文章列表
    @SerializedName("list")
    private List<NewsSpecificArticleResp> specificArticleRespList;

    public List<NewsSpecificArticleResp> getSpecificArticleRespList() {
        return specificArticleRespList;
    }
}
