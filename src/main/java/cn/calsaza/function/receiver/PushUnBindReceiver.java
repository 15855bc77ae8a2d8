/*
 * Unbinds the account from the Alibaba Cloud push service, logging success or the error code.
 */
package cn.calsaza.function.receiver;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * 推送解绑账号
 */
public class PushUnBindReceiver extends Receiver {

    public void unBind() {
        // No caller is told the outcome; both callbacks only write a log line.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                Logger.i("aliyun push unbindAccount success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Logger.i("aliyun push unbindAccount error: " + errorCode);
            }
        });
    }
}
