/*
 * Stand-in for the Aliyun short-video recorder (com.qu.preview.callback), which can't be had here:
 * the texture hook; with no renderer here it is never called.
 */
package com.qu.preview.callback;

/**
 * 纹理回调
 */
public interface OnTextureIdCallBack {

    /**
     * @return 处理后的纹理
     */
    int onTextureIdBack(int textureId, int width, int height, float[] matrix);

    int onScaledIdBack(int textureId, int width, int height, float[] matrix);
}
