/*
 * Gson wrapper for one page of posts. pageInfo carries the paging, the list key fills infoList
 * with PostDetailResp items, and a missing key leaves null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 贴子分页json
 */
public class PagePostInfoResp {

    //分页信息
    private PageInfoResp pageInfo;

    //贴子列表
    @SerializedName("list")
    private List<PostDetailResp> infoList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<PostDetailResp> getInfoList() {
        return infoList;
    }
}
