/*
 * Persists the signed-in user's record through the store from RealmUtils.getInstance() and keeps
 * app-wide settings (cached remote config, push switch, language) in the default
 * SharedPreferences. Each user method runs inside a transaction, and updateHNUserInfo replaces
 * whatever is stored, so readers take the first match as the single user. Config writes and reads
 * share the CONFIG_* keys, so updateAppConfigs and getAppConfigs must be changed together. A null
 * Context or argument makes a method return early or give a default instead of throwing.
 */
package cn.calsaza.function.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.realm.RealmUtils;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * 用户信息和APP相关的本地化功能
 */

public class AccountUtils {

    private static final String TAG = "AccountUtils";

    /**
     * These keys live in the same default preferences file that AppUtils also writes, so new keys
     * must not reuse these names.
     */
    private static final String CURRENT_LANGUAGE = "language";
    private static final String PUSH_STATUS = "pushStatus";


    /**
     * 更新 HNUserInfo 放磁盘中
     *
     * @param hnUserInfo 用户信息
     */
    public static void updateHNUserInfo(HNUserInfo hnUserInfo) {
        // A null user is ignored and any stored user stays untouched; removing the user needs
        // clearHNUserInfo.
        if (hnUserInfo == null) {
            return;
        }
        // Delete and insert run in one transaction, so the old record is replaced by the new one
        // as a single step and only one HNUserInfo remains afterward.
        RealmUtils.getInstance().executeTransaction(realm -> {
            realm.delete(HNUserInfo.class);
            realm.copyToRealm(hnUserInfo);
        });
    }

    /**
     * 只更新聊天 Token，其他的信息保持不变
     *
     * @param rcToken 聊天 Token
     */
    public static void updateRCToken(String rcToken) {
        RealmUtils.getInstance().executeTransaction(realm -> {
            // Only the first stored record is changed; when no user is stored the token is dropped
            // and no record is created.
            HNUserInfo hnUserInfo = realm.where(HNUserInfo.class).findFirst();
            if (hnUserInfo != null) {
                hnUserInfo.setChatToken(rcToken);
                realm.copyToRealm(hnUserInfo);
            }
        });
    }

    /**
     * 获取 HNUserInfo 从磁盘中
     *
     * @return 返回 HNUserInfo 对象
     */
    public static HNUserInfo getHNUserInfo() {
        // Returns null when no user has been stored, for example after clearHNUserInfo, so callers
        // must check the result.
        RealmUtils.getInstance().beginTransaction();
        HNUserInfo userInfo = RealmUtils.getInstance().where(HNUserInfo.class).findFirst();
        RealmUtils.getInstance().commitTransaction();
        return userInfo;
    }

    /**
     * 清除 HNUserInfo 从磁盘中
     */
    public static void clearHNUserInfo() {
        // Removes every HNUserInfo record, not only the first, inside its own transaction.
        RealmUtils.getInstance().executeTransaction(realm -> realm.delete(HNUserInfo.class));
    }


    /**
     * Preference keys for the cached remote config; each is written by updateAppConfigs and read
     * by getAppConfigs, so renaming one makes values saved under the old name unreadable.
     */
    private static final String CONFIG_ANDROID_INDEX = "config android index";
    private static final String CONFIG_MAP_CURRENT = "config map current";
    private static final String CONFIG_GUIDE = "config guide";
    private static final String CONFIG_STARTED_SRC = "config started src";
    private static final String CONFIG_STARTED_TIME = "config started time";
    private static final String CONFIG_STARTED_LINK = "config started link";
    private static final String CONFIG_QQ = "config qq";
    private static final String CONFIG_WECHAT = "config wechat";
    private static final String CONFIG_SINA = "config sina";
    /**
     * The home URL key holds the model's iosIndex on write and fills iosIndex again on read.
     */
    private static final String CONFIG_HOME_URL = "config home url";
    private static final String CONFIG_MEMBERS_URL = "config members url";

