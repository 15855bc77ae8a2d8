/*
 * Replaces LinearLayoutManager's measuring so a RecyclerView inside a scrolling parent sizes
 * itself to all of its items. onMeasure binds and measures every adapter position through the
 * recycler, sums the sizes along the orientation and takes the largest size across it. It then
 * adds padding and resolves the result against the parent's measure specs.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 测量全部条目的LinearLayoutManager
 * 放在ScrollView/NestedScrollView中的RecyclerView由此得到所有条目的完整高度(或宽度)
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Reused buffer for each child's decoration insets, so measuring allocates no Rect per item.
     */
    private final Rect mDecorInsets = new Rect();

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // 关闭自动测量，由下面的onMeasure逐个测量条目
        setAutoMeasureEnabled(false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final boolean vertical = getOrientation() == VERTICAL;
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // 滚动方向上累加，另一方向取最大值
        int total = 0;
        int max = 0;
        // Every item is bound and measured on each measure pass, so the cost grows with the item
        // count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Decoration insets, such as divider space, count both toward the space used and
            // toward the child's total size.
            calculateItemDecorationsForChild(child, mDecorInsets);
            int horizontalUsed = getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin
                    + mDecorInsets.left + mDecorInsets.right;
            int verticalUsed = getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin
                    + mDecorInsets.top + mDecorInsets.bottom;
            // The flag is true on the scroll axis, where a wrap-content child is given no upper
            // bound and reports its full natural size.
            int childWidthSpec = getChildMeasureSpec(widthSize, widthMode, horizontalUsed, lp.width, !vertical);
            int childHeightSpec = getChildMeasureSpec(heightSize, heightMode, verticalUsed, lp.height, vertical);
            child.measure(childWidthSpec, childHeightSpec);

            // Margins and insets are added back here, but padding is added only once after the
            // loop, because padding belongs to the RecyclerView and not to each item.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    + mDecorInsets.left + mDecorInsets.right;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    + mDecorInsets.top + mDecorInsets.bottom;
            if (vertical) {
                total += childHeight;
                max = Math.max(max, childWidth);
            } else {
                total += childWidth;
                max = Math.max(max, childHeight);
            }
            // Hands the view back to the recycler so the following layout pass can reuse it.
            recycler.recycleView(child);
        }

        // Example: vertical, with item heights 40, 60 and 50 and widths 300, 320 and 320, gives
        // total 150 and max 320; 8 px padding per side yields 336 by 166.
        int width = (vertical ? max : total) + getPaddingLeft() + getPaddingRight();
        int height = (vertical ? total : max) + getPaddingTop() + getPaddingBottom();
        // resolveSize applies the spec: AT_MOST 200 keeps 166, EXACTLY 100 forces 100 and
        // UNSPECIFIED keeps 166; the minimum size wins when it is larger.
        setMeasuredDimension(View.resolveSize(Math.max(width, getMinimumWidth()), widthSpec),
                View.resolveSize(Math.max(height, getMinimumHeight()), heightSpec));
    }
}
