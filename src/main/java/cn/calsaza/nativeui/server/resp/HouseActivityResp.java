/*
 * Holds one house-viewing event read from JSON. Keys litpic, reg, began, end and url fill renamed
 * fields, and title matches by name. The start and end times are kept as strings exactly as sent.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 房产活动（看房团）json
 */
public class HouseActivityResp {

    //活动图片
    @SerializedName("litpic")
    private String activityImgUrl;

    //活动标题
    private String title;

    //报名人数
    @SerializedName("reg")
    private int signNum;

    //开始时间
    @SerializedName("began")
    private String beginDate;

    //结束时间
    @SerializedName("end")
    private String endDate;

    //详情链接
    @SerializedName("url")
    private String link;

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the sign-up count from key reg, which is 0 when the key is absent under Gson.
     */
    public int getSignNum() {
        return signNum;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLink() {
        return link;
    }
}
