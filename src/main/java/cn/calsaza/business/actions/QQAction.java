/*
 * Marks a request to register QQ login on a page. ActionsCreator sends it with null data, leaving
 * the store only the page context.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * QQ 登录，由 QQStore 处理
 */
public class QQAction extends Action {

    // qq登录
    public static final String TYPE_QQ_LOGIN = "type_qq_login";

    public QQAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
