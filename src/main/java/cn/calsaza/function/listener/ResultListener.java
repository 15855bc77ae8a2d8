package cn.calsaza.function.listener;

/**
 * 结果回调
 *
 * @param <T> 结果类型
 */
public interface ResultListener<T> {

    /**
     * 返回结果
     *
     * @param result 结果
     */
    void onResult(T result);
}
