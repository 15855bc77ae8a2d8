/*
 * Adapts a parameter map to an Alipay login call: execute reads the activity and the auth info by
 * their Constant keys and forwards them, with the result listener, to the AliLoginReceiver given
 * at construction.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.AliLoginReceiver;

import java.util.Map;

/**
 * 支付宝登录：参数 activity、aliAuthInfo，回调授权结果
 */
public class AliLoginCommand extends Command<String, AliLoginReceiver> {

    public AliLoginCommand(AliLoginReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<String> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        Object authInfo = params.get(Constant.PARAM_ALI_AUTH_INFO);
        // A missing auth info is passed as "" rather than null.
        receiver.login(activity, authInfo == null ? "" : authInfo.toString(), resultListener);
    }
}
