/*
 * Shows, hides or toggles the soft keyboard through the system InputMethodManager, either for the
 * activity's currently focused view or for a given view. Each method returns quietly when its
 * argument is null or the manager service is unavailable, so callers need no checks of their own.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    // 显示软键盘
    public static void showSoftKeyboard(Activity activity) {
        // Without a focused view there is no view to pass, so the call is skipped.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This variant uses showSoftInput with the focused view and SHOW_FORCED,
            // unlike the View overload below.
            imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    // 关闭软键盘
    public static void closeSoftKeyboard(Activity activity) {
        // Hiding needs a window token, and it is taken from the focused view, so with nothing
        // focused the call is skipped.
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED, as the
            // Activity overload of showSoftKeyboard does.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void closeSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    // 显示软键盘
    public static void showSoftKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A plain request with no flags, so a keyboard shown this way can still be hidden with
            // HIDE_NOT_ALWAYS.
            imm.showSoftInput(view, 0);
        }
    }


    // 切换软键盘显示状态
    public static void toggleSoftKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggling needs no view or token: it shows the keyboard if it is hidden and hides it
            // if it is shown.
            imm.toggleSoftInput(0, 0);
        }
    }
}
