/*
 * Runs an Alipay authorization on a background thread and reports its result to a listener. login
 * stores the listener and starts a thread that calls AuthTask.authV2. The returned map travels in
 * a Message to a Handler, which builds an AuthResult. The Handler then passes the listener that
 * result's string form on success, or "fail" otherwise.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calsaza.business.model.AuthResult;
import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.AuthTask;

import java.util.Map;

public class AliLoginReceiver extends Receiver {
    private final int MSG_ALI_AUTH = 100;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates this receiver, so
     * that thread must have one, and results are delivered there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ALI_AUTH:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>)msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”视为授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        if (resultListener != null) {
                            resultListener.onResult(authResult.toString());
                        }
                    } else {
                        // 其他状态值则为授权失败
                        if (resultListener != null) {
                            resultListener.onResult("fail");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only one listener is kept. A second login before the first finishes replaces it, and both
     * results then go to the newer listener.
     */
    private ResultListener<String> resultListener;
    public void login(Activity activity, String authInfo, ResultListener<String> resultListener) {
       if (activity == null) {
           return;
       }
       this.resultListener = resultListener;
       Runnable authRunnable = ()-> {
            // 构造AuthTask 对象
            AuthTask authTask = new AuthTask(activity);
            // 调用授权接口，获取授权结果
            Map<String, String> result = authTask.authV2(authInfo, true);

            Message msg = new Message();
            msg.what = MSG_ALI_AUTH;
            msg.obj = result;
            handler.sendMessage(msg);
        };

        // 在子线程中调用授权接口
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }
}
