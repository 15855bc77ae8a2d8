/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.filter), which can't be had here: a beauty
 * filter that, with no GL renderer here, passes the texture through.
 */
package com.alivc.live.filter;

/**
 * 美颜滤镜
 */
public class TaoBeautyFilter {

    public void customFilterCreate() {
    }

    public void customFilterUpdateParam(float whitening, float buffing, float ruddy, float cheekPink,
                                        float thinFace, float shortenFace, float bigEye) {
    }

    public void customFilterSwitch(boolean on) {
    }

    /**
     * 没有渲染器，原样返回输入纹理。
     */
    public int customFilterProcess(int inputTexture, int width, int height, long extra) {
        return inputTexture;
    }

    public void customFilterDestroy() {
    }
}
