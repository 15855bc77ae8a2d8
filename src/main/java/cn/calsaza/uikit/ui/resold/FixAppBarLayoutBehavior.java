/*
 * Extends the AppBarLayout behavior so that a new touch on the app bar stops any fling still
 * running. On ACTION_DOWN it reads a scroller field by reflection and aborts its animation. It
 * then lets the normal interception decide as before.
 */
package cn.calsaza.uikit.ui.resold;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import java.lang.reflect.Field;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private static final String TAG = "AppBarLayoutBehavior";

    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child,
                                         MotionEvent ev) {
        // 防止下拉Y轴过度拉伸，中断惯性
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Object mFlingRunnable = getSuperSuperField(this);
            // Aborting here stops the fling from carrying the bar past the point where the finger
            // landed. A null or non-OverScroller value is skipped, and super still decides
            // interception either way.
            if (mFlingRunnable != null && mFlingRunnable instanceof OverScroller) {
                OverScroller overScroller = (OverScroller) mFlingRunnable;
                overScroller.abortAnimation();
            }
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }


    private Object getSuperSuperField(Object object) {
        Object mFlingRunnable = null;
        try {
            // The field is looked up two classes above the runtime class. If it is missing or
            // cannot be read, the stack trace is printed and null is returned.
            Field flingField = object.getClass().getSuperclass().getSuperclass().getDeclaredField("mScroller");
            flingField.setAccessible(true);
            mFlingRunnable = flingField.get(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFlingRunnable;
    }

}
