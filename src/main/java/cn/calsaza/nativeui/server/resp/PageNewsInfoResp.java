/*
 * Gson wrapper for one page of news items. pageInfo carries the paging, the list key fills
 * infoList, and a missing key leaves null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 新闻资讯分页json
 */
public class PageNewsInfoResp {

    //分页信息
    private PageInfoResp pageInfo;

    //资讯列表
    @SerializedName("list")
    private List<NewsInfoResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsInfoResp> getInfoList() {
        return infoList;
    }
}
