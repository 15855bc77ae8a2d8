/*
 * Holds one job posting read from JSON, with a nested CompanyInfoResp under key company. Keys
 * title, experience, educational, type, update, isbid and url are renamed. isTop and isDelivery
 * turn the two integer flags into booleans, while jobType stays a raw code.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 招聘职位json
 */
public class JobApplyHuntingResp {

    //公司信息
    @SerializedName("company")
    private CompanyInfoResp companyInfo;

    //公司详情链接
    private String companyUrl;

    //职位名称
    @SerializedName("title")
    private String jobPosition;

    //薪资
    private String salary;

    //工作城市
    private String city;

    //工作经验
    @SerializedName("experience")
    private String workingYears;

    //学历
    @SerializedName("educational")
    private String education;

    //职位类型 0全职 1兼职 2临时 3实习
    @SerializedName("type")
    private int jobType;

    //更新时间
    @SerializedName("update")
    private String updateDate;

    //是否置顶 1为置顶
    @SerializedName("isbid")
    private int top;

    //是否已投递 1为已投递
    private int delivery;

    //职位详情链接
    @SerializedName("url")
    private String link;

    public CompanyInfoResp getCompanyInfo() {
        return companyInfo;
    }

    public String getCompanyUrl() {
        return companyUrl;
    }

    public String getJobPosition() {
        return jobPosition;
    }

    public String getSalary() {
        return salary;
    }

    public String getCity() {
        return city;
    }

    public String getWorkingYears() {
        return workingYears;
    }

    public String getEducation() {
        return education;
    }

    /**
     * Returns the raw type code. A missing key gives 0, which is the same as full-time in the
     * listed codes.
     */
    public int getJobType() {
        return jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getLink() {
        return link;
    }

    public boolean isTop() {
        return top == 1;
    }

    /**
     * True only when delivery is 1; any other value, including a missing key, means the job has
     * not been applied to.
     */
    public boolean isDelivery() {
        return delivery == 1;
    }
}
