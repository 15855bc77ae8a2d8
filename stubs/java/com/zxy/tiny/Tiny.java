/*
 * Stand-in for Tiny (com.zxy.tiny), which Maven Central does not serve: a small working
 * replacement of the members this app calls.
 */
package com.zxy.tiny;

import com.zxy.tiny.core.CompressSource;

/**
 * 图片压缩入口：Tiny.getInstance().source(path).asFile().withOptions(options).compress(callback)
 */
public final class Tiny {

    private static final Tiny INSTANCE = new Tiny();

    private Tiny() {
    }

    public static Tiny getInstance() {
        return INSTANCE;
    }

    /**
     * @param filePath 要压缩的图片文件路径
     */
    public CompressSource source(String filePath) {
        return new CompressSource(filePath);
    }

    /**
     * 压缩成文件的参数
     */
    public static class FileCompressOptions {

        /** JPEG 压缩质量，0-100 */
        public int quality = 76;

        /** 长边不超过这个像素数，超过时按比例缩小 */
        public int maxLongSide = 1280;
    }
}
