/*
 * One bottom navigation item bound by Gson. icon_h maps to the selected image and icon to the
 * unselected one, so swapping those annotations would invert the tab states.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 底部导航json
 */
public class BottomNavigationResp {

    //导航名称
    private String name;

    //选中图标
    @SerializedName("icon_h")
    private String selectedImageUrl;

    //未选中图标
    @SerializedName("icon")
    private String unselectedImageUrl;

    //导航页面链接
    private String url;

    public String getName() {
        return name;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public String getUnselectedImageUrl() {
        return unselectedImageUrl;
    }

    public String getUrl() {
        return url;
    }
}
