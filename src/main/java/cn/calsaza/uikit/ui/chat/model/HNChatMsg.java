/*
 * Plain data holder for one chat message: a view type (the three TYPE_ constants give its values),
 * a time and a ChatContent payload, all of which can be changed after construction.
 */
package cn.calsaza.uikit.ui.chat.model;

import android.support.annotation.NonNull;

/**
 * 聊天信息
 */

public class HNChatMsg {

    public static final int TYPE_CENTER = 0x1e;
    public static final int TYPE_LEFT = 0x1f;
    public static final int TYPE_RIGHT = 0x20;

    private int viewType;
    private long currentTime;
    private ChatContent chatContent;


    /**
     * Leaves viewType at 0, which matches none of the TYPE_ constants, the time at 0 and the
     * content null until the setters are called.
     */
    public HNChatMsg() {

    }

    /**
     * Stamps the message with the current wall-clock time in milliseconds taken from
     * System.currentTimeMillis().
     */
    public HNChatMsg(@NonNull int viewType, ChatContent content) {
        this(viewType, System.currentTimeMillis(), content);
    }

    /**
     * @param viewType    格式类型
     * @param currentTime 时间
     * @param chatContent 内容
     */
    public HNChatMsg(@NonNull int viewType, long currentTime, ChatContent chatContent) {
        this.viewType = viewType;
        this.currentTime = currentTime;
        this.chatContent = chatContent;
    }

    public void setChatContent(ChatContent chatContent) {
        this.chatContent = chatContent;
    }

    public ChatContent getChatContent() {
        return chatContent;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
