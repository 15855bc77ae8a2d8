/*
 * Stand-in for RongCloud IM (io.rong.imlib.model), which can't be had here: the base of message
 * contents, which stay plain objects in this process.
 */
package io.rong.imlib.model;

/**
 * 消息内容基类，自定义消息继承此类
 */
public abstract class MessageContent {

    private UserInfo userInfo;

    /**
     * 设置随消息携带的用户信息
     */
    public void setUserInfo(UserInfo userInfo) {
        // Only stored in this stub; RongCloud sends it with the message.
        this.userInfo = userInfo;
    }
}
