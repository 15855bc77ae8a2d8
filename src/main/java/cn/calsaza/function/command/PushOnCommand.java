/*
 * Turns the push channel on: execute reads the activity from the parameter map and passes it, with
 * the listener, to PushOnReceiver.turnOn.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOnReceiver;

import java.util.Map;

/**
 * 打开推送通道：参数 activity，回调 true
 */
public class PushOnCommand extends Command<Boolean, PushOnReceiver> {

    public PushOnCommand(PushOnReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Boolean> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        // The Boolean listener is handed straight through, so whatever the receiver reports
        // reaches the caller unchanged.
        receiver.turnOn(activity, resultListener);
    }
}
