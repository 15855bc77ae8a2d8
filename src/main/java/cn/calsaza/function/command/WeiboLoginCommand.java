/*
 * Starts a Weibo login through WeiboLoginReceiver, which asks Umeng for Sina Weibo user info,
 * using the activity and UMAuthListener taken from the parameter map.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeiboLoginReceiver;

import com.umeng.socialize.UMAuthListener;

import java.util.Map;

/**
 * 微博登录：参数 activity、umAuthListener，结果回调 umAuthListener
 */
public class WeiboLoginCommand extends Command<Object, WeiboLoginReceiver> {

    public WeiboLoginCommand(WeiboLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        // The listener comes from the map by its Constant key and receives the login outcome;
        // resultListener is not passed on.
        UMAuthListener authListener = (UMAuthListener) params.get(Constant.PARAM_UM_AUTH_LISTENER);
        receiver.login(activity, authListener);
    }
}
