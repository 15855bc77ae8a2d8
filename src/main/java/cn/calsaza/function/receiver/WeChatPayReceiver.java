/*
 * Sends a PayReq through the WeChat OpenSDK, then waits for the result to come back through static
 * methods, since WeChat replies to a separate activity. The pending listener and app id sit in
 * static fields shared by pay, getAppId and onPayResp, so only one payment is awaited at a time.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.listener.ResultListener;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付（微信开放平台 SDK）：把订单交给微信，微信支付结束后打开本应用的
 * {@link cn.calsaza.wxapi.WXPayEntryActivity}，结果从那里经 {@link #onPayResp(BaseResp)} 交回。
 */
public class WeChatPayReceiver extends Receiver {

    // 正在等待微信回传结果的支付
    private static ResultListener<String> sPayListener;
    /**
     * Set by pay and read back by getAppId; null until pay first runs.
     */
    private static String sAppId;

    /**
     * 调起微信支付，结果回调 "success"（errCode 为 0）或 "fail"；微信不能调起时立即回调 "fail"。
     */
    public void pay(Activity activity, PayReq req, ResultListener<String> resultListener) {
        if (activity == null) {
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        sAppId = req.appId;
        // Storing the listener replaces any earlier pending one, which then never receives a
        // result.
        sPayListener = resultListener;
        // If WeChat cannot be launched, the listener is answered now with "fail" and cleared.
        if (!api.sendReq(req)) {
            onResult("fail");
        }
    }

    /**
     * 本次支付的微信 app id，WXPayEntryActivity 用它解析微信传回的 Intent
     */
    public static String getAppId() {
        return sAppId;
    }

    /**
     * WXPayEntryActivity 收到的微信支付结果
     */
    public static void onPayResp(BaseResp resp) {
        onResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail");
    }

    private static void onResult(String result) {
        // The listener is taken and cleared before it is called, so each pending payment is
        // answered at most once.
        ResultListener<String> listener = sPayListener;
        sPayListener = null;
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
