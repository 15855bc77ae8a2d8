/*
 * Extends NestedScrollView to report scrolling to listeners. Every scroll change is forwarded, and
 * reaching the top or the exact bottom fires a separate callback. The bottom check compares the
 * scroll offset plus the visible content height against the measured height of the first child. An
 * onBottom flag keeps the bottom callback from repeating until the view scrolls away. Window focus
 * changes are forwarded to their own listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Home NestedScrollView
 * 监听主控件（NestedScrollView）的滚动，滚动到顶部或者底部时分别回调，
 * 通过子控件的 MeasuredHeight 与主控件的滚动位置和高度比较判断是否滚动到底部。
 */
public class HomeNestedScrollView extends NestedScrollView {

    private final String TAG = HomeNestedScrollView.class.getSimpleName();

    private Context mContext;

    private OnPageScrollChangeListener scrollChangedListener;
    private OnTouchEventChangeListener touchEventChangeListener;
    private OnWindowFocusChangeListener onWindowFocusChangeListener;

    /**
     * True once onBottom has been reported; cleared at the top or at any offset other than the
     * bottom.
     */
    private boolean onBottom = false;//是否滚动到底部

    public HomeNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a scroll listener nothing is reported, and the onBottom flag is not updated
        // either.
        if(scrollChangedListener == null){
            return;
        }

        scrollChangedListener.onScrollChange(l, t , oldl, oldt);

        // 判断是否在顶部
        if (getScrollY() == 0) {
            // Sent whenever a scroll change leaves the offset at 0; it also resets the bottom flag
            // so the next arrival at the bottom is reported.
            scrollChangedListener.onTop();
            onBottom = false;
        } else if(getScrollY() + getHeight() - getPaddingTop() - getPaddingBottom() == getChildAt(0).getMeasuredHeight()) {
            // Further scroll events while still at the bottom return here, so onBottom fires once
            // per arrival.
            if(onBottom)
                return;
            onBottom = true;

            scrollChangedListener.onBottom();
        } else {
            onBottom = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Forwarded after the superclass has handled the focus change; nothing happens without a
        // listener.
        if(onWindowFocusChangeListener!=null)
            onWindowFocusChangeListener.onWindowFocusChange(hasWindowFocus);
    }

    public void setOnTouchEventChangeListener(OnTouchEventChangeListener touchEventChangeListener){
        this.touchEventChangeListener = touchEventChangeListener;
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener onWindowFocusChangeListener){
        this.onWindowFocusChangeListener = onWindowFocusChangeListener;
    }

    /**
     * 滚动事件监听
     * @param scrollChangedListener
     */
    public void setScrollChangedListener(OnPageScrollChangeListener scrollChangedListener){
        this.scrollChangedListener = scrollChangedListener;
    }

    public interface OnTouchEventChangeListener{
        public void onActionDown();

        public void onActionMove();

        public void onActionUp();
    }

    public interface OnPageScrollChangeListener {

        /**
         * 滚动到顶部
         *
         */
        public void onTop();

        /**
         * 滚动到底部
         */
        public void onBottom();

        /**
         * 滚动事件
         * @param l
         * @param t
         * @param oldl
         * @param oldt
         */
        public void onScrollChange(int l, int t, int oldl, int oldt);

    }

    public interface OnWindowFocusChangeListener{
        void onWindowFocusChange(boolean hasWindowFocus);
    }
}
