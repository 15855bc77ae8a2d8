/*
 * Stand-in for SimpleRatingBar (com.iarcuschin.simpleratingbar), which Maven Central does not
 * serve: a small working replacement of the members this app calls.
 */
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画一排五角星表示评分：先画星形边框，再按评分把星星从左到右填色（可填半颗）。
 */
public class SimpleRatingBar extends View {

    private static final int NUMBER_OF_STARS = 5;
    /** 默认星星大小，dp */
    private static final int DEFAULT_STAR_SIZE_DP = 14;
    /** 星星间距，dp */
    private static final int STAR_SPACING_DP = 2;
    private static final int FILL_COLOR = 0xFFFFB300;
    private static final int BORDER_COLOR = 0xFFFFB300;
    private static final int BACKGROUND_COLOR = 0xFFE0E0E0;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mDensity;
    private float mRating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Here attrs reach only View, so the star count, size and colors stay fixed. The real bar
     * reads its srb_ attributes (number of stars, star size, fill and border colors) from XML.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(FILL_COLOR);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
        mBorderPaint.setStrokeWidth(mDensity);
        mBorderPaint.setColor(BORDER_COLOR);
    }

    /**
     * 设置评分，限制在 0 到星星数之间
     */
    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(rating, NUMBER_OF_STARS));
        invalidate();
    }

    /**
     * This stub has no touch handling, so the rating changes only through setRating. The real bar
     * lets the user set the rating by tapping or dragging unless it is configured as an indicator.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float spacing = STAR_SPACING_DP * mDensity;
        float starSize = DEFAULT_STAR_SIZE_DP * mDensity;
        int width = (int) (starSize * NUMBER_OF_STARS + spacing * (NUMBER_OF_STARS - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = STAR_SPACING_DP * mDensity;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // 星星按可用宽高中较小的一边取大小
        float starSize = Math.min(contentHeight, (contentWidth - spacing * (NUMBER_OF_STARS - 1)) / NUMBER_OF_STARS);
        if (starSize <= 0) {
            return;
        }
        float top = getPaddingTop() + (contentHeight - starSize) / 2;
        for (int i = 0; i < NUMBER_OF_STARS; i++) {
            float left = getPaddingLeft() + i * (starSize + spacing);
            buildStar(left, top, starSize);
            canvas.drawPath(mStarPath, mBackgroundPaint);
            float fraction = Math.max(0, Math.min(1, mRating - i));
            if (fraction > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fraction, top + starSize);
                canvas.drawPath(mStarPath, mFillPaint);
                canvas.restore();
            }
            canvas.drawPath(mStarPath, mBorderPaint);
        }
    }

    /**
     * 在 (left, top) 起、边长 size 的方框内生成五角星路径
     */
    private void buildStar(float left, float top, float size) {
        float inset = mBorderPaint.getStrokeWidth() / 2;
        float cx = left + size / 2;
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2 - inset;
        float inner = outer * 0.4f;
        mStarPath.reset();
        for (int i = 0; i < 10; i++) {
            float radius = i % 2 == 0 ? outer : inner;
            double angle = Math.toRadians(-90 + i * 36);
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
