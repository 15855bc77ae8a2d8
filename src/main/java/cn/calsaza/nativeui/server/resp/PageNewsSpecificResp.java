/*
 * Gson wrapper for one page of news topics. pageInfo carries the paging, and the list key fills
 * specificRespList with NewsSpecificResp items, each holding its own nested articles.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻专题分页json
 */
public class PageNewsSpecificResp {

    //分页信息
    private PageInfoResp pageInfo;

    //专题列表
    @SerializedName("list")
    private List<NewsSpecificResp> specificRespList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsSpecificResp> getSpecificRespList() {
        return specificRespList;
    }
}
