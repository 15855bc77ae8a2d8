/*
 * Fetches Facebook user info through Umeng's UMShareAPI and reports it to the given
 * UMAuthListener.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Facebook 登录（经友盟）
 */
public class FacebookReceiver extends Receiver {

    /**
     * 取 Facebook 用户信息，结果回调 authListener
     */
    public void login(Activity activity, UMAuthListener authListener) {
        // Without an activity the call is dropped and the listener hears nothing.
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.FACEBOOK, authListener);
    }
}
