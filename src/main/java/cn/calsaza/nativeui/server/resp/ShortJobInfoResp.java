/*
 * Gson model of one short-term job posting or job-seeker entry. The keys cross the field names:
 * the people key fills contact, and the JSON contact key fills phone, so mind both when editing.
 * The pubdate and pubdateRecent keys fill the two date strings.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 短工招聘、短工求职json
 */
public class ShortJobInfoResp {

    //标题
    private String title;

    //联系人
    @SerializedName("people")
    private String contact;

    //联系电话
    @SerializedName("contact")
    private String phone;

    //发布时间
    @SerializedName("pubdate")
    private String publishDate;

    //最近发布时间，例如 3天前
    @SerializedName("pubdateRecent")
    private String publishRecentDate;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContact() {
        return contact;
    }

    public String getPhone() {
        return phone;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getPublishRecentDate() {
        return publishRecentDate;
    }

    public String getUrl() {
        return url;
    }
}
