/*
 * Gson wrapper for one page of takeout merchants. pageInfo carries the paging, and the list key
 * fills takeOutBusinessList with TakeOutBusinessResp items; absent keys leave null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 外卖商家分页json
 */
public class PageTakeOutBusinessResp {

    //分页信息
    private PageInfoResp pageInfo;

    //商家列表
    @SerializedName("list")
    private List<TakeOutBusinessResp> takeOutBusinessList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<TakeOutBusinessResp> getTakeOutBusinessList() {
        return takeOutBusinessList;
    }
}
