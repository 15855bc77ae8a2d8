/*
 * Wraps Glide loads into an ImageView. Each method builds RequestOptions that cache only the
 * transformed resource on disk, then picks scaling from one of three scale-type constants. It may
 * add rounding or a circle crop, and a placeholder unless the id equals the -1 sentinel, before
 * loading a URL, drawable or resource id. Sizes given to override and radii given to
 * RoundedCorners go through DensityUtil.dip2px first. Three methods attach a RequestListener: two
 * resize the target view's layout once the drawable is ready, and one hands a decoded GifDrawable
 * to a callback.
 */
package cn.calsaza.function.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {
    /**
     * These values only serve as switch labels; any other int reaches the default branch and adds
     * no transform, which in the rounded variants also means no rounding.
     */
    public static final int SCALE_FIT_CENTER = 0x14;
    public static final int SCALE_CENTER = 0x15;
    public static final int SCALE_CENTER_CROP = 0x16;
    /**
     * Sentinel meaning "no placeholder"; the URL variants with a switch compare against it and
     * skip placeholder() when it matches.
     */
    private static final int NULL_HOLDER_ID = -1;

    /**
     * SOURCE retention keeps this annotation out of compiled code; it only lets lint check that
     * scaleType arguments are one of the three constants.
     */
    @IntDef({SCALE_FIT_CENTER, SCALE_CENTER, SCALE_CENTER_CROP})
    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface GlideScaleType {
    }

    /**
     * Delegates with the sentinel, so no placeholder is set while fitCenter still applies.
     */
    public static void load(@NonNull Context context, String url, @NonNull ImageView imageView) {
        GlideUtils.load(context, url, NULL_HOLDER_ID, imageView);
    }

    /**
     * Here the placeholder is set without the sentinel check.
     */
    public static void load(@NonNull Context context, @DrawableRes int resourceId, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // DiskCacheStrategy.RESOURCE stores the decoded, transformed result on disk rather than
        // the original source data.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().placeholder(placeDrawableId);
        Glide.with(context).asDrawable().load(resourceId).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, String url, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // fitCenter is fixed in this overload; the scaleType overloads are the way to choose other
        // scaling.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter();
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Example: SCALE_CENTER_CROP (0x16) selects CenterCrop and SCALE_CENTER (0x15) selects
     * CenterInside, while passing 0 hits default and adds no transform.
     */
    public static void load(@NonNull Context context, String url, @GlideScaleType int scaleType, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        switch (scaleType) {
            case SCALE_FIT_CENTER:
                requestOptions.transforms(new FitCenter());
                break;
            case SCALE_CENTER:
                requestOptions.transforms(new CenterInside());
                break;
            case SCALE_CENTER_CROP:
                requestOptions.transforms(new CenterCrop());
                break;
            default:
                break;
        }
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    public static void load(@NonNull Context context, final int width, final int height,
                            String url, @GlideScaleType int scaleType, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // The dip2px results go to override, so Glide decodes at that pixel size instead of the
        // view's measured size.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height));
        switch (scaleType) {
            case SCALE_FIT_CENTER:
                requestOptions.transforms(new FitCenter());
                break;
            case SCALE_CENTER:
                requestOptions.transforms(new CenterInside());
                break;
            case SCALE_CENTER_CROP:
                requestOptions.transforms(new CenterCrop());
                break;
            default:
                break;
        }
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * transforms applies its arguments in order, so the image is scaled first and its corners are
     * rounded on the scaled bitmap.
     */
    public static void loadRound(@NonNull Context context, @NonNull final int roundRadius,
                                 String url, @GlideScaleType int scaleType, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, roundRadius));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        switch (scaleType) {
            case SCALE_FIT_CENTER:
                requestOptions.transforms(new FitCenter(), roundedCorners);
                break;
            case SCALE_CENTER:
                requestOptions.transforms(new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                requestOptions.transforms(new CenterCrop(), roundedCorners);
                break;
            default:
                break;
        }
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * Combines loadRound's scale-then-round order with a fixed decode size from override.
     */
    public static void loadFixRound(@NonNull Context context, @NonNull final int roundRadius, final int width, final int height,
                                    String url, @GlideScaleType int scaleType, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, roundRadius));
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height));
        switch (scaleType) {
            case SCALE_FIT_CENTER:
                requestOptions.transforms(new FitCenter(), roundedCorners);
                break;
            case SCALE_CENTER:
                requestOptions.transforms(new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                requestOptions.transforms(new CenterCrop(), roundedCorners);
                break;
            default:
                break;
        }
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆形图
     */
    public static void loadCircle(@NonNull Context context, final int width, final int height, Drawable drawable, @NonNull ImageView imageView) {
        // FitCenter runs before CircleCrop, so the fitted bitmap is cropped to a circle within the
        // override size.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .transforms(new FitCenter(), new CircleCrop());

        Glide.with(context).asDrawable().load(drawable).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆形图
     */
    public static void loadCircle(@NonNull Context context, final int width, final int height, String url, @NonNull ImageView imageView) {
        // Same circle pipeline for a URL, with no placeholder.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .transforms(new FitCenter(), new CircleCrop());

        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载圆形图
     */
    public static void loadCircle(@NonNull Context context, final int width, final int height, String url, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // The placeholder id is passed without the sentinel check.
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width), DensityUtil.dip2px(context, height))
                .placeholder(placeDrawableId)
                .transforms(new FitCenter(), new CircleCrop());
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载视频预览图
     *
     * @param context         上下文
     * @param url             视频地址
     * @param placeDrawableId 占位图Drawable Id
     * @param imageView       展示图片的ImageView控件
     */
    public static void loadVideoCover(@NonNull Context context, String url, @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // frameOf(0) makes Glide's video decoder take the frame at time 0, so a video URL loads as
        // a still of its first frame; the placeholder is set without the sentinel check.
        RequestOptions requestOptions = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .placeholder(placeDrawableId);
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }


    /**
     * 加载视频预览图 并按最大宽高调整控件尺寸
     */
    public static void loadVideoCover(@NonNull Context context, String url, int radius, int maxWidth, int maxHeight, @DrawableRes int placeDrawableId, @NonNull ImageView destView) {
        // This radius goes to RoundedCornersTransformation with margin 0 on all corners and is not
        // passed through dip2px, so it is taken in pixels, unlike the other rounded variants.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(radius,
                0, RoundedCornersTransformation.CornerType.ALL);
        RequestOptions requestOptions = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeDrawableId)
                .transforms(new FitCenter(), roundedCornersTransformation);        //注意多次调用Glide,transform,将会被后一次覆盖
        // The options are applied to this request only, so later loads through the same
        // context's manager are not affected.
        Glide.with(context).asDrawable().load(url).apply(requestOptions).
                listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false leaves failure display to Glide's normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // width and height here are the size Glide resolved for the target view,
                        // not the frame's size; the frame is measured through getIntrinsicWidth
                        // and getIntrinsicHeight.
                        target.getSize((width, height) -> {

                            // FIT_XY lets the drawable stretch to exactly the layout size set
                            // below.
                            if (destView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                                destView.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            ViewGroup.LayoutParams layoutParams = destView.getLayoutParams();
                            // Example with max 300x300: a 200x400 target fails this test because
                            // 400 > 300, and the next branch applies because 200 < 300.
                            if (width <= maxWidth && height <= maxHeight) {     //当图片的宽高均小于等于 预览时 强制修改尺寸
                                // Both dimensions fit, so the layout is pinned to the size the
                                // target reported.
                                layoutParams.width = width;
                                layoutParams.height = height;
                            }else if (width < maxWidth) { //如果宽度小于最大容纳宽度  根据宽度(去除Padding后)按比例设定视频高度
                                // With 10 px left and right padding and a 360x240 frame, scale =
                                // (200 - 10 - 10) / 360 = 0.5 and height = round(240 * 0.5) +
                                // vertical padding = 120 + padding; the width keeps its current
                                // layout value.
                                float scale = (float) (width - destView.getPaddingLeft() - destView.getPaddingRight())
                                        / resource.getIntrinsicWidth();
                                layoutParams.height = Math.round( resource.getIntrinsicHeight() * scale) + destView.getPaddingTop() + destView.getPaddingBottom();
                            } else if (height < maxHeight) { //如果高度小于最大容纳高度  根据高度(去除Padding后)按比例设定视频宽度
                                float scale = (float) (height - destView.getPaddingTop() - destView.getPaddingBottom())
                                        / resource.getIntrinsicHeight();
                                layoutParams.width = Math.round(resource.getIntrinsicWidth() * scale) + destView.getPaddingLeft() + destView.getPaddingRight();
                            }
                            // setLayoutParams requests a new layout with the adjusted size.
                            destView.setLayoutParams(layoutParams);
                        });
                        // Returning false still lets Glide place the drawable into the view.
                        return false;
                    }
                })
                .into(destView);
    }


    /**
     * 加载视频预览图
     *
     * @param context         上下文
     * @param url             视频地址
     * @param radius          圆角半径
     * @param width           尺寸宽度
     * @param height          尺寸高度
     * @param scaleType       ScaleType类型
     * @param placeDrawableId 占位图Drawable Id
     * @param imageView       展示图片的ImageView控件
     */
    public static void loadVideoCover(@NonNull Context context, String url, final int radius,
                                      final int width, final int height, @GlideScaleType int scaleType,
                                      @DrawableRes int placeDrawableId, @NonNull ImageView imageView) {
        // Here the radius, like width and height, goes through DensityUtil.dip2px.
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(context, radius));
        RequestOptions requestOptions = RequestOptions.frameOf(0)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(DensityUtil.dip2px(context, width),
                        DensityUtil.dip2px(context, height));
        switch (scaleType) {
            case SCALE_FIT_CENTER:
                requestOptions.transforms(new FitCenter(), roundedCorners);
                break;
            case SCALE_CENTER:
                requestOptions.transforms(new CenterInside(), roundedCorners);
                break;
            case SCALE_CENTER_CROP:
                requestOptions.transforms(new CenterCrop(), roundedCorners);
                break;
            default:
                break;
        }
        if (placeDrawableId != NULL_HOLDER_ID) {
            requestOptions.placeholder(placeDrawableId);
        }
        Glide.with(context).asDrawable().load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 获取GifDrawable
     * 1. 在gif加载完成时才能获取到    所以该方法只能是获取Gif的唯一可靠操作点
     * 2. GifDrawable具有多帧模式的图片播放操作
     *
     * @param context         上下文
     * @param placeDrawableId Gif资源Id
     * @param imageView       显示图片的ImageView控件
     */
    public static void getGifDrawable(@NonNull Context context,
                                      @DrawableRes int placeDrawableId,
                                      @NonNull final ImageView imageView, final HNCallback<GifDrawable, HNError> hnCallback) {
        // placeDrawableId is the GIF's resource id; asGif makes the ready resource a GifDrawable.
        Glide.with(context).asGif()
                .load(placeDrawableId)
                .listener(new RequestListener<GifDrawable>() {      //注意后一个RequestListener会覆盖之前的Listener
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // Failure is not passed to hnCallback; Glide's own failure handling still
                        // runs.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // hnCallback is called without a null check, so it must be non-null
                        // whenever a load succeeds.
                        if (resource != null) {
                            hnCallback.onSuccess(resource);
                        }
                        return false;   //返回true,则不会刷新
                    }
                })
                .into(imageView);
    }

    /**
     * 按控件宽度等比设置控件高度
     */
    public static void loadIntoUseFitWidth(Context context, String url,
                                           final int errorPlaceHolder,
                                           final ImageView imageView){
        // error(errorPlaceHolder) is shown if the load fails; nothing is shown as a placeholder
        // while loading.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .fitCenter()
                .error(errorPlaceHolder);
        // The listener is attached before apply(options); both end up on the same request.
        Glide.with(context).asDrawable()
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        // FIT_XY makes the drawable fill the recomputed height without further
                        // scaling.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        // Example: a view width of 400 with no padding and a 200x150 drawable
                        // gives scale 2.0 and height round(150 * 2.0) = 300; with no padding and
                        // getWidth() of 0, scale is 0 and the height becomes 0.
                        float scale = (float)
                                (imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight())
                                / resource.getIntrinsicWidth();
                        layoutParams.height = Math.round( resource.getIntrinsicHeight() * scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(layoutParams);
                        return false;
                    }
                })
                .apply(options).into(imageView);
    }
}
