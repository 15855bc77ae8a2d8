/*
 * Registers two handlers on the page's web view. wechatLogin runs a UMeng-based login command and
 * returns the user data as JSON. wechatPay builds a payment request from the page's order JSON
 * plus the app id carried by the pay action. Both wrap their work in statusListener.start() and
 * end(), and both run their command through the control inherited from Store.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.WeChatAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeChatLoginCommand;
import cn.calsaza.function.command.WeChatPayCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeChatLoginReceiver;
import cn.calsaza.function.receiver.WeChatPayReceiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信：给网页注册登录与支付
 */
public class WeChatStore extends Store<WeChatAction> {

    @Override
    public void onAction(WeChatAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case WeChatAction.TYPE_WECHAT_LOGIN://微信登录
                login();
                break;
            case WeChatAction.TYPE_WECHAT_PAY://微信支付
                // The data here is the app id string set by ActionsCreator.register_wechatPay.
                pay((String) action.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 微信登录（经友盟），用户信息以 json 回传网页
     */
    private void login() {
        webView.registerHandler("wechatLogin", (data, function) -> {
            // Without a status listener the handler returns before starting anything, so no login
            // is attempted.
            if (statusListener == null) {
                return;
            }
            // Each of the three listener callbacks below calls end(), closing this start() however
            // the login finishes.
            statusListener.start();
            UMAuthListener listener = new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    statusListener.end();
                    // Only a completed login with a non-empty map gets a reply. An error, a cancel
                    // or an empty map leaves the page without an answer.
                    if (!data.isEmpty() && function != null) {
                        function.onCallBack(new JSONObject(mapData(data)).toJSONString());
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    statusListener.end();
                    Logger.i("wechat login error: " + (t == null ? "" : t.getMessage()));
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    statusListener.end();
                }
            };
            HashMap<String, Object> param = new HashMap<>();
            param.put(Constant.PARAM_ACTIVITY, activity);
            param.put(Constant.PARAM_UM_AUTH_LISTENER, listener);
            control.doCommand(new WeChatLoginCommand(new WeChatLoginReceiver()), param, null);
        });
    }

    /**
     * 微信支付：网页传来的订单（partnerid、prepayid、noncestr、timestamp、sign）连同页面的微信 app id
     * 交给微信，支付结果回传网页
     *
     * @param appId 页面 ActionsCreator 的微信 app id
     */
    private void pay(String appId) {
        // appId is captured when the handler is registered, so every later call uses the id that
        // the action carried.
        webView.registerHandler("wechatPay", (data, function) -> {
            // Null data or a missing status listener ends the call before start(), so no end() is
            // owed.
            if (statusListener == null || data == null) {
                return;
            }
            statusListener.start();
            JSONObject order = JSON.parseObject(data);
            HashMap<String, Object> param = new HashMap<>();
            param.put(Constant.PARAM_ACTIVITY, activity);
            param.put(Constant.PARAM_WX_APPID, appId);
            // Each order field is read with getString, so a missing key puts null into the
            // parameter map.
            param.put(Constant.PARAM_WX_PARTNERID, order.getString("partnerid"));
            param.put(Constant.PARAM_WX_PREPAYID, order.getString("prepayid"));
            param.put(Constant.PARAM_WX_NONCESTR, order.getString("noncestr"));
            param.put(Constant.PARAM_WX_TIMESTAMP, order.getString("timestamp"));
            param.put(Constant.PARAM_WX_SIGN, order.getString("sign"));
            control.doCommand(new WeChatPayCommand(new WeChatPayReceiver()), param, (ResultListener<String>) result -> {
                // end() runs in the command's result listener, so the busy state lasts until the
                // payment result arrives. The raw result string is passed on to the page
                // unchanged.
                statusListener.end();
                Logger.i("wechat pay result : " + result);
                if (function != null) {
                    function.onCallBack(result);
                }
            });
        });
    }
}
