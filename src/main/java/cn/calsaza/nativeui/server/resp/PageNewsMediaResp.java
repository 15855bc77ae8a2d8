/*
 * Gson wrapper for one page of self-media entries. pageInfo carries the paging, the list key fills
 * mediaList, and a missing key leaves null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 自媒体分页json
 */
public class PageNewsMediaResp {

    //分页信息
    private PageInfoResp pageInfo;

    //自媒体列表
    @SerializedName("list")
    private List<NewsMediaResp> mediaList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<NewsMediaResp> getMediaList() {
        return mediaList;
    }
}
