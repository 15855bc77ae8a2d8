/*
 * Turns a parameter map into an Alipay payment: execute takes the activity and order info by their
 * Constant keys and hands them to AlipayReceiver.pay, which reports the result through the
 * listener.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AlipayReceiver;

import java.util.Map;

/**
 * 支付宝支付：参数 activity、orderInfo，回调支付结果
 */
public class AlipayCommand extends Command<String, AlipayReceiver> {

    public AlipayCommand(AlipayReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        Object orderInfo = params.get(Constant.PARAM_ORDER_INFO);
        // A missing order info is sent as ""; a missing activity stays null, and pay then returns
        // without calling back.
        receiver.pay(activity, orderInfo == null ? "" : orderInfo.toString(), resultListener);
    }
}
