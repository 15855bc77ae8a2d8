/*
 * Carries either the login type, with null data, or the pay type, whose data is the page's WeChat
 * app id string. WeChatStore casts the data to String only in the pay case.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * 微信：登录与支付，由 WeChatStore 处理
 */
public class WeChatAction extends Action {

    // 微信登录
    public static final String TYPE_WECHAT_LOGIN = "type_wechat_login";
    // 微信支付
    public static final String TYPE_WECHAT_PAY = "type_wechat_pay";

    public WeChatAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
