/*
 * Holds one real-estate agency entry mapped by Gson from server JSON. Integer flags and counts are
 * kept raw, and isTop turns the flag into a boolean. The address shown to users is built on read:
 * getDetailAddress asks getAreaAddress for an area prefix taken from the addrName array and
 * appends the address string to it.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 楼盘中介json
 */
public class EstateIntermediaryResp {
    //楼盘中介 logo
    @SerializedName("litpic")
    private String logo;

    //楼盘中介 标题
    private String title;

    //楼盘中介 是否为置顶
    @SerializedName("isbid")
    private int isTop;

    //楼盘中介 在租房源数量
    @SerializedName("countZu")
    private int rentNum;

    //楼盘中介 在出售房源数量
    @SerializedName("countSale")
    private int sellNum;

    //楼盘中介 团队人数
    @SerializedName("countTeam")
    private int teamNum;

    //楼盘中介 公司地址
    @SerializedName("address")
    private String detailAddress;

    //楼盘中介 公司地区
    @SerializedName("addrName")
    private String[] areaAddress;

    //楼盘中介 详情链接
    @SerializedName("url")
    private String link;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only the exact value 1 counts as top; 0, 2 or any other number gives false.
     */
    public boolean isTop() {
        return isTop == 1;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getRentNum() {
        return rentNum;
    }

    public void setRentNum(int rentNum) {
        this.rentNum = rentNum;
    }

    public int getSellNum() {
        return sellNum;
    }

    public void setSellNum(int sellNum) {
        this.sellNum = sellNum;
    }

    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    /**
     * Each call starts from a fresh builder, so repeated calls never stack prefixes; with
     * areaAddress ["A", "B", "C"] and address "X" the result is "C B X".
     */
    public String getDetailAddress() {
        StringBuilder areaSb = getAreaAddress();
        areaSb.append(detailAddress);
        return areaSb.toString();
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public StringBuilder getAreaAddress() {
        StringBuilder areaSb = new StringBuilder();

        if (areaAddress == null || areaAddress.length == 0) {
            return areaSb;
        } else {
            int length = areaAddress.length;
            // Uses the last two entries in reverse order, each followed by a space so the detail
            // address can be appended directly; a single-entry array gives "A " and a null or
            // empty array an empty builder.
            if (areaAddress.length >= 2) {
                areaSb.append(areaAddress[length - 1]).append(" ").append(areaAddress[length - 2]).append(" ");
            } else {
                areaSb.append(areaAddress[0]).append(" ");
            }
        }
        return areaSb;
    }

    public void setAreaAddress(String[] areaAddress) {
        this.areaAddress = areaAddress;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
