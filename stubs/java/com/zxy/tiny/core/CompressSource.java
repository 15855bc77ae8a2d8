/*
 * Stand-in for Tiny (com.zxy.tiny), which Maven Central does not serve: a small working
 * replacement of the members this app calls.
 */
package com.zxy.tiny.core;

/**
 * 压缩的来源：一个图片文件路径
 */
public class CompressSource {

    private final String mFilePath;

    public CompressSource(String filePath) {
        mFilePath = filePath;
    }

    /**
     * 压缩结果输出为文件
     */
    public FileCompressEngine asFile() {
        return new FileCompressEngine(mFilePath);
    }
}
