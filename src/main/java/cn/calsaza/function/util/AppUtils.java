/*
 * Remembers two strings across launches, the last recorded version name and a device identifier,
 * in the default SharedPreferences reached through the application context. Setters store what
 * they are given, and getters return "" for a null context or a key never written. The
 * package-qualified key names keep these entries apart from other keys in the same default file.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppUtils {
    private static final String SP_VERSION_NAME = "cn.calsaza.function.util.spVersionName";
    private static final String SP_DEVICE_UNIQUE_VALUE = "cn.calsaza.function.util.spDeviceUniqueValue";

    /**
     * 获取 SP 偏好设置
     *
     * @param context 上下文
     * @return SP 对象
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 更新最新的版本号
     *
     * @param context     上下文
     * @param versionName 版本号
     */
    public static void updateLastVersion(Context context, String versionName) {
        if (context == null) return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // apply makes the value readable through getLastVersionName at once, with the disk
            // write done in the background.
            sp.edit().putString(SP_VERSION_NAME, versionName).apply();
        }
    }

    /**
     * 获取上一次记录的版本号
     *
     * @param context 上下文
     * @return 版本号
     */
    public static String getLastVersionName(Context context) {
        if (context == null) return "";
        SharedPreferences sp = getPreferences(context);
        // An empty result means no version has been recorded yet.
        return sp == null ? "" : sp.getString(SP_VERSION_NAME, "");
    }

    /**
     * 更新设备的唯一标示
     *
     * @param context     上下文
     * @param uniqueValue 唯一标示
     */
    public static void generateSpDeviceUniqueValue(Context context, String uniqueValue) {
        // The supplied value is stored as given, overwriting any earlier one; nothing is generated
        // here, so the caller provides the identifier.
        if (context == null) return;
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            sp.edit().putString(SP_DEVICE_UNIQUE_VALUE, uniqueValue).apply();
        }
    }

    /**
     * 获取设备的唯一标示
     *
     * @param context 上下文
     * @return 唯一标示
     */
    public static String getSpDeviceUniqueValue(Context context) {
        if (context == null) return "";
        SharedPreferences sp = getPreferences(context);
        return sp == null ? "" : sp.getString(SP_DEVICE_UNIQUE_VALUE, "");
    }
}
