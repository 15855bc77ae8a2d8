/*
 * A voice message holding the clip address, its duration in seconds and a playing flag. The flag
 * is the only field that can change after construction, through setPlay, so a list can mark which
 * clip is playing.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 语音消息
 */
public class AudioChatContent extends ChatContent {

    //语音地址
    private String audio;

    //语音时长（秒）
    private int audioDuration;

    //是否正在播放
    private boolean play;

    /**
     * The initial play value is the caller's choice; nothing resets it here.
     */
    public AudioChatContent(String audio, int audioDuration, String avatar, boolean play) {
        super(ContentType.VOICE, avatar);
        this.audio = audio;
        this.audioDuration = audioDuration;
        this.play = play;
    }

    public String getAudio() {
        return audio;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
