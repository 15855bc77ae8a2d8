/*
 * Marks a request to register Weibo login on a page; ActionsCreator sends it with null data.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * 微博登录，由 WeiboStore 处理
 */
public class WeiboAction extends Action {

    // 微博登录
    public static final String TYPE_WEIBO_LOGIN = "type_weibo_login";

    public WeiboAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
