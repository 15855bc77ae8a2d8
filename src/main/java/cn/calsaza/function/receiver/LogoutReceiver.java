/*
 * Revokes the Umeng authorization of each of four login platforms for the given activity.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 退出第三方登录：取消各平台在友盟的授权
 */
public class LogoutReceiver extends Receiver {

    // 可经友盟登录的平台
    private static final SHARE_MEDIA[] PLATFORMS = {
            SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.FACEBOOK};

    public void logout(Activity activity, UMAuthListener authListener) {
        if (activity == null) {
            return;
        }
        UMShareAPI shareAPI = UMShareAPI.get(activity);
        // deleteOauth is issued once per platform in PLATFORMS, all with the same listener, so its
        // callbacks can arrive up to four times; a platform added to login must also be added to
        // PLATFORMS to be logged out.
        for (SHARE_MEDIA platform : PLATFORMS) {
            shareAPI.deleteOauth(activity, platform, authListener);
        }
    }
}
