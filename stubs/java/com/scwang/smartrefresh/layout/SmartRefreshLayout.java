/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 包裹一个内容视图的刷新布局：内容到顶后下拉刷新，到底后上拉加载。
 * 内容、Header 和 Footer 通过 translationY 一起移动，移动量即 spinner（正数下拉，负数上拉）。
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /** 手指移动距离换算成内容移动距离的阻尼 */
    private static final float DRAG_RATE = 0.5f;
    /** 最大拖动距离是 Header/Footer 高度的倍数 */
    private static final float MAX_DRAG_RATE = 2.5f;
    /** Header/Footer 没有自身高度时的默认高度 */
    private static final int DEFAULT_SIZE_DP = 60;
    private static final int ANIM_DURATION = 250;
    /** 刷新完成后停留的时间 */
    private static final int REFRESH_FINISH_DELAY = 300;
    /** 低于这个速度（px/s）碰到边界时不回弹 */
    private static final int BOUNCE_MIN_VELOCITY = 1000;

    private final View mHeaderView;
    private View mFooterView;
    private RefreshFooter mRefreshFooter;
    private int mHeaderHeight;
    private int mFooterHeight;
    private final int mDefaultSize;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** 是否调用过 setEnableLoadMore，调用过之后设置监听不再自动启用加载 */
    private boolean mManualLoadMore = false;
    private boolean mEnableOverScrollDrag = false;
    private boolean mEnableOverScrollBounce = true;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final RefreshKernel mKernel = () -> SmartRefreshLayout.this;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mTouchY;
    private int mTouchSpinner;
    private boolean mIsBeingDragged;
    /** 1 正在下拉，-1 正在上拉 */
    private int mDragDirection;
    private VelocityTracker mVelocityTracker;
    private final Scroller mScroller;
    /** 回弹检测中的滑动方向，-1 向顶部，1 向底部 */
    private int mFlingDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mDefaultSize = (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mHeaderHeight = mDefaultSize;
        mFooterHeight = mDefaultSize;
        // 默认 Header：居中的转圈进度条
        mHeaderView = createProgressView(context);
        addView(mHeaderView);
    }

    private View createProgressView(Context context) {
        FrameLayout layout = new FrameLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        int size = mDefaultSize / 2;
        layout.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mDefaultSize));
        return layout;
    }

    // ------------------------------------------------------------------ 对外方法

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        mRefreshFooter = footer;
        mFooterView = footer.getView();
        ViewGroup.LayoutParams lp = mFooterView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // FixedBehind 的 Footer 画在内容后面
        if (footer.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
            addView(mFooterView, 0, lp);
        } else {
            addView(mFooterView, lp);
        }
        mFooterHeight = 0;
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        mEnableOverScrollDrag = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> {
                if (mState == RefreshState.RefreshFinish) {
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
            }, REFRESH_FINISH_DELAY);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            setState(RefreshState.LoadFinish);
            int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, true) : 0;
            postDelayed(() -> {
                if (mState != RefreshState.LoadFinish) {
                    return;
                }
                // 新加载的内容接在 Footer 的位置上：内容能继续滚动时直接滚过 Footer 的高度
                View target = findScrollTarget(getContentView());
                if (target != null && target.canScrollVertically(1)) {
                    target.scrollBy(0, -mSpinner);
                    moveSpinner(0, false);
                    setState(RefreshState.None);
                } else {
                    animateSpinner(0, () -> setState(RefreshState.None));
                }
            }, delay);
        }
        return this;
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

    /**
     * @return 第一个既不是 Header 也不是 Footer 的子视图
     */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

        mHeaderHeight = measureEdgeView(mHeaderView, widthSpec);
        if (mFooterView != null) {
            int footerHeight = measureEdgeView(mFooterView, widthSpec);
            if (footerHeight != mFooterHeight) {
                mFooterHeight = footerHeight;
                mRefreshFooter.onInitialized(mKernel, mFooterHeight, maxDragHeight(mFooterHeight));
            }
        }
        View content = getContentView();
        if (content != null) {
            LayoutParams lp = content.getLayoutParams();
            int paddingH = getPaddingLeft() + getPaddingRight();
            int paddingV = getPaddingTop() + getPaddingBottom();
            content.measure(getChildMeasureSpec(widthSpec, paddingH, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), paddingV, lp.height));
        }
    }

    /**
     * Header/Footer 宽度撑满；高度取布局参数或自身内容高度，都没有时用默认高度
     */
    private int measureEdgeView(View view, int widthSpec) {
        LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        if (view.getMeasuredHeight() <= 0) {
            view.measure(widthSpec, MeasureSpec.makeMeasureSpec(mDefaultSize, MeasureSpec.EXACTLY));
        }
        return view.getMeasuredHeight();
    }

    private int maxDragHeight(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContentView();
        if (content != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        mHeaderView.layout(0, -mHeaderHeight, width, 0);
        if (mFooterView != null) {
            if (mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind) {
                mFooterView.layout(0, height - mFooterHeight, width, height);
            } else {
                mFooterView.layout(0, height, width, height + mFooterHeight);
            }
        }
        moveSpinner(mSpinner, false);
    }

    // ------------------------------------------------------------------ 触摸

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This stub follows only the raw Y of each event and is not a nested-scrolling parent. The
        // real layout averages the pointers when fingers are added or lifted, and it implements
        // NestedScrollingParent, so nested scrolling children can also pull it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mScroller.forceFinished(true);
        } else if (action == MotionEvent.ACTION_UP && !mIsBeingDragged) {
            // 手势交给了内容：记下抛动速度，滚到边界时回弹
            mVelocityTracker.computeCurrentVelocity(1000);
            startBounceCheck(mVelocityTracker.getYVelocity());
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return super.dispatchTouchEvent(ev);
    }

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
    }

    /**
     * 竖直移动超过 touchSlop 且内容已到边界时开始拖动
     */
    private void checkStartDrag(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx) || mState != RefreshState.None) {
            return;
        }
        if (dy > 0 && (mEnableRefresh || mEnableOverScrollDrag) && !canContentScroll(-1, ev)) {
            mDragDirection = 1;
        } else if (dy < 0 && (mEnableLoadMore || mEnableOverScrollDrag) && !canContentScroll(1, ev)) {
            mDragDirection = -1;
        } else {
            return;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsBeingDragged = true;
        mTouchY = ev.getY();
        mTouchSpinner = mSpinner;
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void onDrag(float dy) {
        // The drag is linear here, at half the finger distance, and stops hard at 2.5 times the
        // header or footer height. The real layout damps the drag along a curve that approaches
        // that limit.
        int spinner = mTouchSpinner + (int) (dy * DRAG_RATE);
        if (mDragDirection > 0) {
            spinner = Math.max(0, Math.min(spinner, maxDragHeight(mHeaderHeight)));
            if (mEnableRefresh) {
                setState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            }
        } else {
            spinner = Math.min(0, Math.max(spinner, -maxDragHeight(mFooterHeight)));
            if (mEnableLoadMore) {
                setState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        moveSpinner(spinner, true);
    }

    private void onRelease() {
        if (mState == RefreshState.ReleaseToRefresh) {
            setState(RefreshState.RefreshReleased);
            animateSpinner(mHeaderHeight, () -> {
                setState(RefreshState.Refreshing);
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
            });
        } else if (mState == RefreshState.ReleaseToLoad) {
            setState(RefreshState.LoadReleased);
            if (mRefreshFooter != null) {
                mRefreshFooter.onReleased(this, mFooterHeight, maxDragHeight(mFooterHeight));
            }
            animateSpinner(-mFooterHeight, () -> {
                setState(RefreshState.Loading);
                if (mRefreshFooter != null) {
                    mRefreshFooter.onStartAnimator(this, mFooterHeight, maxDragHeight(mFooterHeight));
                }
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(this);
                }
            });
        } else {
            setState(RefreshState.None);
            animateSpinner(0, null);
        }
    }

    /**
     * 触摸点下的内容在 direction 方向（-1 向上，1 向下）是否还能滚动
     */
    private boolean canContentScroll(int direction, MotionEvent ev) {
        View content = getContentView();
        return canScroll(content, direction, ev.getX() - content.getLeft(), ev.getY() - content.getTop());
    }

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

    /**
     * @return 内容里第一个能竖直滚动的视图（含内容本身），没有时为 null
     */
    private static View findScrollTarget(View view) {
        if (view == null) {
            return null;
        }
        if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View target = findScrollTarget(group.getChildAt(i));
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ 越界回弹

    private void startBounceCheck(float velocityY) {
        if (!mEnableOverScrollBounce || mState != RefreshState.None || Math.abs(velocityY) < BOUNCE_MIN_VELOCITY) {
            return;
        }
        // 手指向下抛，内容滚向顶部
        mFlingDirection = velocityY > 0 ? -1 : 1;
        mScroller.fling(0, 0, 0, (int) Math.abs(velocityY), 0, 0, 0, Integer.MAX_VALUE);
        removeCallbacks(mBounceCheck);
        postOnAnimation(mBounceCheck);
    }

    /**
     * 逐帧跟随抛动：内容滚到边界时若还有足够速度就回弹
     */
    private final Runnable mBounceCheck = new Runnable() {
        @Override
        public void run() {
            if (!mScroller.computeScrollOffset()) {
                return;
            }
            View target = findScrollTarget(getContentView());
            if (target != null && target.canScrollVertically(mFlingDirection)) {
                postOnAnimation(this);
                return;
            }
            float velocity = mScroller.getCurrVelocity();
            mScroller.forceFinished(true);
            if (velocity < BOUNCE_MIN_VELOCITY || mState != RefreshState.None) {
                return;
            }
            // 速度越大回弹越远，最多 Header/Footer 的高度
            int edge = mFlingDirection < 0 ? mHeaderHeight : mFooterHeight;
            int offset = (int) Math.min(velocity / 40, edge);
            animateSpinner(mFlingDirection < 0 ? offset : -offset, () -> animateSpinner(0, null));
        }
    };

    // ------------------------------------------------------------------ 移动和状态

    private void moveSpinner(int spinner, boolean isDragging) {
        int old = mSpinner;
        mSpinner = spinner;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(spinner);
        }
        mHeaderView.setTranslationY(Math.max(spinner, 0));
        if (mFooterView != null) {
            if (mRefreshFooter.getSpinnerStyle() != SpinnerStyle.FixedBehind) {
                mFooterView.setTranslationY(Math.min(spinner, 0));
            }
            if (spinner < 0 || old < 0) {
                int offset = -Math.min(spinner, 0);
                mRefreshFooter.onMoving(isDragging, mFooterHeight == 0 ? 0 : offset / (float) mFooterHeight,
                        offset, mFooterHeight, maxDragHeight(mFooterHeight));
            }
        }
    }

    /**
     * 动画移动到 to，正常结束后执行 endAction；被新的动画或拖动取消时不执行
     */
    private void animateSpinner(int to, Runnable endAction) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofInt(mSpinner, to);
        animator.setDuration(ANIM_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> moveSpinner((int) animation.getAnimatedValue(), false));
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

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
