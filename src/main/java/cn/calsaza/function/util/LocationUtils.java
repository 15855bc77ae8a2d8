/*
 * Stores the last known location as seven plain strings in the app's default SharedPreferences and
 * reads each one back separately. Latitude and longitude are kept as text and read with "0" as the
 * default; the other fields default to "". A null Context turns every call into a no-op or a
 * default return before the preferences are touched. MultiLanguageUtils keeps its key in the same
 * default preferences file.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LocationUtils {
    /**
     * The keys contain spaces and are the only link to saved values; changing one leaves earlier
     * data under the old key.
     */
    private static final String CURRENT_LATITUDE = "current latitude";
    private static final String CURRENT_LONGITUDE = "current longitude";
    private static final String CURRENT_ADDRESS = "current address";
    private static final String CURRENT_NAME = "current name";
    private static final String CURRENT_DISTRICT = "current district";
    private static final String CURRENT_CITY = "current city";
    private static final String CURRENT_PROVINCE = "current province";

    /**
     * Returns null for a null context; every public method here checks the context first, so that
     * null never reaches edit() or getString().
     */
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) return null;
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void updateCurrentLocation(Context context, String latitude, String longitude, String address, String name,
                                             String province, String city, String district) {
        if (context == null) return;
        // All seven values go through one editor, and commit() writes them synchronously on the
        // calling thread; passing null for a field removes its key, so that getter falls back to
        // its default.
        getPreferences(context)
                .edit()
                .putString(CURRENT_LATITUDE, latitude)
                .putString(CURRENT_LONGITUDE, longitude)
                .putString(CURRENT_ADDRESS, address)
                .putString(CURRENT_NAME, name)
                .putString(CURRENT_PROVINCE, province)
                .putString(CURRENT_CITY, city)
                .putString(CURRENT_DISTRICT, district)
                .commit();
    }

    public static String getCurrentAddress(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(CURRENT_ADDRESS, "");
    }

    public static String getCurrentLatitude(Context context) {
        // "0" comes back both for a null context and for a value never saved, so callers cannot
        // tell the two apart.
        if (context == null) return "0";
        return getPreferences(context).getString(CURRENT_LATITUDE, "0");
    }

    public static String getCurrentLongitude(Context context) {
        if (context == null) return "0";
        return getPreferences(context).getString(CURRENT_LONGITUDE, "0");
    }

    public static String getCurrentLocationName(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(CURRENT_NAME, "");
    }

    public static String getCurrentProvince(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(CURRENT_PROVINCE, "");
    }

    public static String getCurrentCity(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(CURRENT_CITY, "");
    }

    public static String getCurrentDistrict(Context context) {
        if (context == null) return "";
        return getPreferences(context).getString(CURRENT_DISTRICT, "");
    }
}
