/*
 * Stand-in for Tiny (com.zxy.tiny), which Maven Central does not serve: a small working
 * replacement of the members this app calls.
 */
package com.zxy.tiny.callback;

/**
 * 压缩成文件的结果回调，在主线程调用
 */
public interface FileCallback {

    /**
     * @param isSuccess 是否压缩成功
     * @param outfile   压缩后的文件路径，失败时为 null
     * @param t         失败原因，成功时为 null
     */
    void callback(boolean isSuccess, String outfile, Throwable t);
}
