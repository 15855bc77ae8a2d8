/*
 * Draws a circular progress indicator: a full light-grey ring with a blue arc on top whose sweep
 * is the share of progress in the maximum. Callers set the maximum first and then push progress
 * values, and each setter stores its value and invalidates. onDraw recomputes the ring geometry
 * from the current size and padding on every pass, so no layout state is cached between draws.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度条
 * 底环为浅色整圆，进度环从顶部顺时针画出 progress / maxProgress 的弧
 */
public class RingProgressView extends View {

    private static final int RING_BG_COLOR = 0xFFE5E5E5;
    private static final int RING_PROGRESS_COLOR = 0xFF5985FF;
    /**
     * Stroke width in dp, converted to pixels once in the constructor and used by both paints; for
     * example, 3 dp at density 2 gives 6 px.
     */
    private static final float RING_WIDTH_DP = 3;

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRingRect = new RectF();

    private int mMaxProgress;
    private int mProgress;

    public RingProgressView(Context context) {
        this(context, null);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float ringWidth = RING_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(ringWidth);
        mBgPaint.setColor(RING_BG_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(ringWidth);
        // Round caps give the progress arc rounded ends; the background ring is a closed circle
        // and needs none.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(RING_PROGRESS_COLOR);
    }

    /**
     * 设置最大进度
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    /**
     * 更新当前进度，超出范围时按边界处理
     */
    public void updateProgress(int progress) {
        // Clamps into 0..mMaxProgress using the maximum at call time. With max 100, an input of
        // 150 becomes 100 and -5 becomes 0; when the max is 0 or negative, the result is 0.
        mProgress = Math.max(0, Math.min(progress, mMaxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBgPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The ring is centred in the largest square that fits inside the padding; a 200×100 view
        // with no padding gives size 100 and left 50. Insetting by half the stroke keeps the
        // stroke, which is drawn on the path's centre, inside that square.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mRingRect.set(left + half, top + half, left + size - half, top + size - half);

        canvas.drawArc(mRingRect, 0, 360, false, mBgPaint);
        // The guard keeps a zero maximum out of the division and skips an empty arc. Multiplying
        // by 360f first keeps the division in float, so progress 30 of 120 sweeps 90 degrees.
        if (mMaxProgress > 0 && mProgress > 0) {
            // 从12点方向开始顺时针
            canvas.drawArc(mRingRect, -90, 360f * mProgress / mMaxProgress, false, mProgressPaint);
        }
    }
}
