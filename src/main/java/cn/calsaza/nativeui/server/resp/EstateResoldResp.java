/*
 * Holds one second-hand home listing read from JSON. Keys litpic, price, unitprice, qj and isbid
 * are renamed: price fills totalPrice and unitprice fills averagePrice, both kept as strings.
 * Title, area, room, community, video and url match by field name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 二手房json
 */
public class EstateResoldResp {

    //标题
    private String title;

    //房源图片
    @SerializedName("litpic")
    private String resoldShowUrl;

    //面积
    private String area;

    //户型
    private String room;

    //总价
    @SerializedName("price")
    private String totalPrice;

    //单价
    @SerializedName("unitprice")
    private String averagePrice;

    //小区
    private String community;

    //是否有全景
    @SerializedName("qj")
    private int fullView;

    //是否有视频
    private int video;

    //是否置顶 1为置顶
    @SerializedName("isbid")
    private int top;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getResoldShowUrl() {
        return resoldShowUrl;
    }

    public String getArea() {
        return area;
    }

    public String getRoom() {
        return room;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getAveragePrice() {
        return averagePrice;
    }

    public String getCommunity() {
        return community;
    }

    public int getFullView() {
        return fullView;
    }

    public int getVideo() {
        return video;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Converts the isbid flag. A value of 1 gives true, and any other value, including the 0 left
     * by a missing key, gives false.
     */
    public boolean isTop() {
        return top == 1;
    }
}
