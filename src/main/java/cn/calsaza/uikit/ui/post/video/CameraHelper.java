/*
 * Picks a recording size for android.hardware.Camera from the sizes a device reports. The match
 * uses the preview area's aspect ratio, taken regardless of orientation, and its short side. The
 * helper has no state and only static methods.
 */
package cn.calsaza.uikit.ui.post.video;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机参数工具
 */
class CameraHelper {

    /**
     * 宽高比允许的误差
     */
    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * 选择录像尺寸：在预览也支持的尺寸中，优先取宽高比与预览区域相近、高度最接近的一个；
     * 没有宽高比相近的，就只按高度最接近来取。相机尺寸是横向的，预览区域竖屏时按横向比较。
     *
     * @param supportedVideoSizes 支持的录像尺寸，为 null 时表示与预览尺寸相同
     * @param previewSizes        支持的预览尺寸
     * @param w                   预览区域宽
     * @param h                   预览区域高
     * @return 选中的尺寸，没有可选尺寸时为 null
     */
    static Camera.Size getOptimalVideoSize(List<Camera.Size> supportedVideoSizes,
                                           List<Camera.Size> previewSizes, int w, int h) {
        List<Camera.Size> videoSizes = supportedVideoSizes != null ? supportedVideoSizes : previewSizes;
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        // For a 1080x1920 preview area, targetRatio is 1920/1080 ≈ 1.78. A 1280x720 size (ratio ≈
        // 1.78) passes the 0.1 tolerance, while a 640x480 size (≈ 1.33) does not.
        double targetRatio = (double) longSide / shortSide;

        Camera.Size optimalSize = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : videoSizes) {
            double ratio = (double) size.width / size.height;
            // contains relies on Camera.Size.equals, which compares width and height, so sizes
            // from two separate lists still match.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE || !previewSizes.contains(size)) {
                continue;
            }
            // Height is compared with the short side because camera sizes are landscape. With a
            // short side of 1080, a height of 720 (diff 360) loses to 1080 (diff 0). The strict <
            // keeps the first of equally close sizes.
            if (Math.abs(size.height - shortSide) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - shortSide);
            }
        }

        // minDiff is still Integer.MAX_VALUE here, so the fallback takes the size with the nearest
        // height among those also in previewSizes, whatever its ratio. The result stays null only
        // when no size is in both lists.
        if (optimalSize == null) {
            for (Camera.Size size : videoSizes) {
                if (previewSizes.contains(size) && Math.abs(size.height - shortSide) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - shortSide);
                }
            }
        }
        return optimalSize;
    }
}
