package cn.calsaza.function.listener;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

/**
 * 功能调用回调：成功返回结果，失败返回异常。
 * <p>
 * It is passed where an {@code HNCallback<Void, HNError>} is expected (e.g.
 * HNClientFactory.setChatStealth), so it extends the raw HNCallback: {@link #onSuccess(Object)}
 * takes any result, and an HNError failure is handed to {@link #onFailed(Throwable)} as a
 * Throwable carrying the error's code and message.
 */
@SuppressWarnings("rawtypes")
public interface FunctionCallback extends HNCallback {

    /**
     * 调用成功
     *
     * @param o 结果，可能为 null
     */
    @Override
    void onSuccess(Object o);

    /**
     * 调用失败
     *
     * @param throwable 失败原因
     */
    void onFailed(Throwable throwable);

    @Override
    default void onFail(Object error) {
        // Unchecked cast: a failure value that is not an HNError throws ClassCastException here.
        // The message is the code, then ": ", then msg.
        HNError hnError = (HNError) error;
        onFailed(new Throwable(hnError.code() + ": " + hnError.msg()));
    }
}
