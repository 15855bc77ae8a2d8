/*
 * Stand-in for the Aliyun live pusher (com.alivc.component.custom), which can't be had here: the
 * beauty-filter hook the pusher creates, switches and feeds beauty settings to.
 */
package com.alivc.component.custom;

/**
 * 自定义美颜
 */
public interface AlivcLivePushCustomFilter {

    void customFilterCreate();

    /**
     * 参数均为 0-1
     */
    void customFilterUpdateParam(float whitening, float buffing, float ruddy, float cheekPink,
                                 float thinFace, float shortenFace, float bigEye);

    void customFilterSwitch(boolean on);

    /**
     * @return 处理后的纹理
     */
    int customFilterProcess(int inputTexture, int width, int height, long extra);

    void customFilterDestroy();
}
