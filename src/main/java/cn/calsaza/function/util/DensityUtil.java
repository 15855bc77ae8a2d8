package cn.calsaza.function.util;

import android.content.Context;

/**
 * 屏幕密度转换工具类
 */
public class DensityUtil {

    /**
     * dp 转 px，四舍五入
     *
     * @param context 上下文
     * @param dpValue dp 值
     * @return px 值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, and
        // 4.5 + 0.5 is cast to 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
