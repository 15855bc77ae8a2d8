package cn.calsaza.nativeui.common.callback;

/**
 * 异步请求的回调：成功时给出结果，失败时给出错误。
 *
 * @param <T> 成功时的数据类型
 * @param <E> 失败时的错误类型
 */
public interface HNCallback<T, E> {

    /**
     * 请求成功
     */
    void onSuccess(T data);

    /**
     * 请求失败
     */
    void onFail(E err);
}
