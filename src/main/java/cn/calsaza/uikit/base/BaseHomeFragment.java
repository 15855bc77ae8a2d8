/*
 * Base for home-page fragments. Subclasses must implement verifyCityDomain, pauseRoll and
 * resumeRoll, and they inherit shared helpers: status-bar height, module and nav code tests, and
 * finding a function entry by code.
 */
package cn.calsaza.uikit.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.FuncResp;

import java.util.List;

/**
 * 基础fragment，供其他fragment继承
 * 完成一些子类的common操作
 */

@SuppressLint("Registered")
public abstract class BaseHomeFragment extends Fragment {

    /**
     * 取当前页面是否对应指定城市
     * 是则继续
     * 否则提示，跳转
     */
    public abstract void verifyCityDomain();


    public BaseHomeFragment() {
    }

    /**
     * Returns 0 when the platform's status_bar_height dimension is not found, and otherwise its
     * size in pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Logs the code, then matches it case-sensitively against the six listed codes; null gives
     * false.
     */
    public boolean isOriginModuleCode(String moduleCode) {
        Logger.i("isOriginModuleCode, code=" + moduleCode);
        if ("house".equals(moduleCode)) {
            return true;
        } else if ("job".equals(moduleCode)) {
            return true;
        } else if ("info".equals(moduleCode)) {
            return true;
        } else if ("waimai".equals(moduleCode)) {
            return true;
        } else if ("article".equals(moduleCode)) {
            return true;
        } else if ("tieba".equals(moduleCode)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isHomeNavCode(String navCode) {
        if ("index".equals(navCode)) {
            return true;
        } else if ("member".equals(navCode)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the URL of the first entry whose code equals code, or "" when none match. A null
     * list or a null code throws NullPointerException.
     */
    public String getSatisfiedFuncUrl(List<FuncResp> funcRespList, String code) {
        String targetUrl = "";
        for (FuncResp funcResp : funcRespList) {
            if (code.equals(funcResp.getCode())) {
                targetUrl = funcResp.getUrl();
                break;
            }
        }
        return targetUrl;
    }

    /**
     * Same search as getSatisfiedFuncUrl, but it returns the first matching entry itself, or null
     * when none match.
     */
    public FuncResp getSatisfiedFunc(List<FuncResp> funcRespList, String code) {
        FuncResp targetFunc = null;
        for (FuncResp funcResp : funcRespList) {
            if (code.equals(funcResp.getCode())) {
                targetFunc = funcResp;
                break;
            }
        }
        return targetFunc;
    }

    public abstract void pauseRoll();

    public abstract void resumeRoll();

}
