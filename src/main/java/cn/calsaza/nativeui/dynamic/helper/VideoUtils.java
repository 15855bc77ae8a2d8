package cn.calsaza.nativeui.dynamic.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 视频工具
 */
public class VideoUtils {

    /**
     * 在 ImageView 中显示视频的第一帧（0 微秒处）。
     * 由 Glide 在后台解码，列表复用 ImageView 时旧的请求会被取消。
     *
     * @param path 本地视频文件路径
     */
    public static void setVideoFirstFrame(Context context, ImageView imageView, String path) {
        // frameOf takes microseconds. Glide.with(context) ties the request to that context's
        // lifecycle.
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(RequestOptions.frameOf(0).centerCrop())
                .into(imageView);
    }
}
