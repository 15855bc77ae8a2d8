package cn.calsaza.function.util;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 删除文件
     *
     * @param file 文件
     * @return 文件存在并删除成功时返回 true
     */
    public static boolean deleteFile(File file) {
        // A null file, a missing file or a directory returns false without trying to delete
        // anything.
        return file != null && file.isFile() && file.delete();
    }
}
