package cn.calsaza.nativeui.server.body;

/**
 * 下载进度监听
 */
public interface OnProgressListener {

    /**
     * @param bytesRead     已读取的字节数
     * @param contentLength 总字节数（未知时为 -1）
     * @param done          是否读取完毕
     */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
