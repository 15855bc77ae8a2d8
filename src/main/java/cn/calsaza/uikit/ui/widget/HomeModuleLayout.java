/*
 * Base LinearLayout for home page modules. Its three constructors pass straight to LinearLayout,
 * and each subclass must supply moduleCode, a fixed identifying string; HomeBJobApplyLayout, for
 * example, returns "job".
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class HomeModuleLayout extends LinearLayout {

    public HomeModuleLayout(Context context) {
        super(context);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeModuleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract String moduleCode();
}
