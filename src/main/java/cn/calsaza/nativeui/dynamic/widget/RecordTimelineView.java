/*
 * Draws the recording progress bar from stored durations. Each setter stores its value and calls
 * invalidate, and onDraw rebuilds the whole bar from that state. During recording the caller calls
 * setDuration repeatedly, clipComplete moves the current duration into the clip list, and
 * selectLast and deleteLast handle undo. Colors stay 0, which is transparent, until setColor is
 * called, and a max duration of zero or less draws only the background.
 */
package cn.calsaza.nativeui.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import cn.calsaza.function.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制的时间进度条。
 * 已完成的片段依次排在左侧，片段之间留出间隙；正在录制的片段接在其后；
 * 未达到最短时长时，在最短时长处画一条标记。宽度对应最长时长。
 */
public class RecordTimelineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 2dp converted to pixels, fixed in the constructor.
     */
    private final int mOffsetWidth; // 片段间隙、最短时长标记的宽度

    private final List<Integer> mClipDurationList = new ArrayList<>(); // 已完成片段的时长，毫秒
    private int mDuration;       // 正在录制片段的时长，毫秒
    private int mMaxDuration;
    private int mMinDuration;
    private boolean mIsLastSelected; // 最后一个片段处于待删除状态

    private int mDurationColor;   // 进度颜色
    private int mSelectColor;     // 待删除片段颜色
    private int mOffsetColor;     // 间隙颜色
    private int mBackgroundColor; // 背景颜色

    public RecordTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The only constructor takes an AttributeSet, as layout inflation requires.
        mOffsetWidth = DensityUtil.dip2px(context, 2);
    }

    /**
     * 设置颜色，参数均为颜色资源 id
     *
     * @param durationColor   进度颜色
     * @param selectColor     待删除片段的颜色
     * @param offsetColor     片段间隙的颜色
     * @param backgroundColor 背景颜色
     */
    public void setColor(@ColorRes int durationColor, @ColorRes int selectColor,
                         @ColorRes int offsetColor, @ColorRes int backgroundColor) {
        // Resource ids are resolved to ARGB values once, here, not during drawing.
        mDurationColor = ContextCompat.getColor(getContext(), durationColor);
        mSelectColor = ContextCompat.getColor(getContext(), selectColor);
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
     * 设置正在录制片段的时长
     */
    public void setDuration(int duration) {
        mDuration = duration;
        invalidate();
    }

    /**
     * 当前片段录制完成，其时长记为一个片段
     */
    public void clipComplete() {
        // The current duration is appended even when it is zero.
        mClipDurationList.add(mDuration);
        mDuration = 0;
        // The selection is cleared, so a new clip is never drawn in the selected color.
        mIsLastSelected = false;
        invalidate();
    }

    /**
     * 选中最后一个片段，显示为待删除状态
     */
    public void selectLast() {
        if (mClipDurationList.isEmpty()) {
            return;
        }
        // Only the last clip can be marked for deletion.
        mIsLastSelected = true;
        invalidate();
    }

    /**
     * 删除最后一个片段
     */
    public void deleteLast() {
        if (mClipDurationList.isEmpty()) {
            return;
        }
        // This removes the last clip whether or not selectLast was called first.
        mClipDurationList.remove(mClipDurationList.size() - 1);
        mIsLastSelected = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        mPaint.setColor(mBackgroundColor);
        canvas.drawRect(0, 0, width, height, mPaint);
        // This guard avoids dividing by zero when the max duration has not been set.
        if (mMaxDuration <= 0) {
            return;
        }

        float x = 0;
        int total = 0;
        for (int i = 0; i < mClipDurationList.size(); i++) {
            int clip = mClipDurationList.get(i);
            // Widths scale linearly. For example, with width 600, max 15000 and a 3000 ms clip,
            // the clip is 120 px wide.
            float clipWidth = (float) clip * width / mMaxDuration;
            boolean isSelected = mIsLastSelected && i == mClipDurationList.size() - 1;
            mPaint.setColor(isSelected ? mSelectColor : mDurationColor);
            canvas.drawRect(x, 0, x + clipWidth, height, mPaint);
            x += clipWidth;
            total += clip;
            // 片段末尾的间隙
            mPaint.setColor(mOffsetColor);
            // The gap is painted over the clip's last mOffsetWidth pixels instead of after it, so
            // the clip positions still match their durations. It is clamped at 0 for very short
            // clips.
            canvas.drawRect(Math.max(0, x - mOffsetWidth), 0, x, height, mPaint);
        }

        if (mDuration > 0) {
            mPaint.setColor(mDurationColor);
            // The clip in progress starts where the completed clips end and uses the same scale.
            canvas.drawRect(x, 0, x + (float) mDuration * width / mMaxDuration, height, mPaint);
            total += mDuration;
        }

        // 未达到最短时长时标出最短时长的位置
        if (total < mMinDuration) {
            // For example, with min 3000, max 15000 and width 600, the marker covers 120 to 120
            // plus mOffsetWidth. It stops being drawn once the total reaches 3000.
            float minX = (float) mMinDuration * width / mMaxDuration;
            mPaint.setColor(mOffsetColor);
            canvas.drawRect(minX, 0, minX + mOffsetWidth, height, mPaint);
        }
    }
}
