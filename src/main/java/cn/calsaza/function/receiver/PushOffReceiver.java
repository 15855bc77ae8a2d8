/*
 * Turns off the Aliyun cloud push channel and records push as disabled through AccountUtils.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * 关闭推送通道
 */
public class PushOffReceiver extends Receiver {

    public void turnOff(Activity activity, String type, ResultListener resultListener) {
        turnOffCloud(activity, type, resultListener);
    }

    private void turnOffCloud(Activity activity, String type, ResultListener resultListener) {
        // The push service answers asynchronously through this callback, after turnOffCloud has
        // already returned.
        PushServiceFactory.getCloudPushService().turnOffPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),false);
                }
                Logger.i("aliyun push turnOffPushChannel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                // Failure also records push as off, so the stored status reflects the request
                // rather than the outcome.
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),false);
                }
                Logger.i("aliyun push turnOffPushChannel error: " + s);
            }
        });

        // The listener gets null at once, before either callback has run, so it cannot tell
        // success from failure.
        if (resultListener != null) {
            resultListener.onResult(null);
        }
    }


}
