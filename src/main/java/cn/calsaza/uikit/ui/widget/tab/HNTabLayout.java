/*
 * Replaces the TabLayout selection indicator with one drawn here, adding an optional fixed width,
 * a corner radius and custom spacing between tabs. The native indicator height is forced to 0, and
 * the colour and height setters are redirected into this class's paint and fields. While a
 * ViewPager is linked, a page-change listener stores the scroll position and fraction, and
 * dispatchDraw uses them to place the indicator between two tabs; otherwise it sits under the
 * selected tab. Tab spacing is reapplied to every tab on each measure pass.
 */
package cn.calsaza.uikit.ui.widget.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.calsaza.uikit.R;

/**
 * 指示器可定宽、可圆角的TabLayout
 * 原生指示器高度置0不再绘制，由本类在选中tab下方居中绘制，翻页时随偏移量平滑移动
 */
public class HNTabLayout extends TabLayout {

    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mIndicatorRect = new RectF();

    private int mIndicatorHeight;
    private int mIndicatorWidth;      // 0 表示与tab等宽
    private float mIndicatorRadius;

    private int mTabMargin = -1;      // -1 表示未设置，保持原有间距
    /**
     * When true, the first tab's start and the last tab's end also get the full margin; otherwise
     * those outer edges get 0.
     */
    private boolean mTabMarginIncludeEdge;

    // 翻页位置与偏移，用于指示器跟随滑动
    private int mScrollPosition = -1;
    /**
     * Fraction of the way from mScrollPosition to the next page, from 0 up to just under 1.
     */
    private float mScrollOffset;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mScrollPosition = position;
            mScrollOffset = positionOffset;
            // Redraws on each scroll step so the indicator follows the drag.
            invalidate();
        }
    };

    public HNTabLayout(Context context) {
        this(context, null);
    }

    public HNTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HNTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 读取与原生TabLayout相同的指示器颜色和高度
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{R.attr.tabIndicatorColor, R.attr.tabIndicatorHeight},
                defStyleAttr, R.style.Widget_Design_TabLayout);
        // Indices 0 and 1 follow the order of the attribute array above. Missing values give a
        // transparent colour and height 0, and height 0 disables drawing.
        mIndicatorPaint.setColor(a.getColor(0, 0));
        mIndicatorHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
        // Calling super bypasses the override below, so the native indicator stays at 0 while
        // mIndicatorHeight keeps the styled value.
        super.setSelectedTabIndicatorHeight(0);
        setWillNotDraw(false);
    }

    @Override
    public void setSelectedTabIndicatorColor(int color) {
        mIndicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelectedTabIndicatorHeight(int height) {
        // The value is not passed to super, so the native indicator stays hidden whatever height
        // callers set.
        mIndicatorHeight = height;
        invalidate();
    }

    /**
     * 设置指示器宽度(px)，居中显示在tab下方
     */
    public void setSelectedTabIndicatorWidth(int width) {
        mIndicatorWidth = width;
        invalidate();
    }

    /**
     * 设置指示器圆角半径(px)
     */
    public void setSelectedTabIndicatorRoundRadius(float radius) {
        // A radius of 0 draws square corners; a radius of half the height gives fully rounded
        // ends.
        mIndicatorRadius = radius;
        invalidate();
    }

    /**
     * 设置tab之间的间距
     *
     * @param margin      间距(px)
     * @param includeEdge 首个tab之前和末个tab之后是否也留出该间距
     */
    public void setTabMargin(int margin, boolean includeEdge) {
        mTabMargin = margin;
        mTabMarginIncludeEdge = includeEdge;
        requestLayout();
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        // Detaching from the previous pager first stops its scrolling from moving the indicator
        // once a new pager, or none, is set.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        super.setupWithViewPager(viewPager, autoRefresh);
        mViewPager = viewPager;
        // Reset so the indicator falls back to the selected tab until the new pager reports a
        // scroll.
        mScrollPosition = -1;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mPageChangeListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup tabStrip = getTabStrip();
        if (mTabMargin >= 0 && tabStrip != null) {
            // tab可能随适配器刷新而重建，每次测量前重新设置间距
            int count = tabStrip.getChildCount();
            for (int i = 0; i < count; i++) {
                MarginLayoutParams lp = (MarginLayoutParams) tabStrip.getChildAt(i).getLayoutParams();
                // Each gap between neighbours is split in two: margin 15 gives end 8 on one tab
                // and start 7 on the next, 15 in total. With three tabs and includeEdge false, the
                // start/end margins are 0/8, 7/8 and 7/0. A single tab is both first and last, so
                // it gets only the edge margins.
                int half = mTabMargin / 2;
                lp.setMarginStart(i == 0 ? (mTabMarginIncludeEdge ? mTabMargin : 0) : half);
                lp.setMarginEnd(i == count - 1 ? (mTabMarginIncludeEdge ? mTabMargin : 0) : mTabMargin - half);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the tabs so the indicator sits on top of them.
        super.dispatchDraw(canvas);
        ViewGroup tabStrip = getTabStrip();
        if (mIndicatorHeight <= 0 || tabStrip == null || tabStrip.getChildCount() == 0) {
            return;
        }
        int position;
        float offset;
        // Pager offsets take priority once a scroll has been reported; otherwise the selected tab
        // is used with no offset.
        if (mViewPager != null && mScrollPosition >= 0) {
            position = mScrollPosition;
            offset = mScrollOffset;
        } else {
            position = getSelectedTabPosition();
            offset = 0;
        }
        if (position < 0 || position >= tabStrip.getChildCount()) {
            return;
        }

        View tab = tabStrip.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (offset > 0 && position + 1 < tabStrip.getChildCount()) {
            // 向下一个tab按偏移量插值
            View next = tabStrip.getChildAt(position + 1);
            // For example, if tab 0 spans 0..100 and tab 1 spans 100..260, then at offset 0.5 the
            // indicator spans 50..180.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        if (mIndicatorWidth > 0) {
            // A fixed width is centred on the interpolated span, so 50..180 with width 40 gives
            // 95..135.
            float center = (left + right) / 2;
            left = center - mIndicatorWidth / 2f;
            right = center + mIndicatorWidth / 2f;
        }
        float stripLeft = tabStrip.getLeft();
        float bottom = tabStrip.getBottom();
        // Tab edges are relative to the strip, so the strip's left is added; the bar is
        // mIndicatorHeight tall and ends at the strip's bottom.
        mIndicatorRect.set(stripLeft + left, bottom - mIndicatorHeight, stripLeft + right, bottom);
        canvas.drawRoundRect(mIndicatorRect, mIndicatorRadius, mIndicatorRadius, mIndicatorPaint);
    }

    /**
     * TabLayout内唯一的子视图即放置各tab的容器
     */
    @Nullable
    private ViewGroup getTabStrip() {
        // Returns null before the strip exists, which makes onMeasure and dispatchDraw skip their
        // work.
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }
}
