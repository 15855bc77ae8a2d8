/*
 * Stand-in for Badges (com.github.arturogutierrez), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.github.arturogutierrez;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 设置应用图标角标数字。按当前默认桌面的包名选择做法：
 * 支持 BADGE_COUNT_UPDATE 广播的桌面（三星、LG 等）发广播，其他桌面抛出
 * {@link BadgesNotSupportedException}。
 */
public final class Badges {

    private static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";
    private static final String EXTRA_BADGE_COUNT = "badge_count";
    private static final String EXTRA_PACKAGE_NAME = "badge_count_package_name";
    private static final String EXTRA_CLASS_NAME = "badge_count_class_name";

    /** 接收 BADGE_COUNT_UPDATE 广播的桌面包名 */
    private static final List<String> BROADCAST_LAUNCHERS = Arrays.asList(
            "com.sec.android.app.launcher",
            "com.sec.android.app.twlauncher",
            "com.lge.launcher",
            "com.lge.launcher2",
            "com.htc.launcher");

    private Badges() {
    }

    /**
     * 把应用图标角标设为 count，0 表示清除
     *
     * @throws BadgesNotSupportedException 当前桌面不支持角标，或找不到应用的启动 Activity
     */
    public static void setBadge(Context context, int count) throws BadgesNotSupportedException {
        String launcher = getHomeLauncherPackage(context);
        // Only the launchers listed here get a badge, and any other launcher throws in this stub;
        // the real library also drives other launchers, such as Sony's, through their own
        // providers.
        if (launcher == null || !BROADCAST_LAUNCHERS.contains(launcher)) {
            throw new BadgesNotSupportedException("Badges are not supported on launcher: " + launcher);
        }
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launchIntent == null ? null : launchIntent.getComponent();
        if (component == null) {
            throw new BadgesNotSupportedException("No launcher activity in " + context.getPackageName());
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra(EXTRA_BADGE_COUNT, count);
        intent.putExtra(EXTRA_PACKAGE_NAME, component.getPackageName());
        intent.putExtra(EXTRA_CLASS_NAME, component.getClassName());
        context.sendBroadcast(intent);
    }

    /**
     * @return 默认桌面的包名，没有默认桌面时为 null
     */
    private static String getHomeLauncherPackage(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            return null;
        }
        return info.activityInfo.packageName;
    }
}
