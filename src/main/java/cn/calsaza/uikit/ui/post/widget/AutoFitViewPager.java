/*
 * A ViewPager that, when its height is not fixed, wraps its height to the tallest child it
 * currently holds, and that can switch off swipe paging. mIsPageNoSlide only gates touches.
 * onMeasure re-runs ViewPager's own measure with a computed exact height.
 */
package cn.calsaza.uikit.ui.post.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 高度随页面内容（取已加载页面中最高者）自适应的 ViewPager，可以禁止手势滑动翻页。
 */
public class AutoFitViewPager extends ViewPager {

    private boolean mIsPageNoSlide = false;

    public AutoFitViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否禁止手势滑动翻页；禁止时仍可通过 setCurrentItem 切换
     */
    public void setIsPageNoSlide(boolean noSlide) {
        mIsPageNoSlide = noSlide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves touches to the pages, and onTouchEvent below drops drags, so
        // buttons inside a page still receive clicks while paging is locked.
        return !mIsPageNoSlide && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mIsPageNoSlide && super.onTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原规则测量一次，ViewPager 在此过程中加载页面
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // An exact height from the parent, such as a fixed dp height, is kept as is. Only
        // non-exact heights are fitted to the content.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets each page report its natural height. Only pages the ViewPager has
            // already loaded are children here. For example, pages of 300 and 450 px with 8 px top
            // and bottom padding give a height of 466 px.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                maxHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}
