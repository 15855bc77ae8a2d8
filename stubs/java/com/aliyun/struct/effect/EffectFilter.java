/*
 * Stand-in for the Aliyun short-video recorder (com.aliyun.struct.effect), which can't be had here:
 * a filter given by its resource folder; a null path means no filter.
 */
package com.aliyun.struct.effect;

/**
 * 滤镜
 */
public class EffectFilter {

    private final String path;

    /**
     * @param path 滤镜资源目录，null 表示无滤镜
     */
    public EffectFilter(String path) {
        this.path = path;
    }
}
