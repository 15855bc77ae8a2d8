/*
 * Carries one of two types. The init type's data is the six-entry map of app ids and secrets built
 * by ActionsCreator.init_umeng; the share type's data is null. UMengStore switches on the type to
 * choose.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * 友盟：初始化各平台参数与分享，由 UMengStore 处理
 */
public class UMengAction extends Action {

    // 初始化友盟平台参数
    public static final String TYPE_UMENG_INIT = "type_umeng_init";
    // 友盟分享
    public static final String TYPE_UMENG_SHARE = "type_umeng_share";

    public UMengAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
