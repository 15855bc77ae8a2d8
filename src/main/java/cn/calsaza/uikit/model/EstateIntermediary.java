/*
 * Holds one agency store listing as fixed values: logo, name, a pinned flag, three counts, an
 * address and a link. The constructor stores all eight as given and getters only read them.
 */
package cn.calsaza.uikit.model;

/**
 * 楼盘中介门店
 */
public class EstateIntermediary {

    //中介logo
    private String logoUrl;

    //中介名称
    private String title;

    //是否置顶
    private boolean top;

    //在租房源数量
    private int rentNum;

    //在售房源数量
    private int sellNum;

    //团队人数
    private int teamNum;

    //完整地址
    private String detailAddress;

    //详情链接
    private String link;

    /**
     * The three counts are ints taken as given, with no check that they are non-negative.
     */
    public EstateIntermediary(String logoUrl, String title, boolean top, int rentNum, int sellNum, int teamNum, String detailAddress, String link) {
        this.logoUrl = logoUrl;
        this.title = title;
        this.top = top;
        this.rentNum = rentNum;
        this.sellNum = sellNum;
        this.teamNum = teamNum;
        this.detailAddress = detailAddress;
        this.link = link;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * top only flags the entry; no ordering happens in this class.
     */
    public boolean isTop() {
        return top;
    }

    public int getRentNum() {
        return rentNum;
    }

    public int getSellNum() {
        return sellNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getLink() {
        return link;
    }
}
