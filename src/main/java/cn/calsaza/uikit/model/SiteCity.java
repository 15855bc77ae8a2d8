/*
 * Represents the city sub-site currently in use by its id, domain and Chinese name. It can be
 * built all at once or field by field.
 */
package cn.calsaza.uikit.model;

/**
 * 当前分站城市
 */
public class SiteCity {

    //城市id
    private String cityId;

    //城市域名
    private String domain;

    //城市中文名
    private String chineseName;

    /**
     * Lets the city be filled in step by step with setters; every field stays null until it is
     * set.
     */
    public SiteCity() {
    }

    /**
     * Sets all three fields at once, in the order id, domain, Chinese name.
     */
    public SiteCity(String cityId, String domain, String chineseName) {
        this.cityId = cityId;
        this.domain = domain;
        this.chineseName = chineseName;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }
}
