/*
 * Keeps a single WebView cookie string in Realm as "key=value; " pairs. Each write deletes the
 * stored HNCookie rows and inserts one new row inside the same transaction. updateHNCookie merges
 * an incoming cookie string with a fresh one-year expiry and the given city info. clearUserCookie
 * rebuilds the string from only those two keys, using the app's city JSON, and clearCookie just
 * empties the table. getHNCookie reads the first row back for CookieUtils, which replays it into
 * the WebView.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.nativeui.realm.HNCookie;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.Date;
import java.util.Map;

public class CookieRealmHelper {
    /**
     * NOTE:保存镇UI界面WebView的cookie  并强制保存HN_siteCityInfo的有效期为一年
     * 必须确保本地数据库中HNCookie表只会有一行数据
     */
    public static void updateHNCookie(String oldCookieStr, String cityInfo) {
        //强制存HN_siteCityInfo的有效期一年
        final Date expires = new Date();
        // 31536000000 ms is 365 days; the value later written for "expires" is the Date's
        // toString() text.
        expires.setTime(System.currentTimeMillis() + 31536000000L);
        // The delete and the insert run in one executeTransaction, so they are committed together.
        RealmUtils.getInstance().executeTransaction(realm -> {
            //1 在存储新的cookie前，删除旧的cookie
            realm.delete(HNCookie.class);

            StringBuilder cookieBuilder = new StringBuilder();
            // With no incoming cookie only the two forced pairs are written, giving
            // "expires=<date>; HN_siteCityInfo=<cityInfo>; ".
            if (TextUtils.isEmpty(oldCookieStr)) {
                cookieBuilder.append("expires").append("=").append(expires).append("; ");
                cookieBuilder.append("HN_siteCityInfo").append("=").append(cityInfo).append("; ");
            } else {
                // Splitting on ";" with surrounding whitespace drops the space before each later
                // pair, so " a" and "a" land as the same key in the map.
                String[] cookies = oldCookieStr.trim().split("\\s*;\\s*");
                Map<String, String> cookieMap = CookieUtils.splitCookie(cookies);
                if (cookieMap == null || cookieMap.isEmpty()) {
                    cookieBuilder.append("expires").append("=").append(expires).append("; ");
                    cookieBuilder.append("HN_siteCityInfo").append("=").append(cityInfo).append("; ");
                } else {
                    // put overwrites any incoming expires or HN_siteCityInfo value, so the forced
                    // expiry and city always win; splitCookie returns a HashMap, so the pairs are
                    // written back in no fixed order.
                    cookieMap.put("expires", String.valueOf(expires));
                    // String.valueOf turns a null cityInfo into the text "null".
                    cookieMap.put("HN_siteCityInfo", String.valueOf(cityInfo));
                    for (Map.Entry<String, String> item : cookieMap.entrySet()) {
                        cookieBuilder.append(item.getKey()).append("=").append(item.getValue()).append("; ");
                    }
                }
            }
            // NOTE: 将WebView中的cookie保存到本地数据库中
            HNCookie realmCookie = new HNCookie();
            realmCookie.setCookie(cookieBuilder.toString());
            realm.copyToRealm(realmCookie);
        });
    }

    /**
     * 获取本地保存的cookie
     */
    public static HNCookie getHNCookie() {
        // Returns the first HNCookie row, or null when the table is empty; the writers in this
        // class keep the table at no more than one row.
        RealmUtils.getInstance().beginTransaction();
        HNCookie cookie = RealmUtils.getInstance()
                .where(HNCookie.class)
                .findFirst();
        RealmUtils.getInstance().commitTransaction();
        return cookie == null ? null : cookie;
    }

    public static void clearCookie() {
        // After this getHNCookie returns null, so CookieUtils.syncCookie and getRealmCookieStr
        // fall back to the WebView's own cookie.
        RealmUtils.getInstance().executeTransaction(realm -> realm.delete(HNCookie.class));
    }

    /**
     * Every other stored key is discarded; only expires and the app city JSON from SiteCityUtils
     * remain.
     */
    public static void clearUserCookie(final Context context) {
        final Date expires = new Date();
        expires.setTime(System.currentTimeMillis() + 31536000000L);
        RealmUtils.getInstance().executeTransaction(realm -> {
            //1 在存储新的cookie前，删除旧的cookie
            realm.delete(HNCookie.class);

            String expireDate = String.valueOf(expires);
            String cityJson = SiteCityUtils.getAppCityJson(context);
            // NOTE: 将WebView中的cookie保存到本地数据库中
            HNCookie realmCookie = new HNCookie();
            StringBuilder cookieBuilder = new StringBuilder();
            cookieBuilder.append("expires").append("=").append(expireDate).append("; ");
            cookieBuilder.append("HN_siteCityInfo").append("=").append(cityJson).append("; ");
            realmCookie.setCookie(cookieBuilder.toString());
            realm.copyToRealm(realmCookie);
        });
    }
}
