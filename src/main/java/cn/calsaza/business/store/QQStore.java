/*
 * Turns a "type_qq_login" action into a "qqLogin" handler on the inherited webView that starts a
 * QQ login. Each page call starts the status listener and builds an auth listener that maps a
 * non-empty result and returns it as JSON through the handler callback. A QQLoginCommand is then
 * run through control, with the activity and that listener in the parameter map.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.QQAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.QQLoginCommand;
import cn.calsaza.function.receiver.QQLoginReceiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class QQStore extends Store<QQAction> {

    @Override
    public void onAction(QQAction action) {
        // Base handling runs before the type switch.
        super.onAction(action);
        switch (action.getType()){
            case "type_qq_login"://qq登录
                qqLogin();
                break;
            default:
                break;
        }
    }

    private void qqLogin() {
        webView.registerHandler("qqLogin",(data, function) -> {
            // With no status listener the call returns before any login command is issued.
            if (null == statusListener){
                return;
            }
            statusListener.start();
            UMAuthListener listener = new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Only a non-empty result reaches the page; an empty map produces no callback.
                    if (!data.isEmpty()) {
                        Map<String, Object> qqParam = mapData(data);
                        if (null != function) {
                            function.onCallBack(new JSONObject(qqParam).toJSONString());
                        }
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // Failures are only logged and cancellation does nothing, so the page receives
                    // no reply in either case.
                    Logger.i("qqStore error t:" + t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {

                }
            };
            // The listener is created first so that it can be placed in the map before the command
            // runs.
            HashMap<String, Object> param = new HashMap<>();
            param.put("cn.calsaza.business.Constant.activity", activity);
            param.put("cn.calsaza.business.Constant.umAuthListener", listener);
            control.doCommand(new QQLoginCommand(new QQLoginReceiver()),param,null);
        });
    }
}
