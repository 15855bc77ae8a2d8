/*
 * Saves and reads a skin configuration name in the default shared preferences, with "skin1" as the
 * fallback whenever the value or context is missing.
 */
package cn.calsaza.uikit.common.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class SkinHelper {
    private static final String SP_SKIN_CONFIG = "cn.calsaza.uikit.common.helper.SkinHelper.sp_skin";

    private static SharedPreferences getPreferences(Context context) {
        // A null context yields null so that callers fall back to "skin1" instead of failing.
        if (context == null) {
            return null;
        }

        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 保存皮肤配置(默认为skin1)
     */
    public static void saveSkinConfig(@NonNull Context context, @NonNull String skinConfig) {
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // An empty or null name is saved as "skin1". apply writes asynchronously.
            sp.edit().putString(SP_SKIN_CONFIG, TextUtils.isEmpty(skinConfig) ? "skin1" : skinConfig).apply();
        }
    }

    /**
     * 获取皮肤配置
     */
    public static String getSKinConfig(@NonNull Context context) {
        SharedPreferences sp = getPreferences(context);
        // Returns "skin1" both for a null context and when nothing has been saved yet.
        return sp == null ? "skin1" : sp.getString(SP_SKIN_CONFIG, "skin1");
    }
}
