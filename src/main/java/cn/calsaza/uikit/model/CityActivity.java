/*
 * Holds one local activity listing as fixed values set once by the constructor and read through
 * getters; price stays text while signNum and feetype are ints.
 */
package cn.calsaza.uikit.model;

/**
 * 同城活动
 */
public class CityActivity {

    //活动图片
    private String activityImgUrl;

    //发起人头像
    private String userAvatarUrl;

    //活动标题
    private String title;

    //报名人数
    private int signNum;

    //费用
    private String price;

    //收费类型 1为免费
    private int feetype;

    //开始时间
    private String activityDate;

    //详情链接
    private String link;

    /**
     * No check ties price to feetype: both are stored as given, so a feetype of 1 can sit beside
     * any price text.
     */
    public CityActivity(String activityImgUrl, String userAvatarUrl, String title, int signNum, String price, int feetype, String activityDate, String link) {
        this.activityImgUrl = activityImgUrl;
        this.userAvatarUrl = userAvatarUrl;
        this.title = title;
        this.signNum = signNum;
        this.price = price;
        this.feetype = feetype;
        this.activityDate = activityDate;
        this.link = link;
    }

    public String getActivityImgUrl() {
        return activityImgUrl;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getSignNum() {
        return signNum;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the raw code; no value is mapped or checked here.
     */
    public int getFeetype() {
        return feetype;
    }

    public String getActivityDate() {
        return activityDate;
    }

    public String getLink() {
        return link;
    }
}
