/*
 * Binds the push service to a user account: execute reads the user id from the parameter map and
 * passes it to PushBindReceiver.bind, which answers true or false.
 */
package cn.calsaza.function.command;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushBindReceiver;

import java.util.Map;

/**
 * 推送绑定账号：参数 userId，回调是否绑定成功
 */
public class PushBindCommand extends Command<Boolean, PushBindReceiver> {

    public PushBindCommand(PushBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Boolean> resultListener) {
        Object userId = params.get(Constant.PARAM_USER_ID);
        // No user id in the map means an empty account string is bound.
        receiver.bind(userId == null ? "" : userId.toString(), resultListener);
    }
}
