package cn.calsaza.function.listener;

/**
 * 操作状态回调：开始与结束
 */
public interface StatusListener {

    /**
     * 操作开始
     */
    void start();

    /**
     * 操作结束
     */
    void end();
}
