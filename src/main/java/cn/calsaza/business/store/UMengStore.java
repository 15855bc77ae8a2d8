/*
 * Handles UMengAction in two ways. The init type copies the WeChat, QQ and Sina Weibo ids from the
 * action's map into UMeng's PlatformConfig. The share type registers an appShare handler on the
 * page's web view. When the page calls that handler, its JSON becomes a parameter map that control
 * runs as a UMengShareCommand, and the UMeng listener sends the outcome back to the page. The
 * handler uses activity, webView and control inherited from Store.
 */
package cn.calsaza.business.store;

import cn.calsaza.HNInitial;
import cn.calsaza.business.Constant;
import cn.calsaza.business.actions.UMengAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.UMengShareCommand;
import cn.calsaza.function.receiver.UMengShareReceiver;
import cn.calsaza.function.util.Logger;
import cn.calsaza.uikit.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟：初始化各平台参数，给网页注册分享
 */
public class UMengStore extends Store<UMengAction> {

    @Override
    public void onAction(UMengAction action) {
        super.onAction(action);
        switch (action.getType()) {
            case UMengAction.TYPE_UMENG_INIT:
                // The cast holds for maps built by ActionsCreator.init_umeng, whose values all
                // come from String fields.
                init((Map<String, Object>) action.getData());
                break;
            case UMengAction.TYPE_UMENG_SHARE:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * 设置微信、QQ、新浪微博的 app id 与 key
     */
    private void init(Map<String, Object> data) {
        PlatformConfig.setWeixin(string(data, Constant.PARAM_WX_APPID), string(data, Constant.PARAM_WX_APPSECRET));
        PlatformConfig.setQQZone(string(data, Constant.PARAM_QQ_APPID), string(data, Constant.PARAM_QQ_APPSECRET));
        // The Weibo redirect url comes from HNInitial, not from the action data.
        PlatformConfig.setSinaWeibo(string(data, Constant.PARAM_WEIBO_APPID), string(data, Constant.PARAM_WEIBO_APPSECRET),
                HNInitial.getSingleton().getWeiboRedirectUrl());
    }

    private static String string(Map<String, Object> data, String key) {
        // Example: a key that is absent from the map, or mapped to null, yields "" rather than the
        // text null.
        Object value = data.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * 分享：网页传 {"title","summary","url","imageUrl"}，分享结果 "success"、"fail" 或 "cancel" 回传网页
     */
    private void share() {
        // The handler is registered once per share action, and the lambda runs each time the page
        // calls appShare.
        webView.registerHandler("appShare", (data, function) -> {
            Logger.i("UMengStore share data=" + data);
            // Null data or a null parse result ends the call without ever answering the page.
            if (data == null) {
                return;
            }
            JSONObject dataJson = JSON.parseObject(data);
            if (dataJson == null) {
                return;
            }

            UMShareListener shareListener = new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    callBack("success");
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    Logger.i("umeng share error: " + (t == null ? "" : t.getMessage()));
                    callBack("fail");
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    callBack("cancel");
                }

                // The page may call without a callback, so the reply is skipped whenever function
                // is null.
                private void callBack(String result) {
                    if (function != null) {
                        function.onCallBack(result);
                    }
                }
            };

            Map<String, Object> param = new HashMap<>();
            param.put(Constant.PARAM_ACTIVITY, activity);
            param.put(Constant.PARAM_UM_SHARE_LISTENER, shareListener);
            // getString returns null for any key the page left out, and those nulls go into the
            // parameter map unchanged.
            param.put(Constant.PARAM_UM_SHARE_TITLE, dataJson.getString("title"));
            param.put(Constant.PARAM_UM_SHARE_SUMMARY, dataJson.getString("summary"));
            param.put(Constant.PARAM_UM_SHARE_URL, dataJson.getString("url"));
            param.put(Constant.PARAM_UM_SHARE_IMAGEURL, dataJson.getString("imageUrl"));
            // 没有分享图时用应用图标
            param.put(Constant.PARAM_UM_SHARE_DEFAULT_IMAGE, R.mipmap.icon);
            control.doCommand(new UMengShareCommand(new UMengShareReceiver()), param, null);
        });
    }
}
