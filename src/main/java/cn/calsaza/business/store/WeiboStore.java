/*
 * Handles a "type_weibo_login" action by registering a "sinaLogin" handler on the inherited
 * webView. When the page calls the handler, the status listener is started and a WeiboLoginCommand
 * is run through control, with the activity and an auth listener in a parameter map. The listener
 * maps the auth result and returns it to the page as a JSON string.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.WeiboAction;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.WeiboLoginCommand;
import cn.calsaza.function.receiver.WeiboLoginReceiver;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class WeiboStore extends Store<WeiboAction> {
    @Override
    public void onAction(WeiboAction action) {
        super.onAction(action);
        // Other action types fall through the switch with no effect.
        switch (action.getType()){
            case "type_weibo_login"://微博登录
                login();
                break;
        }
    }

    private void login(){
        webView.registerHandler("sinaLogin",(data, function) -> {
            // Returns early when there is no status listener, so no login is attempted.
            if (null == statusListener){
                return;
            }
            statusListener.start();
            UMAuthListener listener = new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    // Every completed result is forwarded, including an empty map, which becomes
                    // "{}" on the page.
                    Map<String, Object> param =mapData(map);
                    if (function != null) {
                        function.onCallBack(new JSONObject(param).toJSONString());
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            };
            HashMap<String, Object> param = new HashMap<>();
            param.put("cn.calsaza.business.Constant.activity", activity);
            param.put("cn.calsaza.business.Constant.umAuthListener", listener);
            control.doCommand(new WeiboLoginCommand(new WeiboLoginReceiver()),param,null);
        });
    }
}
