/*
 * Turns Alipay actions into JavaScript bridge handlers on the inherited web view: a pay action
 * registers "aliPay" and a login action registers "alipayLogin". Each handler parses the page's
 * JSON, puts the activity and the order or auth string into a parameter map, and runs the matching
 * command through the inherited control. The command's result goes back to the page callback. The
 * status listener is started before the command and ended when the result arrives.
 */
package cn.calsaza.business.store;

import cn.calsaza.business.actions.AlipayAction;
import cn.calsaza.business.model.AliLoginInfoModel;
import cn.calsaza.business.model.PayInfoModel;
import cn.calsaza.business.store.base.Store;
import cn.calsaza.function.command.AliLoginCommand;
import cn.calsaza.function.command.AlipayCommand;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;
import cn.calsaza.function.receiver.AlipayReceiver;
import cn.calsaza.function.util.Logger;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

public class AliPayStore extends Store<AlipayAction> {

    private final String TAG = AliPayStore.class.getSimpleName();


    @Override
    public void onAction(AlipayAction action) {
        super.onAction(action);
        // Action types other than these two register nothing, and each matching action registers
        // its handler again.
        switch (action.getType()) {
            case "type_alipay_pay":
                pay();
                break;
            case "type_ali_login":
                login();
                break;
        }
    }


    /**
     * 支付宝支付。
     */
    private void pay() {
        webView.registerHandler("aliPay", (data, callBack) -> {
            // With no status listener or no data the handler returns without calling back, so the
            // page gets no reply.
            if (statusListener == null || data == null) {
                return;
            }
            // This start is matched by end only inside the result listener, so it stays open until
            // the command reports a result.
            statusListener.start();
            PayInfoModel payInfoModel = JSON.parseObject(data, PayInfoModel.class);
            Map<String, Object> param = new HashMap<>();
            param.put("cn.calsaza.business.Constant.activity", activity);
            // If parsing yields null, an empty order string is sent instead.
            param.put("cn.calsaza.business.Constant.orderInfo", payInfoModel == null ? "" : payInfoModel.getOrderInfo());
            control.doCommand(new AlipayCommand(new AlipayReceiver()), param, (ResultListener<String>) result -> {
                statusListener.end();
                Logger.i("alipay result : " + result);
                // A null callback means the result is only logged.
                if (callBack != null) {
                    callBack.onCallBack(result);
                }
            });
        });
    }

    private void login() {
        webView.registerHandler("alipayLogin", (data, callBack) -> {
            if (statusListener == null || data == null) {
                return;
            }
            statusListener.start();
            AliLoginInfoModel aliLoginInfoModel = JSON.parseObject(data, AliLoginInfoModel.class);
            Map<String, Object> param = new HashMap<>();
            param.put("cn.calsaza.business.Constant.activity", activity);
            // If parsing yields null, an empty auth string is sent instead.
            param.put("cn.calsaza.business.Constant.aliAuthInfo", aliLoginInfoModel == null ? "" : aliLoginInfoModel.getAuthInfo());
            control.doCommand(new AliLoginCommand(new AliLoginReceiver()), param, (ResultListener<String>) result -> {
                statusListener.end();
                Logger.i("alipay result : " + result);
                if (callBack != null) {
                    callBack.onCallBack(result);
                }
            });
        });
    }

}
