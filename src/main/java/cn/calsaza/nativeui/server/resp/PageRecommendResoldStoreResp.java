/*
 * Gson wrapper for one page of recommended stores. pageInfo carries the paging, and the list key
 * fills storeList with ResoldStoreResp items; absent keys leave null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 分类信息推荐商家分页json
 */
public class PageRecommendResoldStoreResp {

    //分页信息
    private PageInfoResp pageInfo;

    //商家列表
    @SerializedName("list")
    private List<ResoldStoreResp> storeList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<ResoldStoreResp> getStoreList() {
        return storeList;
    }
}
