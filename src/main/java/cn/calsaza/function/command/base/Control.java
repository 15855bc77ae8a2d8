package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 * 命令调用者（单例）：执行命令。
 */
public enum Control {

    INSTANCE;

    /**
     * 执行命令
     *
     * @param command        命令
     * @param params         参数
     * @param resultListener 结果回调，可为 null
     */
    public <T> void doCommand(Command<T, ?> command, Map<String, Object> params, ResultListener<T> resultListener) {
        // Runs synchronously on the caller's thread, and exceptions from the command reach the
        // caller. Any asynchrony comes from the receiver.
        command.execute(params, resultListener);
    }
}
