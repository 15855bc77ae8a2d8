/*
 * Bridges a Facebook login request from the web page to a native login command. A
 * "type_facebook_login" action registers a "facebookLogin" handler on the inherited webView. When
 * the page calls that handler, the status listener is started and a parameter map holding the
 * activity and an auth listener is built. A FacebookCommand is then run through the inherited
 * control. A non-empty auth result is mapped and sent back to the page as a JSON string through
 * the handler's callback.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.FacebookAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.FacebookCommand;
import cn.calsaza.function.receiver.FacebookReceiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * @des Facebook登录操作
 */

public class FacebookStore extends Store<FacebookAction> {

    @Override
    public void onAction(FacebookAction action) {
        // The base Store handles the action before the switch dispatches on its type.
        super.onAction(action);
        Map<String, Object> data = (Map<String, Object>) action.getData();
        switch (action.getType()) {
            // This only registers the handler; the login itself starts later, when the page
            // invokes "facebookLogin".
            case "type_facebook_login"://facebook登录
                facebookLogin();
                break;
            default:
                break;
        }
    }

    private void facebookLogin() {
        Logger.i("FacebookStore is login");
        webView.registerHandler("facebookLogin", (data, function) -> {
            // Without a status listener the request is dropped silently and no command is run.
            if (statusListener == null) {
                return;
            }
            statusListener.start();

            HashMap<String, Object> param = new HashMap<>();
            param.put("cn.calsaza.business.Constant.activity", activity);
            param.put("cn.calsaza.business.Constant.umAuthListener", new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // An empty result map sends nothing back, so the page gets no callback at all.
                    if (!data.isEmpty()) {
                        Map<String, Object> wxParam = mapData(data);
                        if (function != null) {
                            function.onCallBack(new JSONObject(wxParam).toJSONString());
                        }
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // Errors are only logged and cancellation is ignored, so the page is never
                    // told about either.
                    if (t != null) {
                        Logger.i("facebook error:" + t.getMessage());
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            });
            control.doCommand(new FacebookCommand(new FacebookReceiver()), param, null);
        });
    }
}
