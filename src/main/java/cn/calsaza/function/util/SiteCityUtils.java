/*
 * Keeps the current site city's id, name, domain and full JSON as four separate strings in the
 * app's default SharedPreferences. Each update method writes one key synchronously through put,
 * and each getter reads that key back with an empty-string default. Nothing ties the four values
 * together, so a city change needs one update call per value.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 当前分站城市的存储工具类：城市 id、名称、域名及整条城市 json
 */
public class SiteCityUtils {
    /**
     * Keys are prefixed with the package name to avoid clashes in the default preferences file.
     */
    private static final String SP_APP_CITY_ID = "cn.calsaza.function.util.appCityId";
    private static final String SP_APP_CITY_NAME = "cn.calsaza.function.util.appCityName";
    private static final String SP_APP_CITY_DOMAIN = "cn.calsaza.function.util.appCityDomain";
    private static final String SP_APP_CITY_JSON = "cn.calsaza.function.util.appCityJson";

    /**
     * Resolves through the application context, so the same default preferences file is used
     * whichever activity or service the caller passes in.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * commit() performs the disk write on the calling thread and blocks until it finishes. A null
     * value removes the key, and the matching getter then returns its empty default again.
     */
    private static void put(Context context, String key, String value) {
        // commit() so a value is readable as soon as the update returns.
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 更新当前城市 id
     */
    public static void updateAppCityId(Context context, String cityId) {
        put(context, SP_APP_CITY_ID, cityId);
    }

    /**
     * 获取当前城市 id，未保存时为 ""
     */
    public static String getAppCityId(Context context) {
        return getPreferences(context).getString(SP_APP_CITY_ID, "");
    }

    /**
     * 更新当前城市名称
     */
    public static void updateAppCityName(Context context, String cityName) {
        put(context, SP_APP_CITY_NAME, cityName);
    }

    /**
     * 获取当前城市名称，未保存时为 ""
     */
    public static String getAppCityName(Context context) {
        return getPreferences(context).getString(SP_APP_CITY_NAME, "");
    }

    /**
     * 更新当前城市域名
     */
    public static void updateAppCityDomain(Context context, String domain) {
        put(context, SP_APP_CITY_DOMAIN, domain);
    }

    /**
     * 获取当前城市域名，未保存时为 ""
     */
    public static String getAppCityDomain(Context context) {
        return getPreferences(context).getString(SP_APP_CITY_DOMAIN, "");
    }

    /**
     * 更新当前城市的完整 json（用于 cookie 中的 HN_siteCityInfo）
     */
    public static void updateAppCityJson(Context context, String cityJson) {
        put(context, SP_APP_CITY_JSON, cityJson);
    }

    /**
     * 获取当前城市的完整 json，未保存时为 ""
     */
    public static String getAppCityJson(Context context) {
        return getPreferences(context).getString(SP_APP_CITY_JSON, "");
    }
}
