/*
 * Sets an image URL on a Fresco SimpleDraweeView, either as it is or after installing a fresh
 * hierarchy that rounds each corner with its own radius. Both methods return without effect on a
 * null view, or on a null context for the rounded one. Both map a null or empty URL to "".
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoUtils {

    /**
     * 加载Fresco矩形图
     */
    public static void loadImage(String url, SimpleDraweeView simpleDraweeView) {
        if (simpleDraweeView == null) return;

        // Uri.parse throws on null, so an empty string is parsed instead.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        simpleDraweeView.setImageURI(uri);

    }

    /**
     * 加载Fresco圆角图
     *
     * @param context          上下文
     * @param url              图片路径
     * @param topLeftRadius    左上圆角像素
     * @param topRightRadius   右上圆角像素
     * @param botRightRadius   右下圆角像素
     * @param botLeftRadius    左下圆角像素
     * @param simpleDraweeView 显示图片的控件
     */
    public static void loadRoundImage(Context context, String url, float topLeftRadius, float topRightRadius, float botRightRadius,
                                      float botLeftRadius, SimpleDraweeView simpleDraweeView) {
        if (context == null || simpleDraweeView == null) return;
        //设置圆角 默认左上 右上 右下 左下
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(topLeftRadius,topRightRadius,botRightRadius,botLeftRadius);
        // A new hierarchy built from the context's resources replaces the view's current one, so a
        // placeholder or scale type set on the old hierarchy no longer applies.
        GenericDraweeHierarchyBuilder heirarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
        heirarchyBuilder.setRoundingParams(roundingParams);

        GenericDraweeHierarchy heirarchy = heirarchyBuilder.build();
        // The hierarchy is installed before the URI is set, so the loaded image is drawn with the
        // rounding.
        simpleDraweeView.setHierarchy(heirarchy);

        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        Uri uri = Uri.parse(url);
        simpleDraweeView.setImageURI(uri);
    }


}
