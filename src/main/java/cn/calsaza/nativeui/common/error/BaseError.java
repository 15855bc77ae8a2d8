/*
 * Holds an error code and message fixed at construction for concrete error types such as
 * NoThrowError.
 */
package cn.calsaza.nativeui.common.error;

/**
 * HNError 的基础实现，保存错误码和错误信息。
 */
public abstract class BaseError implements HNError {

    private final int code;
    private final String msg;

    protected BaseError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String msg() {
        return msg;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, e.g. NoThrowError with code -1 and msg timeout prints
        // NoThrowError{code=-1, msg=timeout}.
        return getClass().getSimpleName() + "{code=" + code + ", msg=" + msg + "}";
    }
}
