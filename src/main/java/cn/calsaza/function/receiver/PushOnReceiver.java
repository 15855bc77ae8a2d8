/*
 * Turns on the Aliyun cloud push channel and records push as enabled through AccountUtils.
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
 * 打开推送通道
 */
public class PushOnReceiver extends Receiver {

    public void turnOn(Activity activity, ResultListener resultListener) {
        turnOnCloud(activity, resultListener);
    }


    private void turnOnCloud(Activity activity, ResultListener resultListener) {
        // The callback runs later; turnOnCloud does not wait for it.
        PushServiceFactory.getCloudPushService().turnOnPushChannel(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                if (activity != null) {
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),true);
                }
                Logger.i("aliyun turnOnPushChannel success");
            }

            @Override
            public void onFailed(String s, String s1) {
                if (activity != null) {
                    // As on success, the status is stored as true even when turning the channel on
                    // failed.
                    AccountUtils.updatePushStatus(activity.getApplicationContext(),true);
                }
                Logger.i("aliyun turnOnPushChannel failed");
            }
        });

        // true is reported immediately, whatever the push service later answers.
        if (resultListener != null) {
            resultListener.onResult(true);
        }
    }


}
