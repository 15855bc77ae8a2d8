/*
 * Holds one newest-enterprise entry mapped by Gson from server JSON, with keys such as title,
 * logo, scale and pcount renamed to field names. The license integer is exposed as a VIP boolean,
 * and the address array has a setter but is read only through getCity, which picks one level from
 * it.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 最新企业json
 */
public class NewestEnterpriseResp {

    private int id;

    //企业名称
    @SerializedName("title")
    private String enterpriseName;

    //企业logo地址
    @SerializedName("logo")
    private String logoUrl;

    //公司规模
    @SerializedName("scale")
    private String employees;

    //公司性质
    @SerializedName("nature")
    private String enterpriseType;

    //所属行业
    @SerializedName("industry")
    private String enterpriseIndustry;

    /**
     * No SerializedName here, so Gson reads this from the url key, as it does id.
     */
    private String url;

    //职位数
    @SerializedName("pcount")
    private int jobNum;


    //是否是vip企业
    @SerializedName("license")
    private int isVIP;

    //市地址
    //此字段是个数组 比如 [安徽,合肥市,蜀山区]
    @SerializedName("addr")
    private String[] address;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public void setEmployees(String employees) {
        this.employees = employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public void setEnterpriseType(String enterpriseType) {
        this.enterpriseType = enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public void setEnterpriseIndustry(String enterpriseIndustry) {
        this.enterpriseIndustry = enterpriseIndustry;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getJobNum() {
        return jobNum;
    }

    public void setJobNum(int jobNum) {
        this.jobNum = jobNum;
    }

    /**
     * True only when license is exactly 1; any other number gives false.
     */
    public boolean isVIP() {
        return isVIP == 1;
    }

    public void setIsVIP(int isVIP) {
        this.isVIP = isVIP;
    }

    public void setAddress(String[] address) {
        this.address = address;
    }

    /**
     * Picks the second entry when there are at least two, else the first, so ["A", "B", "C"] gives
     * "B" and ["A"] gives "A"; a null or empty array yields an empty string.
     */
    public String getCity() {
        if (address == null || address.length < 1) return "";
        if (address.length >= 2) return address[1];
        return address[0];
    }
}
