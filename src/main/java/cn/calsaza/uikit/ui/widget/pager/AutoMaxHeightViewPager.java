/*
 * Sizes the pager to its tallest attached child. After the normal measure, each child is measured
 * with unlimited height, and the largest height plus padding becomes an exact height for a second
 * measure.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度取所有已加载页面中最高者的ViewPager，翻页时高度不跳动
 */
public class AutoMaxHeightViewPager extends ViewPager {

    public AutoMaxHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public AutoMaxHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原规则测量一次，ViewPager在此过程中加载页面
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A fixed height from the parent is kept exactly as measured above.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // For example, children of 300, 450 and 380 px give 450, to which the padding is then
            // added.
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // With no children, or only zero-height ones, the first measurement stands.
        if (maxHeight > 0) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
        }
    }
}
