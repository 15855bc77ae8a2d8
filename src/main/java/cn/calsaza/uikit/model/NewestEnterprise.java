/*
 * Holds one newly listed company as fixed values: seven strings including the link, an int count
 * of open jobs and a VIP flag. The constructor stores all nine as given and getters read them
 * back.
 */
package cn.calsaza.uikit.model;

/**
 * 最新企业
 */
public class NewestEnterprise {

    //企业名称
    private String enterpriseName;

    //企业logo
    private String logoUrl;

    //公司规模
    private String employees;

    //公司性质
    private String enterpriseType;

    //所属行业
    private String enterpriseIndustry;

    //在招职位数
    private int jobCount;

    //是否vip企业
    private boolean vip;

    //所在城市
    private String city;

    //详情链接
    private String url;

    /**
     * Seven of the nine arguments are strings, so a swapped pair compiles; note that city comes
     * after vip here.
     */
    public NewestEnterprise(String enterpriseName, String logoUrl, String employees, String enterpriseType, String enterpriseIndustry, int jobCount, boolean vip, String city, String url) {
        this.enterpriseName = enterpriseName;
        this.logoUrl = logoUrl;
        this.employees = employees;
        this.enterpriseType = enterpriseType;
        this.enterpriseIndustry = enterpriseIndustry;
        this.jobCount = jobCount;
        this.vip = vip;
        this.city = city;
        this.url = url;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getEmployees() {
        return employees;
    }

    public String getEnterpriseType() {
        return enterpriseType;
    }

    public String getEnterpriseIndustry() {
        return enterpriseIndustry;
    }

    public int getJobCount() {
        return jobCount;
    }

    public String getCity() {
        return city;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The getter is spelled isVIP, so bean-style lookup sees a property named VIP rather than vip.
     */
    public boolean isVIP() {
        return vip;
    }
}
