package cn.calsaza.nativeui.common.callback;

/**
 * 只带一个值的回调，例如拍照或录像前交回将要写入的文件路径。
 *
 * @param <T> 回传值的类型
 */
public interface HNValueCallback<T> {

    /**
     * No thread or null rules are imposed here; whoever calls it decides both.
     */
    void onReceive(T value);
}
