/*
 * Moves cookies between the Realm copy kept by CookieRealmHelper and the com.tencent.smtt
 * CookieManager, always for the one host returned by HNInitial's getBaseIP. The sync methods read
 * the stored string, split it into pairs with splitCookie and write each pair to the
 * CookieManager. They then flush, through CookieSyncManager below Lollipop and CookieManager.flush
 * from Lollipop on. getCookie reads in the other direction, URL-decoding the WebView's current
 * cookie, and is the fallback when no Realm row exists.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.calsaza.HNInitial;
import cn.calsaza.nativeui.realm.HNCookie;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * webview的操作cookie
 */
public class CookieUtils {

    private static final String TAG = "CookieUtils";
    /**
     * Key whose stored value syncCookieByCity replaces with the caller's city JSON.
     */
    private static final String KEY_SITECITY_INFO = "HN_siteCityInfo";

    /**
     * 同步cookie
     */
    public static void syncCookieByCity(final Context context, String cityInfoJson) {
        // 从realm数据库中获取所有保存的cookie字符串 并通过 "; "分割
        HNCookie realmCookie = CookieRealmHelper.getHNCookie();
        // With no stored row or an empty string the method returns before touching the
        // CookieManager, so the WebView keeps the cookies it already has.
        if (realmCookie == null) {
            return;
        }
        String oldCookieStr = realmCookie.getCookie();
        if (TextUtils.isEmpty(oldCookieStr)) {
            return;
        }
        // Splits on "; ", the separator CookieRealmHelper writes between pairs.
        String[] cookies = oldCookieStr.trim().split("; ");

        final CookieManager cookieManager = CookieManager.getInstance();
        Map<String, String> cookieMap = splitCookie(cookies);

        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        // Session and persistent cookies are both cleared first, so after the loop the WebView
        // holds only the stored pairs.
        cookieManager.removeAllCookie();
        // 同步到webview
        for (Map.Entry<String, String> item : cookieMap.entrySet()) {
            // The city value is replaced only when the stored cookie already has an
            // HN_siteCityInfo key; without that key cityInfoJson is never written.
            if (KEY_SITECITY_INFO.equals(item.getKey())) {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), KEY_SITECITY_INFO + "=" + cityInfoJson);   //确保城市信息为最新
            } else {
                cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), item.getKey() + "=" + item.getValue());
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 同步cookie
     */
    public static void syncCookie(final Context context) {
        // Prefers the Realm copy; without one it re-reads the WebView's own decoded cookie and
        // writes the same pairs back.
        HNCookie realmCookie = CookieRealmHelper.getHNCookie();
        String oldCookieStr;
        if (realmCookie != null) {
            oldCookieStr = realmCookie.getCookie();
        } else {
            oldCookieStr = getCookie();
        }
        if (TextUtils.isEmpty(oldCookieStr)) {
            return;
        }
        String[] cookies = oldCookieStr.trim().split(";");

        final CookieManager cookieManager = CookieManager.getInstance();
        Map<String, String> cookieMap = splitCookie(cookies);

        cookieManager.setAcceptCookie(true);
        // Unlike syncCookieByCity, only session cookies are removed here, so persistent cookies
        // missing from the map stay and same-named ones are overwritten.
        cookieManager.removeSessionCookie();
        // 同步到webview
        for (Map.Entry<String, String> item : cookieMap.entrySet()) {
            cookieManager.setCookie(HNInitial.getSingleton().getBaseIP(), item.getKey() + "=" + item.getValue());
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 移除Cookie
     */
    public static void removeCookie(Context context) {
        // A null context returns before any cookie is removed; the context itself is only used for
        // CookieSyncManager below Lollipop.
        if (context == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context).sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * 从本地数据库中查询获取最新的cookieStr
     */
    public static String getRealmCookieStr() {
        // Uses the same source order as syncCookie: the Realm row first, then the live WebView
        // cookie.
        HNCookie realmCookie = CookieRealmHelper.getHNCookie();
        if (realmCookie != null) {
            return realmCookie.getCookie();
        } else {
            return getCookie();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public static String getCookie() {
        String decodedCookie = "";
        String cookieStr = CookieManager.getInstance().getCookie(HNInitial.getSingleton().getBaseIP());
        if (TextUtils.isEmpty(cookieStr)) {
            return "";
        }
        try {
            // URL-decodes as UTF-8, so "%3D" becomes "=" and "+" becomes a space; if the charset
            // were rejected, the initial "" is returned.
            decodedCookie = URLDecoder.decode(cookieStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedCookie;
    }

    @SuppressWarnings("JavadocReference")
    static Map<String, String> splitCookie(String[] cookies) {
        Map<String, String> result = new HashMap<>();
        // Null or empty input gives an empty map, never null.
        if (cookies == null || cookies.length == 0) {
            return result;
        }
        // 无"="的项以空字符串作为值
        for (String oldCookie : cookies) {
            // Splits at the first "=" only, so a value containing "=" is kept whole,
            // for example "a=b=c" gives a -> b=c.
            String[] keyValues = oldCookie.split("=", 2);
            // An empty piece gives key "" with value ""; a key that repeats keeps the last value
            // seen.
            if (keyValues.length == 1) {
                result.put(keyValues[0], "");
            } else {
                result.put(keyValues[0], keyValues[1]);
            }
        }
        return result;
    }

}
