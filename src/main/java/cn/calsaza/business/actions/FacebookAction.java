/*
 * Marks a request to register Facebook login on a page's web view. ActionsCreator sends it with
 * null data, so the store uses only the type and the page context it carries.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * Facebook 登录，由 FacebookStore 处理
 */
public class FacebookAction extends Action {

    // facebook登录
    public static final String TYPE_FACEBOOK_LOGIN = "type_facebook_login";

    public FacebookAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
