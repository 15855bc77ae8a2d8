/*
 * Concrete error built from a code and message, or from a throwable with code -1.
 */
package cn.calsaza.nativeui.common.error;

/**
 * 不抛出、只经回调交给调用方的错误。
 * 由异常构造时错误码为 -1，错误信息取异常的 message。
 */
public class NoThrowError extends BaseError {

    public NoThrowError(int code, String msg) {
        super(code, msg);
    }

    public NoThrowError(Throwable t) {
        super(-1, t.getMessage());
    }
}
