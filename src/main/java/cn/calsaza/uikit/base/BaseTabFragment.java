/*
 * Base for the tab pages that gives them two helpers: the status bar height in pixels, and a
 * lookup of a function entry's URL by its code.
 */
package cn.calsaza.uikit.base;

import android.support.v4.app.Fragment;

import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.List;

/**
 * 资讯首页各tab页的基础fragment
 */
public abstract class BaseTabFragment extends Fragment {

    public BaseTabFragment() {
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when the dimension is
        // absent, which leaves the result at 0. The fragment must be attached, since getResources
        // needs that.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the URL of the first entry whose code matches, or an empty string when none does.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> funcRespList, String code) {
        String targetUrl = "";
        for (FuncResp funcResp : funcRespList) {
            // equals is called on code, so a null code throws, while entries whose code is null
            // simply do not match.
            if (code.equals(funcResp.getCode())) {
                targetUrl = funcResp.getUrl();
                break;
            }
        }
        return targetUrl;
    }
}
