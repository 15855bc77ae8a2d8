/*
 * Holds one local activity card read from JSON. Annotated fields take the server keys litpic,
 * photo, reg, mprice, began and url, while title and feetype match by field name. Every value is
 * exposed through a getter only.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 同城活动json
 */
public class CityActivityResp {

    //活动图片
    @SerializedName("litpic")
    private String activityImgUrl;

    //发起人头像
    @SerializedName("photo")
    private String userAvatarUrl;

    //活动标题
    private String title;

    //报名人数
    @SerializedName("reg")
    private int signNum;

    //费用
    @SerializedName("mprice")
    private String price;

    //收费类型 1为免费
    private int feetype;

    //开始时间
    @SerializedName("began")
    private String activityDate;

    //详情链接
    @SerializedName("url")
    private String link;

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
     * Returns the raw fee type code. A missing key leaves it 0 under Gson, which is not the free
     * value 1.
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
