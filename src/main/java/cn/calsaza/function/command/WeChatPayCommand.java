/*
 * Builds a WeChat PayReq from the order fields in the parameter map and hands it to
 * WeChatPayReceiver.pay, which reports "success" or "fail" to the listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.WeChatPayReceiver;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;

/**
 * 微信支付：参数 activity、wxAppId、wxPartnerId、wxPrePayId、wxNonceStr、wxTimeStamp、wxSign，回调支付结果
 */
public class WeChatPayCommand extends Command<String, WeChatPayReceiver> {

    public WeChatPayCommand(WeChatPayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        PayReq req = new PayReq();
        // Each field is copied as a string through the helper below, so a missing key gives ""
        // rather than null.
        req.appId = string(params, Constant.PARAM_WX_APPID);
        req.partnerId = string(params, Constant.PARAM_WX_PARTNERID);
        req.prepayId = string(params, Constant.PARAM_WX_PREPAYID);
        req.nonceStr = string(params, Constant.PARAM_WX_NONCESTR);
        req.timeStamp = string(params, Constant.PARAM_WX_TIMESTAMP);
        req.sign = string(params, Constant.PARAM_WX_SIGN);
        // packageValue is the one request field not read from the map; it is always this constant.
        req.packageValue = "Sign=WXPay";
        // The activity is cast straight from the map; if it is missing, pay returns without
        // calling back.
        receiver.pay((Activity) params.get(Constant.PARAM_ACTIVITY), req, resultListener);
    }

    /**
     * Reads a value as a string, mapping an absent key or null value to ""; for example a Long
     * 12345 under the timestamp key becomes "12345".
     */
    private static String string(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? "" : value.toString();
    }
}
