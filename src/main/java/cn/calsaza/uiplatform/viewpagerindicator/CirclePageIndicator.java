/*
 * Draws one outlined dot per adapter page and a filled dot that slides between them as a ViewPager
 * scrolls. setViewPager attaches a page-change listener and an adapter-change listener to the
 * pager. observeAdapter keeps a single DataSetObserver on whichever adapter is current, so a
 * change in page count leads to a new measure and draw. The scroll listener stores the page index
 * and fractional offset that onDraw reads to place the filled dot, and both onMeasure and onDraw
 * put dot centres three radii apart.
 */
package cn.calsaza.uiplatform.viewpagerindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager的圆点指示器：每页一个空心圆，当前页为实心圆，并随翻页偏移平滑移动
 */
public class CirclePageIndicator extends View {

    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int STROKE_COLOR = 0x99FFFFFF;

    private final Paint mPageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Dot radius in pixels; it defaults to 3dp from the display density and sets both the measured
     * size and the dot spacing.
     */
    private float mRadius;
    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    /**
     * mCurrentPage is the page at the left of the current scroll and mPageOffset the fraction in
     * [0, 1) scrolled toward the next; onDraw adds the two to place the filled dot.
     */
    private int mCurrentPage;
    private float mPageOffset;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager reports the leftmost visible page and how far the next one has slid in, so
            // storing both and redrawing lets the filled dot follow the finger.
            mCurrentPage = position;
            mPageOffset = positionOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // 非拖动切换时也保证刷新
            if (mPageOffset == 0) {
                // Skipped while a scroll is in progress (offset not 0), so the selection does not
                // jump the dot ahead of the position onPageScrolled is still reporting.
                mCurrentPage = position;
                invalidate();
            }
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // 页数变化后重新测量宽度
            requestLayout();
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Moves the data-set observer from the old adapter to the new one, or to none when the
            // pager's adapter is cleared.
            observeAdapter(newAdapter);
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        // With density 2 the radius is 6 px and the stroke width 2 px.
        mRadius = 3 * density;
        mPageFillPaint.setStyle(Paint.Style.FILL);
        mPageFillPaint.setColor(FILL_COLOR);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // A one-dp stroke; onMeasure adds it once to each dimension, leaving half a stroke of room
        // on each side for the outlines.
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(STROKE_COLOR);
    }

    /**
     * 绑定ViewPager，适配器页数变化时指示器随之更新
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first, so a re-bound indicator is not driven by two
        // pagers; the new pager is dereferenced at once and must not be null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageChangeListener);
        mViewPager.addOnAdapterChangeListener(mAdapterChangeListener);
        // Starts from the pager's current item with zero offset, so the first draw is right before
        // any scroll callback arrives.
        mCurrentPage = viewPager.getCurrentItem();
        mPageOffset = 0;
        observeAdapter(viewPager.getAdapter());
    }

    /**
     * 设置圆点半径(px)
     */
    public void setRadius(float radius) {
        // A new radius changes both size and spacing, so a layout pass is requested as well as a
        // redraw.
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the one DataSetObserver to the given adapter, unregistering it from the previous one
     * so it is never registered twice; null leaves a page count of 0.
     */
    private void observeAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        // No adapter counts as zero pages, which onDraw treats as nothing to draw.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // 圆心间距为3倍半径
        float strokeWidth = mStrokePaint.getStrokeWidth();
        // Width is count diameters plus count-1 one-radius gaps plus one stroke: 3 pages at radius
        // 6 and stroke 2 give 36 + 12 + 2 = 50 px plus padding.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + (count - 1) * mRadius + strokeWidth);
        // In the same example the height is 12 + 2 = 14 px plus padding.
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + strokeWidth);
        // With zero pages and no padding the width comes out negative (-6 + 2 = -4), so it is
        // clamped to 0 before resolveSize applies the parent's spec.
        setMeasuredDimension(resolveSize(Math.max(width, 0), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float spacing = 3 * mRadius;
        float totalWidth = count * 2 * mRadius + (count - 1) * mRadius;
        // 在可用区域内水平、垂直居中
        float startX = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - totalWidth) / 2 + mRadius;
        // startX is the first dot's centre: the row is centred in the padded width, then shifted
        // right by one radius from the row's left edge.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

        for (int i = 0; i < count; i++) {
            // Every outline is drawn first, so the filled dot drawn last sits on top.
            canvas.drawCircle(startX + i * spacing, centerY, mRadius, mStrokePaint);
        }
        // If the stored page is past the last dot, for example after the adapter shrank, the
        // filled dot is drawn at the last position.
        int page = Math.min(mCurrentPage, count - 1);
        // Page 1 at offset 0.5 with radius 6 gives spacing 18 and fillX = startX + 1.5 * 18 =
        // startX + 27, halfway between the second and third outlines.
        float fillX = startX + (page + mPageOffset) * spacing;
        canvas.drawCircle(fillX, centerY, mRadius, mPageFillPaint);
    }
}
