/*
 * Runs an Alipay payment on a worker thread with the Alipay SDK's PayTask and posts a "success" or
 * "fail" string back on the main thread.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class AlipayReceiver extends Receiver {

    /**
     * Bound to the main looper so the listener runs on the UI thread, whatever thread the payment
     * finished on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 调起支付宝支付，结果在主线程回调："success"（resultStatus 为 9000）或 "fail"。
     *
     * @param orderInfo 服务端签好的订单信息串
     */
    public void pay(Activity activity, String orderInfo, ResultListener<String> resultListener) {
        // With no activity nothing happens and the listener is never called.
        if (activity == null) {
            return;
        }
        // payV2 会阻塞到用户完成支付，放在子线程中调用
        new Thread(() -> {
            PayTask payTask = new PayTask(activity);
            Map<String, String> result = payTask.payV2(orderInfo, true);
            // A null result map leaves resultStatus null, which is reported as "fail", as is any
            // status other than "9000".
            String resultStatus = result == null ? null : result.get("resultStatus");
            handler.post(() -> {
                if (resultListener != null) {
                    resultListener.onResult(TextUtils.equals(resultStatus, "9000") ? "success" : "fail");
                }
            });
        }).start();
    }
}