    /**
     * 保存 App 的基本配置信息到 SP 中
     *
     * @param context        上下文
     * @param appConfigModel App 配置信息
     */
    @SuppressLint("ApplySharedPref")
    public static void updateAppConfigs(Context context, AppConfigModel appConfigModel) {
        // Nothing is written when either argument is null, so previously saved config stays in
        // place.
        if (context == null || appConfigModel == null) {
            return;
        }

        AppConfigModel.Guide guide = appConfigModel.getGuide();
        Set<String> android;
        // The guide list is copied into a TreeSet, which sorts and drops duplicates: ["b","a","b"]
        // is stored as {a,b} and comes back from getAppConfigs as [a,b], so the original order is
        // lost.
        if (guide == null || guide.getAndroid() == null) {
            android = new TreeSet<>();
        } else {
            android = new TreeSet<>(guide.getAndroid());
        }

        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }
        // A missing start-ad or login section is stored as empty values. All keys go through one
        // synchronous commit, so a read afterwards sees the whole set together.
        AppConfigModel.Started started = appConfigModel.getStarted() == null ? new AppConfigModel.Started() : appConfigModel.getStarted();
        AppConfigModel.Login login = appConfigModel.getLoginConnect() == null ? new AppConfigModel.Login() : appConfigModel.getLoginConnect();
        // The start time is saved as the text from String.valueOf and is read back as a String by
        // getAppConfigs.
        sp.edit()
                .putString(CONFIG_ANDROID_INDEX, appConfigModel.getAndroidIndex())
                .putString(CONFIG_MAP_CURRENT, appConfigModel.getCurrentMapType())
                .putStringSet(CONFIG_GUIDE, android)
                .putString(CONFIG_STARTED_SRC, started.getSrc())
                .putString(CONFIG_STARTED_TIME, String.valueOf(started.getTime()))
                .putString(CONFIG_STARTED_LINK, started.getLink())
                .putString(CONFIG_QQ, login.getQQ())
                .putString(CONFIG_WECHAT, login.getWechat())
                .putString(CONFIG_SINA, login.getSina())
                .putString(CONFIG_HOME_URL, appConfigModel.getIosIndex())
                .putString(CONFIG_MEMBERS_URL, appConfigModel.getUserIndex())
                .commit();

    }

    /**
     * 获取 App 的基本配置信息
     *
     * @param context 上下文
     * @return App 配置信息
     */
    public static AppConfigModel getAppConfigs(Context context) {
        // A null context gives null, while every other path returns a populated model.
        if (context == null) {
            return null;
        }
        AppConfigModel appConfigModel = new AppConfigModel();
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return appConfigModel;
        }
        String androidIndex = sp.getString(CONFIG_ANDROID_INDEX, "");
        appConfigModel.setAndroidIndex(androidIndex);

        // With nothing saved, the map type falls back to "baidu" while every other string field
        // falls back to "".
        String mapCurrentApp = sp.getString(CONFIG_MAP_CURRENT, "baidu");
        appConfigModel.setCurrentMapType(mapCurrentApp);

        String homeUrl = sp.getString(CONFIG_HOME_URL, "");
        appConfigModel.setIosIndex(homeUrl);

        String membersUrl = sp.getString(CONFIG_MEMBERS_URL, "");
        appConfigModel.setUserIndex(membersUrl);

        // Guide, Started and Login are always created, so callers can use them even when nothing
        // was ever saved.
        AppConfigModel.Guide guide = new AppConfigModel.Guide();
        Set<String> androidGuide = sp.getStringSet(CONFIG_GUIDE, new TreeSet<>());
        // Wrapping in an ArrayList copies the set, so editing the returned list does not touch the
        // set held by SharedPreferences.
        guide.setAndroid(new ArrayList<>(androidGuide));
        appConfigModel.setGuide(guide);

        AppConfigModel.Started started = new AppConfigModel.Started();
        String startedTime = sp.getString(CONFIG_STARTED_TIME, "");
        started.setTime(startedTime);

        String startedSrc = sp.getString(CONFIG_STARTED_SRC, "");
        started.setSrc(startedSrc);

        String startedLink = sp.getString(CONFIG_STARTED_LINK, "");
        started.setLink(startedLink);

        appConfigModel.setStarted(started);

        AppConfigModel.Login login = new AppConfigModel.Login();
        String qq = sp.getString(CONFIG_QQ, "");
        login.setQQ(qq);
        String wechat = sp.getString(CONFIG_WECHAT, "");
        login.setWechat(wechat);
        String sina = sp.getString(CONFIG_SINA, "");
        login.setSina(sina);

        appConfigModel.setLoginConnect(login);

        return appConfigModel;
    }

    /**
     * 更新通知栏的权限
     *
     * @param context    上下文
     * @param pushStatus 通知栏的权限
     */
    @SuppressLint("ApplySharedPref")
    public static void updatePushStatus(Context context, boolean pushStatus) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // apply updates the in-memory value at once and writes to disk in the background,
            // unlike the synchronous commit in updateAppConfigs.
            sp.edit().putBoolean(PUSH_STATUS, pushStatus).apply();
        }
    }

    /**
     * 获取 App 通知栏 Push 的权限
     *
     * @param context 上下文
     * @return 权限
     */
    public static boolean getPushStatus(Context context) {
        if (context == null) {
            return false;
        }
        SharedPreferences sp = getPreferences(context);
        // Defaults to true when never set, so push counts as enabled until false is stored; only a
        // null context reports false.
        return sp != null && sp.getBoolean(PUSH_STATUS, true);
    }

    /**
     * 更新 App 的语言
     *
     * @param context  上下文
     * @param language 当前语言
     */
    @SuppressLint("ApplySharedPref")
    public static void updateLanguage(Context context, String language) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getPreferences(context);
        if (sp != null) {
            // Passing a null language removes the entry, after which getLanguage falls back to
            // "zh-CN".
            sp.edit().putString(CURRENT_LANGUAGE, language).apply();
        }
    }

    /**
     * 获取当前语言类型
     *
     * @param context 上下文
     * @return 当前语言
     */
    public static String getLanguage(Context context) {
        if (context == null) {
            // "zh-CN" is the result for a null context and for a language never saved.
            return "zh-CN";
        }

        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return "zh-CN";
        }

        return sp.getString(CURRENT_LANGUAGE, "zh-CN");
    }

    /**
     * 获取当前的 SharedPreferences 对象
     *
     * @param context 上下文
     * @return SharedPreferences 对象
     */
    private static SharedPreferences getPreferences(Context context) {
        // Returns null only for a null context; otherwise it is the app's default preferences file
        // used by every method here.
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

}
