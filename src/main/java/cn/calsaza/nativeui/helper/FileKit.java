/*
 * Reads a whole file at a path into a byte array. Every failure becomes a null return rather than
 * an exception, so callers must check for null before uploading.
 */
package cn.calsaza.nativeui.helper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileKit {

    /**
     * 把整个文件读入内存，用于上传。
     *
     * @param path 文件路径
     * @return 文件内容；路径为空、文件不存在或读取失败时返回 null
     */
    public static byte[] fileToStream(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        // try-with-resources closes both streams whether the copy finishes or throws, so an early
        // IOException leaks no file handle.
        try (InputStream in = new FileInputStream(path);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8192-byte chunks until read returns -1; the whole file ends up in memory,
            // and toByteArray makes one more copy of it.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            // A missing file (FileNotFoundException is an IOException) and a mid-read error both
            // land here; any partial data is dropped.
            return null;
        }
    }
}
