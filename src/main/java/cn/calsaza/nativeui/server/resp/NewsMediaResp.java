/*
 * Holds one self-media account read from JSON, renaming ac_name, ac_photo, ac_profile and
 * isfollow. The follow state is the only field with a setter, so code can change it in place
 * without parsing again.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 自媒体json
 */
public class NewsMediaResp {

    //自媒体id
    private String id;

    //名称
    @SerializedName("ac_name")
    private String name;

    //头像
    @SerializedName("ac_photo")
    private String avatar;

    //简介
    @SerializedName("ac_profile")
    private String profile;

    //关注状态 0未关注 1已关注 2自己
    @SerializedName("isfollow")
    private int followType;

    //主页链接
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfile() {
        return profile;
    }

    public int getFollowType() {
        return followType;
    }

    /**
     * Accepts any int; the codes described on the field are not checked.
     */
    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public String getUrl() {
        return url;
    }
}
