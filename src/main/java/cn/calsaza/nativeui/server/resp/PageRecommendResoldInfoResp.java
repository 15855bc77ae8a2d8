/*
 * Gson wrapper for one page of recommended listings. pageInfo carries the paging, and the list key
 * fills infoList with RecommendInfoItemResp items; absent keys leave null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类信息推荐信息分页json
 */
public class PageRecommendResoldInfoResp {

    //分页信息
    private PageInfoResp pageInfo;

    //信息列表
    @SerializedName("list")
    private List<RecommendInfoItemResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<RecommendInfoItemResp> getInfoList() {
        return infoList;
    }
}
