/*
 * Base activity that, once created, makes the status bar transparent and lets content draw beneath
 * it on Lollipop and later. Subclasses then offset their root layout by getStatusBarHeight so
 * nothing sits under the bar.
 */
package cn.calsaza.nativeui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 原生页面（发帖、选城市、聊天、直播、定位等）的基础 activity。
 * 设置沉浸式透明状态栏，子类用 {@link #getStatusBarHeight()} 给根布局留出状态栏高度。
 */
@SuppressLint("Registered")
public abstract class HNBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar();
    }

    /**
     * 状态栏高度，像素；取不到时为 0
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform dimension is not found, which leaves result at
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 内容延伸到状态栏下方，状态栏透明；M 及以上状态栏字体为黑色
     */
    private void setImmersiveStatusBar() {
        // setStatusBarColor and the bar-background flag exist only from Lollipop, so older devices
        // keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        // The translucent flag must be cleared and the draws-bar-backgrounds flag set, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
