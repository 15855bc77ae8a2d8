/*
 * Reserves column gaps and paints vertical lines for a RecyclerView. getItemOffsets and onDraw
 * both ask column for the item's span index, span size and span count, or null for a linear list.
 * Both derive first and last from that result in the same way, so each drawn line lands in the gap
 * that was reserved for it. In a grid without a last divider the gap is split between neighbours;
 * otherwise each item carries the whole gap on its right. Instances can be built only through
 * Builder.
 */
package cn.calsaza.nativeui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 竖直分割线：画在横向列表的 item 之间，或网格的列与列之间。
 * 线宽取 Paint 的 strokeWidth，同时作为 item 的间距；透明 Paint 即只留间距。
 * <ul>
 * <li>paint：item 之间的分割线</li>
 * <li>startDivider：第一个 item（网格为第一列）左侧的分割线</li>
 * <li>showLastDivider：最后一个 item（网格为最后一列）右侧也画分割线，有 endDivider 时用它</li>
 * </ul>
 * 网格不画最后一列右侧的线时，间距平均分给各列，使各列宽度相同。
 */
public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    /**
     * A null start paint means no left gap and no line; a null end paint falls back to mPaint.
     */
    private final Paint mStartPaint;
    private final Paint mEndPaint;
    private final boolean mShowLastDivider;

    private VerticalDividerItemDecoration(Builder builder) {
        mPaint = builder.mPaint;
        mStartPaint = builder.mStartPaint;
        mEndPaint = builder.mEndPaint;
        mShowLastDivider = builder.mShowLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // In a grid, isLast means the item's spans reach the final column, so a full-span item is
        // both first and last.
        int[] column = column(parent, view, position);
        boolean isFirst = column == null ? position == 0 : column[0] == 0;
        boolean isLast = column == null ? position == state.getItemCount() - 1 : column[0] + column[1] >= column[2];
        int width = size(mPaint);

        int left = 0;
        int right;
        if (column != null && !mShowLastDivider) {
            // 网格：列间距平均分摊，每个 item 左右合计 width * (spanCount - 1) / spanCount
            left = column[0] * width / column[2];
            // Integer division can leave items uneven: width 2 over 3 columns gives per-item
            // totals of 2, 1 and 1, though each gap still sums to 2.
            right = width - (column[0] + column[1]) * width / column[2];
        } else if (isLast) {
            // With showLastDivider on, grids land here too, and the last column reserves the end
            // paint's width instead of splitting the gaps.
            right = mShowLastDivider ? size(lastPaint()) : 0;
        } else {
            right = width;
        }
        if (isFirst && mStartPaint != null) {
            // The start gap is added on top, so in a grid the first column is narrower by that
            // width.
            left += size(mStartPaint);
        }
        outRect.set(left, 0, right, 0);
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
            int[] column = column(parent, child, position);
            boolean isFirst = column == null ? position == 0 : column[0] == 0;
            boolean isLast = column == null ? position == itemCount - 1 : column[0] + column[1] >= column[2];

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            float tx = child.getTranslationX();
            float ty = child.getTranslationY();
            float top = child.getTop() - lp.topMargin + ty;
            float bottom = child.getBottom() + lp.bottomMargin + ty;

            if (isFirst && mStartPaint != null) {
                // Moving half a start stroke left of the edge centres the line in the start gap.
                float x = child.getLeft() - lp.leftMargin + tx - size(mStartPaint) / 2f;
                c.drawLine(x, top, x, bottom, mStartPaint);
            }
            if (!isLast || mShowLastDivider) {
                Paint paint = isLast ? lastPaint() : mPaint;
                // Even when a grid splits the gap, both shares sum to size(paint), so a line
                // centred half a stroke right of this edge covers the whole gap.
                float x = child.getRight() + lp.rightMargin + tx + size(paint) / 2f;
                c.drawLine(x, top, x, bottom, paint);
            }
        }
    }

    /**
     * 最后一个 item 右侧用的 Paint
     */
    private Paint lastPaint() {
        return mEndPaint != null ? mEndPaint : mPaint;
    }

    /**
     * 网格中 item 所在的列：{spanIndex, spanSize, spanCount}；线性列表返回 null，按位置区分首尾
     */
    private static int[] column(RecyclerView parent, View child, int position) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            int spanCount = grid.getSpanCount();
            return new int[]{lookup.getSpanIndex(position, spanCount), lookup.getSpanSize(position), spanCount};
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            // Staggered layouts keep the span in each child's own LayoutParams, so column needs
            // the view and not only the position.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) child.getLayoutParams();
            if (lp.isFullSpan()) {
                return new int[]{0, spanCount, spanCount};
            }
            // Before layout assigns a span, the index can be negative; clamping to 0 treats the
            // item as the first column.
            return new int[]{Math.max(lp.getSpanIndex(), 0), 1, spanCount};
        }
        return null;
    }

    private static int size(Paint paint) {
        return (int) Math.ceil(paint.getStrokeWidth());
    }

    public static class Builder {

        private Paint mPaint;
        private Paint mStartPaint;
        private Paint mEndPaint;
        private boolean mShowLastDivider;

        /**
         * 默认分割线为 1dp 浅灰色
         */
        public Builder(Context context) {
            mPaint = new Paint();
            mPaint.setColor(Color.LTGRAY);
            mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        /**
         * A null paint fails when size reads its stroke width.
         */
        public Builder paint(Paint paint) {
            mPaint = paint;
            return this;
        }

        public Builder startDivider(Paint paint) {
            mStartPaint = paint;
            return this;
        }

        /**
         * Used only when showLastDivider is on; it then sets the right gap of the last item or
         * column and draws the line there.
         */
        public Builder endDivider(Paint paint) {
            mEndPaint = paint;
            return this;
        }

        public Builder showLastDivider(boolean show) {
            mShowLastDivider = show;
            return this;
        }

        public VerticalDividerItemDecoration build() {
            return new VerticalDividerItemDecoration(this);
        }
    }
}
