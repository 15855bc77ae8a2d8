/*
 * Gson wrapper for a page of newest job postings. pageInfo holds the paging numbers, and the list
 * key fills positionList with JobApplyHuntingResp items; each is null when its key is absent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 最新招聘职位分页json
 */
public class PageNewestRecruitPositionResp {

    //分页信息
    private PageInfoResp pageInfo;

    //职位列表
    @SerializedName("list")
    private List<JobApplyHuntingResp> positionList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<JobApplyHuntingResp> getPositionList() {
        return positionList;
    }
}
