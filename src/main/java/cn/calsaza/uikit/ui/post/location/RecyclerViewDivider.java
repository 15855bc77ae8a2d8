/*
 * Draws solid-colour dividers in a RecyclerView. getItemOffsets reserves a strip of mDividerSize
 * px after each child, and onDraw paints a rectangle into that strip, either below the child or to
 * its right. Both methods test mOrientation against the same constant, so the reserved gap and the
 * painted strip follow the same rule. Any value other than HORIZONTAL is treated as the right-side
 * case.
 */
package cn.calsaza.uikit.ui.post.location;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 的分割线。
 * orientation 为 {@link LinearLayoutManager#HORIZONTAL} 时在每项下方画横线（用于竖向列表），
 * 为 {@link LinearLayoutManager#VERTICAL} 时在每项右侧画竖线（用于横向列表）。
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param context      上下文
     * @param orientation  分割线方向
     * @param dividerSize  分割线粗细，px
     * @param dividerColor 分割线颜色值
     */
    public RecyclerViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        mOrientation = orientation;
        mDividerSize = dividerSize;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Space is reserved below every item, including the last one, so the list also ends
            // with a divider.
            outRect.set(0, 0, 0, mDividerSize);
        } else {
            outRect.set(0, 0, mDividerSize, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        // The line spans the parent's content width and ignores item margins. For example, a 1080
        // px wide list with 16 px padding on each side gets a line from x=16 to x=1064.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just past the child's bottom margin, which is where the offset reserved in
            // getItemOffsets begins. It uses the child's laid-out bottom, so translationY is not
            // included.
            int top = child.getBottom() + params.bottomMargin;
            canvas.drawRect(left, top, right, top + mDividerSize, mPaint);
        }
    }

    private void drawVertical(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The same rule on the horizontal axis: the strip starts after the child's right edge
            // plus its right margin and runs the full padded height.
            int left = child.getRight() + params.rightMargin;
            canvas.drawRect(left, top, left + mDividerSize, bottom, mPaint);
        }
    }
}
