/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.andview.refreshview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.andview.refreshview.callback.IHeaderCallBack;
import com.andview.refreshview.listener.OnBottomLoadMoreTime;
import com.andview.refreshview.listener.OnTopRefreshTime;

/**
 * 包裹一个内容视图的下拉刷新布局：内容到顶后下拉，超过 Header 高度释放即刷新，
 * 刷新结束由 {@link #stopRefresh()} 收起。内容和 Header 通过 translationY 一起移动。
 * 本应用只用下拉刷新，上拉（未开启加载时）只让内容跟随手指移动再弹回。
 */
public class XRefreshView extends ViewGroup {

    /** 手指移动距离与内容移动距离之比 */
    private static final float OFFSET_RADIO = 1.8f;
    /** 最大拖动距离是 Header 高度的倍数 */
    private static final int MAX_DRAG_RATE = 3;
    /** 没有 Header 高度时触发刷新的默认高度 */
    private static final int DEFAULT_HEADER_DP = 60;
    private static final int ANIM_DURATION = 300;
    /** 刷新结束后“完成”状态停留的时间 */
    private static final int FINISH_DELAY = 400;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_FINISHED = 3;

    private View mHeaderView;
    private IHeaderCallBack mHeaderCallBack;
    private final int mDefaultHeaderHeight;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mMoveHeadWhenDisablePullRefresh = true;
    private boolean mMoveFootWhenDisablePullLoadMore = true;
    private boolean mMoveForHorizontal = false;
    private OnTopRefreshTime mTopRefreshTime;
    private OnBottomLoadMoreTime mBottomLoadMoreTime;
    private XRefreshViewListener mListener;

