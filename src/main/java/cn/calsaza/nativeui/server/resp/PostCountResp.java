/*
 * Gson model of forum totals. The member, click and today keys fill the three counts, and any
 * missing key reads as 0, so a zero cannot tell an empty count from an absent one.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 贴吧统计json
 */
public class PostCountResp {

    //会员数
    @SerializedName("member")
    private int userCount;

    //浏览数
    @SerializedName("click")
    private int viewNum;

    //今日发帖数
    @SerializedName("today")
    private int todayPostNum;

    public int getUserCount() {
        return userCount;
    }

    public int getViewNum() {
        return viewNum;
    }

    public int getTodayPostNum() {
        return todayPostNum;
    }
}
