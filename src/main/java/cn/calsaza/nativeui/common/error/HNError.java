package cn.calsaza.nativeui.common.error;

/**
 * 请求失败时交给回调的错误：错误码和错误信息。
 */
public interface HNError {

    /**
     * 错误码：HTTP 状态码、服务端的 state，或本地错误的 -1
     */
    int code();

    /**
     * 错误信息
     */
    String msg();
}
