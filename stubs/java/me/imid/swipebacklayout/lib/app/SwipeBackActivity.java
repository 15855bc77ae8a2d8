/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.app), which Maven Central does not
 * serve: a small working replacement of the members this app calls.
 */
package me.imid.swipebacklayout.lib.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * 可从左边缘向右滑动关闭的 Activity：窗口背景改为透明，原背景交给内容，
 * 内容装进 {@link SwipeBackLayout} 后随手指移动。
 * 滑动时要露出下面的页面，Activity 的主题须为 windowIsTranslucent。
 */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundDrawable(null);
        // Unlike the library, this stub never makes the activity translucent on edge touch.
        mSwipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 此时 setContentView 已完成，把整个内容搬进滑动布局
        mSwipeBackLayout.attachToActivity(this);
    }

    /**
     * @return 包裹本页内容的滑动返回布局
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
