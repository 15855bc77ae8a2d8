/*
 * Mutable holder for a private message's file fields, filled through setters. In KumanMsgKit an
 * image sets only url, a voice sets audioUrl and audioTime, and a video sets audioUrl, poster and
 * audioTime. Any field a type does not set stays null or 0.
 */
package cn.calsaza.nativeui.common.kumanIM;

/**
 * 图片、语音、视频私聊消息的文件内容，对应发送时的 content[url]、content[turl]、content[poster]、
 * content[audioUrl]、content[audioTime] 字段。视频也用 audioUrl / audioTime 表示地址和时长。
 */
public class FileContent {

    //原文件地址
    private String url;

    //文件访问地址
    private String turl;

    //视频封面
    private String poster;

    //语音/视频地址
    private String audioUrl;

    //语音/视频时长（秒）
    private int audioTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTurl() {
        return turl;
    }

    public void setTurl(String turl) {
        this.turl = turl;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getAudioTime() {
        return audioTime;
    }

    /**
     * Seconds, as passed to sendVoice or sendVideo.
     */
    public void setAudioTime(int audioTime) {
        this.audioTime = audioTime;
    }
}
