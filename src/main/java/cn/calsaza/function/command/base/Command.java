package cn.calsaza.function.command.base;

import cn.calsaza.function.listener.ResultListener;

import java.util.Map;

/**
 * 命令：从参数表中取出参数，交给接收者执行。
 *
 * @param <T> 结果类型
 * @param <R> 接收者类型
 */
public abstract class Command<T, R extends Receiver> {

    /**
     * Set once by the constructor. execute in every subclass calls it without a null check, so it
     * must not be null.
     */
    protected R receiver;

    public Command(R receiver) {
        this.receiver = receiver;
    }

    /**
     * 执行命令
     *
     * @param params         参数，键见 {@link cn.calsaza.business.Constant}
     * @param resultListener 结果回调，可能为 null
     */
    public abstract void execute(Map<String, Object> params, ResultListener<T> resultListener);
}
