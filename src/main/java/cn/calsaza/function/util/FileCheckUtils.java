package cn.calsaza.function.util;

import java.io.File;

/**
 * 文件合法性检查工具类
 */
public class FileCheckUtils {
    /**
     * 允许上传的视频最大字节数：20MB
     */
    private static final long MAX_VIDEO_SIZE = 20L * 1024 * 1024;

    /**
     * 检查视频文件是否合法：文件存在、不为空且不超过 {@link #MAX_VIDEO_SIZE}
     *
     * @param path 视频路径
     * @return 合法返回 true
     */
    public static boolean isNormalVideo(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing path or a directory fails isFile(), and a 0-byte file is rejected. The limit
        // is 20 × 1024 × 1024 = 20,971,520 bytes, and a file of exactly that size passes.
        return file.isFile() && file.length() > 0 && file.length() <= MAX_VIDEO_SIZE;
    }
}
