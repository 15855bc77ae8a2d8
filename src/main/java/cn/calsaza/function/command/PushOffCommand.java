/*
 * Turns the push channel off for the activity taken from the parameter map, passing a fixed
 * channel name and the result listener to PushOffReceiver.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushOffReceiver;

import java.util.Map;

/**
 * 关闭推送通道：参数 activity，回调 null
 */
public class PushOffCommand extends Command<Object, PushOffReceiver> {

    public PushOffCommand(PushOffReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        // The activity is the only value read from the map; the channel name is fixed below.
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        // 推送通道只有阿里云一种
        receiver.turnOff(activity, "cloud", resultListener);
    }
}
