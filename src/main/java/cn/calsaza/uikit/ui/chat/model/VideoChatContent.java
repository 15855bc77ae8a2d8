/*
 * A video message of type VIDEO, holding the video address, cover, duration in seconds and a
 * playing flag, all set once by the constructor.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 视频消息（视频地址沿用语音字段）
 */
public class VideoChatContent extends ChatContent {

    //视频地址
    private String audio;

    //视频封面
    private String cover;

    //视频时长（秒）
    private int duration;

    //是否正在播放
    private boolean play;

    /**
     * The argument order is address, cover, duration, sender avatar, play flag. The address and
     * cover are both strings, so swapping them still compiles.
     */
    public VideoChatContent(String audio, String cover, int duration, String avatar, boolean play) {
        super(ContentType.VIDEO, avatar);
        this.audio = audio;
        this.cover = cover;
        this.duration = duration;
        this.play = play;
    }

    public String getAudio() {
        return audio;
    }

    public String getCover() {
        return cover;
    }
}
