package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

/**
 * 资源读取工具类
 */
public class ResourceUtils {

    /**
     * 获取颜色值
     *
     * @param context 上下文
     * @param colorId 颜色资源id
     * @return 颜色值
     */
    public static int getColor(Context context, @ColorRes int colorId) {
        // ContextCompat picks the right call for the device's API level, including levels where
        // Context.getColor does not exist.
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 获取图片资源
     *
     * @param context    上下文
     * @param drawableId 图片资源id
     * @return Drawable
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawableId) {
        // May return null if the resource can't be loaded as a Drawable; callers should check
        // before use.
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * 获取字符串，有参数时按参数格式化
     *
     * @param context    上下文
     * @param stringId   字符串资源id
     * @param formatArgs 格式化参数
     * @return 字符串
     */
    public static String getString(Context context, @StringRes int stringId, Object... formatArgs) {
        // Without arguments the text is returned as it is, so a plain "%" is not taken as a format.
        if (formatArgs.length == 0) {
            return context.getString(stringId);
        }
        // With arguments the text follows String.format rules, so a literal percent sign in such a
        // string must be written as %%.
        return context.getString(stringId, formatArgs);
    }
}
