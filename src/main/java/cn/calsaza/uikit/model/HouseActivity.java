/*
 * Holds one house-viewing activity as fixed values set once by the constructor and read through
 * getters.
 */
package cn.calsaza.uikit.model;

/**
 * 房产活动（看房团）
 */
public class HouseActivity {

    //活动图片
    private String activityImgUrl;

    //活动标题
    private String title;

    //报名人数
    private int signNum;

    //开始时间
    private String beginDate;

    //结束时间
    private String endDate;

    //详情链接
    private String link;

    /**
     * Both dates are stored as text in the order given, with no check that the start comes before
     * the end.
     */
    public HouseActivity(String activityImgUrl, String title, int signNum, String beginDate, String endDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.title = title;
        this.signNum = signNum;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.link = link;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public String getLink() {
        return link;
    }
}
