/*
 * Unbinds the push account by calling PushUnBindReceiver.unBind; nothing is read from the map.
 */
package cn.calsaza.function.command;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.PushUnBindReceiver;

import java.util.Map;

/**
 * 推送解绑账号
 */
public class PushUnBindCommand extends Command<Object, PushUnBindReceiver> {

    public PushUnBindCommand(PushUnBindReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        // resultListener is never called, since unBind only logs its outcome.
        receiver.unBind();
    }
}
