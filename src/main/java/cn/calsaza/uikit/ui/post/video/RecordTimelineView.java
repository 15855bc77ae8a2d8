package cn.calsaza.uikit.ui.post.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.calsaza.function.util.DensityUtil;

/**
 * 录像的时间进度条：宽度对应最长时长，按已录时长画出进度；
 * 未达到最短时长时，在最短时长处画一条标记。
 */
public class RecordTimelineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mMarkWidth; // 最短时长标记的宽度

    private int mDuration;    // 已录时长，毫秒
    private int mMaxDuration;
    private int mMinDuration;

    private int mDurationColor;   // 进度颜色
    private int mOffsetColor;     // 标记颜色
    private int mBackgroundColor; // 背景颜色

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkWidth = DensityUtil.dip2px(context, 2);
    }

    /**
     * 设置颜色，参数均为颜色资源 id
     *
     * @param durationColor   进度颜色
     * @param selectColor     选中颜色（本进度条不分段，不使用）
     * @param offsetColor     标记颜色
     * @param backgroundColor 背景颜色
     */
    public void setColor(@ColorRes int durationColor, @ColorRes int selectColor,
                         @ColorRes int offsetColor, @ColorRes int backgroundColor) {
        mDurationColor = ContextCompat.getColor(getContext(), durationColor);
        mOffsetColor = ContextCompat.getColor(getContext(), offsetColor);
        mBackgroundColor = ContextCompat.getColor(getContext(), backgroundColor);
        invalidate();
    }

    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
        invalidate();
    }

    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
        invalidate();
    }

    /**
     * 设置已录时长，超过最长时长时画满
     */
    public void setDuration(int duration) {
        mDuration = duration;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(0, 0, width, height, mPaint);
        if (mMaxDuration <= 0) {
            return;
        }

        float progress = Math.min(width, (float) mDuration * width / mMaxDuration);
        mPaint.setColor(mDurationColor);
        canvas.drawRect(0, 0, progress, height, mPaint);

        if (mDuration < mMinDuration) {
            float minX = (float) mMinDuration * width / mMaxDuration;
            mPaint.setColor(mOffsetColor);
            canvas.drawRect(minX, 0, minX + mMarkWidth, height, mPaint);
        }
    }
}
