/*
 * Binds the device's Alibaba Cloud push service to an account and turns the SDK's CommonCallback
 * into a Boolean result for the caller.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * 推送绑定账号
 */
public class PushBindReceiver extends Receiver {

    /**
     * 把推送绑定到用户账号，结果回调：成功 true，失败 false
     */
    public void bind(String userId, ResultListener<Boolean> resultListener) {
        // The call is asynchronous: bind returns at once, and the listener is answered later from
        // one of the two callback methods below.
        PushServiceFactory.getCloudPushService().bindAccount(userId, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("aliyun push bindAccount success");
                if (resultListener != null) {
                    resultListener.onResult(true);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Only the error code is logged; the message is dropped, and the caller just gets
                // false.
                Logger.i("aliyun push bindAccount error: " + errorCode);
                if (resultListener != null) {
                    resultListener.onResult(false);
                }
            }
        });
    }
}
