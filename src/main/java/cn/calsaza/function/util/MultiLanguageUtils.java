/*
 * Saves one multilingual JSON text under a single key in the default SharedPreferences and reads
 * it back, returning "" when nothing is stored or the context is null.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 多语言工具类
 */
public class MultiLanguageUtils {
    private static final String TAG = "MultiLanguageUtils";
    private static final String MULTI_LANGUAGE_JSON = "cn.calsaza.function.util.multi_language_json";

    /**
     * 设置多语言配置资源
     *
     * @param context  上下文
     * @param jsonText 多语言json文本
     */
    public static void setMultiLanguageText(Context context, String jsonText) {
        if (context == null) return;
        // The text is stored without parsing; commit() writes synchronously on the calling thread,
        // and a null jsonText removes the key.
        getPreferences(context).edit().putString(MULTI_LANGUAGE_JSON, jsonText).commit();
    }

    /**
     * 获取多语言资源文件存储键值
     *
     * @param context 上下文
     */
    public static String getMultiLanguageJson(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(MULTI_LANGUAGE_JSON, "");
    }

    /**
     * Returns null only for a null context, which both public methods rule out before calling it.
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
