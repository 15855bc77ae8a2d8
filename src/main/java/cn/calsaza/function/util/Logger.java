package cn.calsaza.function.util;

import android.util.Log;

/**
 * 日志工具类，所有日志使用同一个 TAG
 */
public class Logger {
    /**
     * Every message from this class uses this one tag, so filtering logcat by it shows all of
     * them.
     */
    private static final String TAG = "calsaza";

    /**
     * 输出 info 日志
     *
     * @param msg 日志内容
     */
    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * 输出 error 日志
     *
     * @param msg 日志内容
     */
    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
