/*
 * Describes one image advertisement mapped by Gson, taking the image URL from either the turl or
 * the src key. The ad-tag flags arrive as strings and are read through isShowAdvTag and
 * getAdvMarkPosition, which turn them into a boolean and a position index matching the ADV_
 * constants.
 */
package cn.calsaza.nativeui.server.resp;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageAdResp {

    /**
     * Empty marker annotation kept only in source and limited to the library group.
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvTagPosition {
    }

    //adv的label位置index
    public static final int ADV_TOP_LEFT = 0;
    /**
     * Index values that getAdvMarkPosition compares against; bottom-right, 3, is its fallback.
     */
    public static final int ADV_TOP_RIGHT = 1;
    public static final int ADV_BOTTOM_LEFT = 2;
    public static final int ADV_BOTTOM_RIGHT = 3;

    //标题
    private String title;

    //图片链接
    @SerializedName(value = "turl", alternate = {"src"})
    private String imgUrl;

    //指定跳转链接
    private String link;

    //图片描述
    private String desc;

    //是否显示广告图标签 1为显示
    private String advMarkState;

    //标签状态 0为显示  1为隐藏
    private String markState;

    //标签位置
    private String advMarkPosition;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAdvMarkState() {
        return advMarkState;
    }

    public void setAdvMarkState(String advMarkState) {
        this.advMarkState = advMarkState;
    }

    public String getMarkState() {
        return markState;
    }

    public void setMarkState(String markState) {
        this.markState = markState;
    }

    public int getAdvMarkPosition() {
        // Only a non-empty all-digit string is parsed, so "2" gives ADV_BOTTOM_LEFT, while null,
        // "", "-1" or "top" fall back to ADV_BOTTOM_RIGHT.
        if (!TextUtils.isEmpty(advMarkPosition) && TextUtils.isDigitsOnly(advMarkPosition)) {
            return Integer.parseInt(advMarkPosition);
        }
        return ADV_BOTTOM_RIGHT;
    }

    public void setAdvMarkPosition(String advMarkPosition) {
        this.advMarkPosition = advMarkPosition;
    }

    public boolean isShowAdvTag() {
        // Both flags must be present; the tag shows only when advMarkState is "1" and markState is
        // "0", and a null in either gives false.
        if (advMarkState != null && markState != null) {
            return advMarkState.equals("1") && markState.equals("0");
        }
        return false;
    }

}
