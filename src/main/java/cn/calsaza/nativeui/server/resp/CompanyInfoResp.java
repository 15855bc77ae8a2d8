/*
 * Holds the company part of a job posting as Gson maps it from server JSON, renaming keys such as
 * title, scale, nature, industry, logo and welfareArr to the fields below; most getters hand
 * values back unchanged, and getCompanyIndustry reduces its array to one string.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 职位信息中用到的公司信息json
 */
public class CompanyInfoResp {

    @SerializedName("title")
    private String company;

    @SerializedName("scale")
    private String EmployeesNum;

    @SerializedName("nature")
    private String companyType;

    @SerializedName("industry")
    private String[] companyIndustry;

    @SerializedName("logo")
    private String companyImgUrl;

    @SerializedName("welfareArr")
    private String[] temptations;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getEmployeesNum() {
        return EmployeesNum;
    }

    public void setEmployeesNum(String employeesNum) {
        EmployeesNum = employeesNum;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    /**
     * Reduces the industry array to its last entry, so ["A", "B"] yields "B"; a null or empty
     * array yields an empty string rather than null, so callers can show the result directly.
     */
    public String getCompanyIndustry() {
        if (companyIndustry == null || companyIndustry.length == 0) return "";
        return companyIndustry[companyIndustry.length - 1];
    }

    public void setCompanyIndustry(String[] companyIndustry) {
        this.companyIndustry = companyIndustry;
    }

    public String getCompanyImgUrl() {
        return companyImgUrl;
    }

    public void setCompanyImgUrl(String companyImgUrl) {
        this.companyImgUrl = companyImgUrl;
    }

    /**
     * Returns the stored array itself, which is null when the welfareArr key was absent from the
     * JSON.
     */
    public String[] getTemptations() {
        return temptations;
    }

    public void setTemptations(String[] temptations) {
        this.temptations = temptations;
    }
}
