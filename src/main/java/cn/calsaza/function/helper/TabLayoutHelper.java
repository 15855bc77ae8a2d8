/*
 * Changes the spacing around each tab of a support-library TabLayout by using reflection to reach
 * the private LinearLayout held in its field mTabStrip. Every child of that strip gets zero
 * padding and new layout params that wrap its content with no weight. It also gets a margin
 * converted from dp to pixels by DensityUtil, and is then invalidated. Reflection failures are
 * only logged, and the tabs stay as they were.
 */
package cn.calsaza.function.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.calsaza.function.util.DensityUtil;

import java.lang.reflect.Field;

public class TabLayoutHelper {


    /**
     * 重新设置TabLayout 指示器的宽度
     *
     * @param tabs
     * @param widthDp
     */

    public static void applyIndicatorWidth(@NonNull Context context, @NonNull TabLayout tabs, int widthDp) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip;
        try {
            // getDeclaredField looks only at the runtime class, so a TabLayout subclass lacks the
            // field and ends in the NoSuchFieldException branch.
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            if (tabStrip == null) return;
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            int widthPx = DensityUtil.dip2px(context, widthDp); // 设置宽度
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width WRAP_CONTENT and weight 0 keep tabs from stretching to fill the strip, so
                // each tab is as wide as its content and only the margins set the gaps.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.f);
                // Only the end margin is set, so with widthDp 10 each tab, the last one included,
                // is followed by a 10 dp gap.
                params.setMarginEnd(widthPx);
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * 重新设置TabLayout 指示器的宽度
     *
     * @param tabs
     * @param leftWidthDp
     * @param rightWidth
     */

    public static void applyIndicatorWidth(@NonNull Context context, @NonNull TabLayout tabs, int leftWidthDp, int rightWidth) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
            if (tabStrip == null) return;
            tabStrip.setAccessible(true);
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            // Both values go through dip2px, so rightWidth is in dp as well.
            int widthRightPx = DensityUtil.dip2px(context, rightWidth); // 设置宽度

            int widthLeftPx = DensityUtil.dip2px(context, leftWidthDp); // 设置宽度
            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.f);
                params.setMarginEnd(widthRightPx);
                // Start and end margins add up between neighbouring tabs: left 4 dp and right 6 dp
                // leave 10 dp between two tabs.
                params.setMarginStart(widthLeftPx);
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
