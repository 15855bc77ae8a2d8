/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which Maven Central does not serve:
 * a small working replacement of the members this app calls.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹 Activity 全部内容的布局：从左边缘向右拖动时内容跟随手指，
 * 松手时拖过阈值或向右快速滑动则滑出并关闭 Activity，否则弹回。
 */
public class SwipeBackLayout extends FrameLayout {

    /** 从左边缘拖动 */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /** 松手时超过这个比例就关闭 */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /** 内容左侧露出区域的遮罩颜色（完全展开时） */
    private static final int SCRIM_COLOR = 0x99000000;
    /** 判定为快速滑动的最小速度，dp/s */
    private static final int MIN_FLING_VELOCITY = 400;

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;
    private boolean mEnable = true;
    private int mEdgeFlag = EDGE_LEFT;
    private float mScrollPercent;
    private int mContentLeft;
    /** 本次拖动是否还可以通知一次超过阈值 */
    private boolean mIsScrollOverValid;
    private final List<SwipeListener> mListeners = new ArrayList<>();

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    /**
     * 滑动返回的回调
     */
    public interface SwipeListener {

        /**
         * 拖动状态改变
         *
         * @param state         {@link ViewDragHelper} 的 STATE_IDLE / STATE_DRAGGING / STATE_SETTLING
         * @param scrollPercent 内容移出的比例
         */
        void onScrollStateChange(int state, float scrollPercent);

        /**
         * 手指按在可拖动的边缘上
         *
         * @param edgeFlag 被按下的边缘，如 {@link #EDGE_LEFT}
         */
        void onEdgeTouch(int edgeFlag);

        /**
         * 拖动第一次超过关闭阈值
         */
        void onScrollOverThreshold();
    }

    /**
     * 是否启用滑动返回手势
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 设置可拖动的边缘
     *
     * @param edgeFlags 如 {@link #EDGE_LEFT}
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlag = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlag);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    /**
     * 把 Activity 的内容（DecorView 的第一个子视图）搬进本布局，再把本布局放进 DecorView
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mContentView != null) {
            mContentView.layout(mContentLeft, 0,
                    mContentLeft + mContentView.getMeasuredWidth(), mContentView.getMeasuredHeight());
        }
    }

    /**
     * Only the scrim is drawn beside the content, unlike the library, which also draws an edge
     * shadow drawable.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // 内容左侧露出的区域盖一层随拖动变淡的遮罩
        if (child == mContentView && mDragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * (1 - mScrollPercent));
            canvas.save();
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
            canvas.drawColor(alpha << 24 | (SCRIM_COLOR & 0xffffff));
            canvas.restore();
        }
        return ret;
    }

    /**
     * 松手后逐帧把内容滑到目标位置
     */
    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, this);
            }
        }
    };

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // 只接受从边缘开始、且不是竖直方向的拖动
            boolean ret = child == mContentView && mDragHelper.isEdgeTouched(mEdgeFlag, pointerId)
                    && !mDragHelper.checkTouchSlop(ViewDragHelper.DIRECTION_VERTICAL, pointerId);
            if (ret) {
                for (SwipeListener listener : mListeners) {
                    // Always reports EDGE_LEFT rather than the edge actually touched, unlike the
                    // library.
                    listener.onEdgeTouch(EDGE_LEFT);
                }
                mIsScrollOverValid = true;
            }
            return ret;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Only the left edge can move the content, unlike the library, which also supports
            // right and bottom edges. A flag set without EDGE_LEFT gives a range of 0, and
            // clampViewPositionHorizontal keeps left within 0..width.
            return mEdgeFlag & EDGE_LEFT;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            mScrollPercent = Math.abs((float) left / mContentView.getWidth());
            invalidate();
            if (mScrollPercent < SCROLL_THRESHOLD) {
                mIsScrollOverValid = true;
            }
            if (mIsScrollOverValid && mScrollPercent >= SCROLL_THRESHOLD
                    && mDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                mIsScrollOverValid = false;
                for (SwipeListener listener : mListeners) {
                    listener.onScrollOverThreshold();
                }
            }
            if (mScrollPercent >= 1 && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD) ? releasedChild.getWidth() : 0;
            if (mDragHelper.settleCapturedViewAt(left, 0)) {
                ViewCompat.postOnAnimation(SwipeBackLayout.this, mSettleRunnable);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : mListeners) {
                listener.onScrollStateChange(state, mScrollPercent);
            }
        }
    }
}
