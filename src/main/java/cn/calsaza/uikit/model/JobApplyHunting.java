/*
 * Holds one job posting for applicants as fixed values: a CompanyInfoResp object for the employer,
 * strings for position details, an int job type code and flags for pinned and applied. The
 * constructor stores all twelve fields as given and getters read them back.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.CompanyInfoResp;

/**
 * 招聘职位
 */
public class JobApplyHunting {

    //公司信息
    private CompanyInfoResp companyInfo;

    //公司详情链接
    private String companyUrl;

    //职位名称
    private String jobPosition;

    //薪资
    private String salary;

    //工作城市
    private String city;

    //工作经验
    private String workingYears;

    //学历
    private String education;

    //职位类型 0全职 1兼职 2临时 3实习
    private int jobType;

    //更新时间
    private String updateDate;

    //是否置顶
    private boolean top;

    //是否已投递
    private boolean delivery;

    //职位详情链接
    private String link;

    /**
     * companyInfo is kept by reference, so if that object is changed elsewhere the change shows
     * through getCompanyInfo.
     */
    public JobApplyHunting(CompanyInfoResp companyInfo, String companyUrl, String jobPosition, String salary, String city, String workingYears, String education, int jobType, String updateDate, boolean top, boolean delivery, String link) {
        this.companyInfo = companyInfo;
        this.companyUrl = companyUrl;
        this.jobPosition = jobPosition;
        this.salary = salary;
        this.city = city;
        this.workingYears = workingYears;
        this.education = education;
        this.jobType = jobType;
        this.updateDate = updateDate;
        this.top = top;
        this.delivery = delivery;
        this.link = link;
    }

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
     * Returns the raw code; the four values in the field note are not checked, so any int passes
     * through.
     */
    public int getJobType() {
        return jobType;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * A stored snapshot; nothing here updates it after the user applies, so showing the new state
     * needs a new object.
     */
    public boolean isDelivery() {
        return delivery;
    }

    public String getLink() {
        return link;
    }
}
