/*
 * Stand-in for RongCloud IM (io.rong.imlib.model), which can't be had here: a message, i.e. its
 * target, conversation type and content.
 */
package io.rong.imlib.model;

/**
 * 消息
 */
public class Message {

    private String targetId;

    private Conversation.ConversationType conversationType;

    private MessageContent content;

    /**
     * @param targetId 单聊为对方用户ID，聊天室为聊天室ID
     */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public MessageContent getContent() {
        return content;
    }
}
