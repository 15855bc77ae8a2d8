/*
 * A LinearLayout that hands system-window insets to the standard handling with the top inset
 * cleared, so only the sides and bottom can turn into padding.
 */
package cn.calsaza.uikit.ui.live.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 评论布局容器
 *
 */
public class CommentLayout extends LinearLayout {

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // The Rect is changed in place before the superclass sees it, so the caller's object also
        // ends up with a zero top.
        insets.top = 0;
        return super.fitSystemWindows(insets);
    }
}
