/*
 * Gson model of a video link lookup, whose state is a string, unlike the numeric state in the
 * other replies.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 贴吧视频播放链接json
 */
public class PostVideoLinkResp {

    //状态，success 为成功
    private String state;

    //视频播放地址
    private String url;

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
