/*
 * Sizes a ViewPager to the height of one chosen page, rather than to the tallest page or to the
 * parent. After each page change, the host passes in the page view; the view is kept and a layout
 * is requested. onMeasure then measures that page without a height limit and uses its height plus
 * padding as an exact height.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随当前页面变化的ViewPager
 * 切换页面后调用 {@link #measureCurrentView(int, View)}，按该页内容的高度重新测量
 */
public class AutoFitHeightViewPager extends ViewPager {

    private View mCurrentView;

    public AutoFitHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public AutoFitHeightViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以指定页面的高度作为翻页高度
     *
     * @param position    页面位置
     * @param currentView 该位置的页面视图
     */
    public void measureCurrentView(int position, View currentView) {
        mCurrentView = currentView;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec from the parent wins, so a fixed height ignores the page, and with no
        // page set the normal ViewPager measure runs. For example, a 400 px page with 10 px top
        // and bottom padding gives 420 px.
        if (mCurrentView != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // 页面内容不受高度限制地测量一次，取其高度
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mCurrentView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
