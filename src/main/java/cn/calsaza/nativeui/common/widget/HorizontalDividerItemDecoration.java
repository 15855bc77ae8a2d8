/*
 * Reserves row gaps and paints horizontal lines for a RecyclerView. getItemOffsets reserves space
 * below each row and above the first, and onDraw paints a line centred in each reserved gap, so
 * both passes must agree on which rows are first and last. isFirstRow and isLastRow decide that
 * per layout manager, and size turns a stroke width into whole pixels for both passes. When a
 * vertical decoration is linked, its offsets for each child widen the line so it crosses the
 * column gaps. Instances can be built only through Builder, since the constructor is private.
 */
package cn.calsaza.nativeui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 水平分割线：画在竖向列表的 item 之间，或网格的行与行之间。
 * 线宽取 Paint 的 strokeWidth，同时作为 item 的间距；透明 Paint 即只留间距。
 * <ul>
 * <li>paint / dash：item（行）之间的分割线，dash 为虚线</li>
 * <li>firstDivider：第一行上方的分割线</li>
 * <li>showLastDivider：最后一行下方也画分割线</li>
 * <li>verticalDivider：同一网格的竖直分割线，水平线横跨它留出的列间距，使网格线连贯；
 * 竖直分割线本身仍需另行 addItemDecoration</li>
 * </ul>
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final Paint mFirstPaint;
    private final boolean mShowLastDivider;
    /**
     * Used only to read offsets; this class never draws it.
     */
    private final VerticalDividerItemDecoration mVerticalDivider;

    /**
     * The same Rect and Path are reused for every child, so each holds valid data only right after
     * it has been filled.
     */
    private final Rect mColumnGap = new Rect();
    private final Path mPath = new Path();

    private HorizontalDividerItemDecoration(Builder builder) {
        mPaint = builder.mPaint;
        mFirstPaint = builder.mFirstPaint;
        mShowLastDivider = builder.mShowLastDivider;
        mVerticalDivider = builder.mVerticalDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int itemCount = state.getItemCount();
        // Example: a 1.5 px stroke rounds up to 2, so a first row with a first paint gets 2 px on
        // top, and each row that is not last gets 2 px below.
        int top = isFirstRow(parent, position) && mFirstPaint != null ? size(mFirstPaint) : 0;
        // state.getItemCount, not the attached child count, decides the last row, so the offsets
        // follow the whole adapter.
        int bottom = !isLastRow(parent, position, itemCount) || mShowLastDivider ? size(mPaint) : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            float left = child.getLeft() - lp.leftMargin + tx;
            float right = child.getRight() + lp.rightMargin + tx;
            if (mVerticalDivider != null) {
                // 横跨竖直分割线留出的左右间距
                mVerticalDivider.getItemOffsets(mColumnGap, child, parent, state);
                // Example: a 3-column vertical divider of width 3 gives the middle column left 1
                // and right 1, so a child spanning x 100 to 200 gets a line from 99 to 201. That
                // line meets its neighbours' lines exactly.
                left -= mColumnGap.left;
                right += mColumnGap.right;
            }

            if (isFirstRow(parent, position) && mFirstPaint != null) {
                float y = child.getTop() - lp.topMargin + ty - size(mFirstPaint) / 2f;
                drawLine(c, left, right, y, mFirstPaint);
            }
            if (!isLastRow(parent, position, itemCount) || mShowLastDivider) {
                // Placing the line half a stroke below the bottom edge centres it in the bottom
                // offset; a 1.5 px stroke sits in a 2 px gap.
                float y = child.getBottom() + lp.bottomMargin + ty + size(mPaint) / 2f;
                drawLine(c, left, right, y, mPaint);
            }
        }
    }

    private void drawLine(Canvas c, float left, float right, float y, Paint paint) {
        // A dashed paint must use STROKE style, as dash sets it, because a filled open path
        // encloses no area and draws nothing.
        if (paint.getPathEffect() != null) {
            // 虚线用 Path 画，硬件加速下 drawLine 不一定支持 PathEffect
            mPath.reset();
            mPath.moveTo(left, y);
            mPath.lineTo(right, y);
            c.drawPath(mPath, paint);
        } else {
            c.drawLine(left, y, right, y, paint);
        }
    }

    /**
     * For a grid, the row is the span group, so wide spans are counted correctly. In a 3-column
     * grid with span sizes 2, 1, 1, positions 0 and 1 form row 0 and position 2 starts row 1. A
     * staggered grid treats the first spanCount positions as row one.
     */
    private static boolean isFirstRow(RecyclerView parent, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            return grid.getSpanSizeLookup().getSpanGroupIndex(position, grid.getSpanCount()) == 0;
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            return position < ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return position == 0;
    }

    /**
     * Example: with 3 columns and 7 single-span items, only position 6 is in group 2, so position
     * 4 is not in the last row and still gets a bottom line.
     */
    private static boolean isLastRow(RecyclerView parent, int position, int itemCount) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            return lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(itemCount - 1, spanCount);
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            // 瀑布流各列长短不一，末尾 spanCount 个 item 视为最后一行
            return position >= itemCount - ((StaggeredGridLayoutManager) manager).getSpanCount();
        }
        return position == itemCount - 1;
    }

    /**
     * Rounds up so that a fractional stroke is never wider than its gap, e.g. 1.5 reserves 2 px. A
     * stroke width of 0 reserves no space.
     */
    private static int size(Paint paint) {
        return (int) Math.ceil(paint.getStrokeWidth());
    }

    public static class Builder {

        private Paint mPaint;
        private Paint mFirstPaint;
        private boolean mShowLastDivider;
        private VerticalDividerItemDecoration mVerticalDivider;

        /**
         * 默认分割线为 1dp 浅灰色
         */
        public Builder(Context context) {
            mPaint = new Paint();
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        /**
         * Replaces whatever paint or dash set before, so the last call wins. A null paint fails
         * when size reads its stroke width.
         */
        public Builder paint(Paint paint) {
            mPaint = paint;
            return this;
        }

        /**
         * 虚线分割线
         *
         * @param width     线宽，像素
         * @param color     颜色
         * @param intervals 实线、空白长度交替，如 {10f, 8f}
         */
        public Builder dash(int width, int color, float[] intervals) {
            // STROKE style is what makes the Path branch of drawLine render the dash, and the int
            // width makes size return exactly width.
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(width);
            mPaint.setColor(color);
            mPaint.setPathEffect(new DashPathEffect(intervals, 0));
            return this;
        }

        public Builder firstDivider(Paint paint) {
            mFirstPaint = paint;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            mShowLastDivider = show;
            return this;
        }

        /**
         * Pass a decoration configured like the one added to the RecyclerView, so the widened
         * lines match the gaps it actually reserves.
         */
        public Builder verticalDivider(VerticalDividerItemDecoration divider) {
            mVerticalDivider = divider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
