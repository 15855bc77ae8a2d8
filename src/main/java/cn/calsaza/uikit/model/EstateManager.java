/*
 * Holds one property agent as fixed values: text fields for the counts, an int job title code and
 * a link. The constructor stores all seven as given.
 */
package cn.calsaza.uikit.model;

/**
 * 房产经纪人
 * 房源和成交数量直接作为文字显示，所以是字符串。
 */
public class EstateManager {

    //头像
    private String avatarUrl;

    //姓名
    private String name;

    //出租房源数
    private String rentNum;

    //出售房源数
    private String sellNum;

    //成交数
    private String dealNum;

    //职位 1总监 2店长
    private int jobTitle;

    //详情链接
    private String link;

    public EstateManager(String avatarUrl, String name, String rentNum, String sellNum, String dealNum, int jobTitle, String link) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.rentNum = rentNum;
        this.sellNum = sellNum;
        this.dealNum = dealNum;
        this.jobTitle = jobTitle;
        this.link = link;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getRentNum() {
        return rentNum;
    }

    public String getSellNum() {
        return sellNum;
    }

    public String getDealNum() {
        return dealNum;
    }

    /**
     * Returns the raw code; only 1 and 2 are named in the field note, and any other value passes
     * through without a check.
     */
    public int getJobTitle() {
        return jobTitle;
    }

    public String getLink() {
        return link;
    }
}
