/*
 * Carries one of two type strings, for Alipay payment or Alipay login. ActionsCreator builds it
 * with null data, so the handling store takes only the page's activity, web view and status
 * listener from it.
 */
package cn.calsaza.business.actions;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * 支付宝：支付与登录，由 AliPayStore 处理
 */
public class AlipayAction extends Action {

    // 支付宝支付
    public static final String TYPE_ALIPAY_PAY = "type_alipay_pay";
    // 支付宝登录
    public static final String TYPE_ALI_LOGIN = "type_ali_login";

    public AlipayAction(String type, Object data, Activity activity, BridgeWebView webView,
            StatusListener statusListener) {
        super(type, data, activity, webView, statusListener);
    }
}
