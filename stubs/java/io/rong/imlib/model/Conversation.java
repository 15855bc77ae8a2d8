/*
 * Stand-in for RongCloud IM (io.rong.imlib.model), which can't be had here: the conversation types
 * messages are kept under.
 */
package io.rong.imlib.model;

/**
 * 会话
 */
public class Conversation {

    /**
     * 会话类型
     */
    public enum ConversationType {
        /** 单聊 */
        PRIVATE,
        /** 聊天室 */
        CHATROOM
    }
}