    private int mState = STATE_NORMAL;
    private int mOffset;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mTouchY;
    private int mTouchOffset;
    private boolean mIsBeingDragged;
    /** 本次手势已判定为横向移动，交给子视图 */
    private boolean mIsHorizontalMove;
    /** 1 正在下拉，-1 正在上拉 */
    private int mDragDirection;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) (DEFAULT_HEADER_DP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 刷新监听
     */
    public interface XRefreshViewListener {

        /**
         * 下拉释放后开始刷新时调用
         *
         * @param isPullDown 由用户下拉触发时为 true
         */
        void onRefresh(boolean isPullDown);
    }

    /**
     * 空实现的监听，按需覆盖
     */
    public static class SimpleXRefreshListener implements XRefreshViewListener {

        /**
         * The library's SimpleXRefreshListener also has empty load-more and header-move callbacks;
         * in this stub only onRefresh(boolean) exists to override.
         */
        @Override
        public void onRefresh(boolean isPullDown) {
        }
    }

    // ------------------------------------------------------------------ 对外方法

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置自定义 Header，视图须实现 {@link IHeaderCallBack}
     */
    public void setCustomHeaderView(View headerView) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderCallBack = (IHeaderCallBack) headerView;
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mPullRefreshEnable) {
            mHeaderCallBack.show();
        } else {
            mHeaderCallBack.hide();
        }
    }

    /**
     * 是否可以下拉刷新，不可用时隐藏 Header 内容
     */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
        if (mHeaderCallBack != null) {
            if (enable) {
                mHeaderCallBack.show();
            } else {
                mHeaderCallBack.hide();
            }
        }
    }

    /**
     * 是否可以上拉加载；本布局上拉时只移动内容
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /**
     * 下拉刷新不可用时，内容是否仍可下拉移动
     */
    public void setMoveHeadWhenDisablePullRefresh(boolean moveHead) {
        mMoveHeadWhenDisablePullRefresh = moveHead;
    }

    /**
     * 上拉加载不可用时，内容是否仍可上拉移动
     */
    public void setMoveFootWhenDisablePullLoadMore(boolean moveFoot) {
        mMoveFootWhenDisablePullLoadMore = moveFoot;
    }

    /**
     * 为 true 时，先横向移动的手势整个交给子视图，不再触发下拉
     */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /**
     * 由使用者判断内容是否在顶部，代替默认的滚动判断
     */
    public void setOnTopRefreshTime(OnTopRefreshTime topRefreshTime) {
        mTopRefreshTime = topRefreshTime;
    }

    /**
     * 由使用者判断内容是否在底部，代替默认的滚动判断
     */
    public void setOnBottomLoadMoreTime(OnBottomLoadMoreTime bottomLoadMoreTime) {
        mBottomLoadMoreTime = bottomLoadMoreTime;
    }

    /**
     * 结束刷新：Header 显示完成状态，稍后收起；不在刷新时不做任何事
     */
    public void stopRefresh() {
        if (mState != STATE_REFRESHING) {
            return;
        }
        mState = STATE_FINISHED;
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onStateFinish(true);
        }
        postDelayed(() -> {
            if (mState != STATE_FINISHED) {
                return;
            }
            animateOffset(0, () -> {
                mState = STATE_NORMAL;
                if (mHeaderCallBack != null) {
                    mHeaderCallBack.onStateNormal();
                    mHeaderCallBack.setRefreshTime(System.currentTimeMillis());
                }
            });
        }, FINISH_DELAY);
    }

    // ------------------------------------------------------------------ 测量和布局

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return 触发刷新的高度
     */
    private int getRefreshHeight() {
        if (mHeaderCallBack != null && mHeaderCallBack.getHeaderHeight() > 0) {
            return mHeaderCallBack.getHeaderHeight();
        }
        if (mHeaderView != null && mHeaderView.getMeasuredHeight() > 0) {
            return mHeaderView.getMeasuredHeight();
        }
        return mDefaultHeaderHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (mHeaderView != null) {
            mHeaderView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        View content = getContentView();
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            content.measure(getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY),
                            getPaddingTop() + getPaddingBottom(), lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        if (content != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (mHeaderView != null) {
            mHeaderView.layout(0, -mHeaderView.getMeasuredHeight(), r - l, 0);
        }
        moveOffset(mOffset);
    }

    // ------------------------------------------------------------------ 触摸

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(ev);
                } else {
                    onDrag(ev.getY() - mTouchY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mIsBeingDragged = false;
        mIsHorizontalMove = false;
    }

    private void checkStartDrag(MotionEvent ev) {
        if (mIsHorizontalMove || mState != STATE_NORMAL) {
            return;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mIsHorizontalMove = mMoveForHorizontal;
            return;
        }
        if (Math.abs(dy) <= mTouchSlop) {
            return;
        }
        if (dy > 0 && (mPullRefreshEnable || mMoveHeadWhenDisablePullRefresh) && isTop(ev)) {
            mDragDirection = 1;
        } else if (dy < 0 && (mPullLoadEnable || mMoveFootWhenDisablePullLoadMore) && isBottom(ev)) {
            mDragDirection = -1;
        } else {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsBeingDragged = true;
        mTouchY = ev.getY();
        mTouchOffset = mOffset;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void onDrag(float dy) {
        int refreshHeight = getRefreshHeight();
        int offset = mTouchOffset + (int) (dy / OFFSET_RADIO);
        if (mDragDirection > 0) {
            offset = Math.max(0, Math.min(offset, refreshHeight * MAX_DRAG_RATE));
        } else {
            offset = Math.min(0, Math.max(offset, -refreshHeight * MAX_DRAG_RATE));
        }
        int delta = offset - mOffset;
        moveOffset(offset);
        if (mDragDirection < 0 || !mPullRefreshEnable) {
            return;
        }
        if (mHeaderCallBack != null) {
            mHeaderCallBack.onHeaderMove(offset / (double) refreshHeight, offset, delta);
        }
        int state = offset >= refreshHeight ? STATE_READY : STATE_NORMAL;
        if (state != mState) {
            mState = state;
            if (mHeaderCallBack != null) {
                if (state == STATE_READY) {
                    mHeaderCallBack.onStateReady();
                } else {
                    mHeaderCallBack.onStateNormal();
                }
            }
        }
    }

    private void onRelease() {
        if (mState == STATE_READY) {
            mState = STATE_REFRESHING;
            if (mHeaderCallBack != null) {
                mHeaderCallBack.onStateRefreshing();
            }
            animateOffset(getRefreshHeight(), null);
            if (mListener != null) {
                mListener.onRefresh(true);
            }
        } else {
            animateOffset(0, null);
        }
    }

    private boolean isTop(MotionEvent ev) {
        if (mTopRefreshTime != null) {
            return mTopRefreshTime.isTop();
        }
        View content = getContentView();
        return !canScroll(content, -1, ev.getX() - content.getLeft(), ev.getY() - content.getTop());
    }

    private boolean isBottom(MotionEvent ev) {
        if (mBottomLoadMoreTime != null) {
            return mBottomLoadMoreTime.isBottom();
        }
        View content = getContentView();
        return !canScroll(content, 1, ev.getX() - content.getLeft(), ev.getY() - content.getTop());
    }

    /**
     * 触摸点下的视图在 direction 方向（-1 向上，1 向下）是否还能滚动
     */
    private static boolean canScroll(View view, int direction, float x, float y) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
                float cy = y + group.getScrollY() - child.getTop() - child.getTranslationY();
                if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0
                        && cx < child.getWidth() && cy < child.getHeight()) {
                    return canScroll(child, direction, cx, cy);
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ 移动

    private void moveOffset(int offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (mHeaderView != null) {
            mHeaderView.setTranslationY(Math.max(offset, 0));
        }
    }

    /**
     * 动画移动到 to，正常结束后执行 endAction；被拖动或新动画取消时不执行
     */
    private void animateOffset(int to, Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mOffset, to);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            int offset = (int) animation.getAnimatedValue();
            int delta = offset - mOffset;
            moveOffset(offset);
            if (mHeaderCallBack != null && offset >= 0 && mPullRefreshEnable) {
                mHeaderCallBack.onHeaderMove(offset / (double) getRefreshHeight(), offset, delta);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animation) {
                    mAnimator = null;
                }
                if (!mCanceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
