/*
 * A name-card message of type REC_FRIEND. The base avatar belongs to the sender, while the three
 * friend fields describe the user being recommended.
 */
package cn.calsaza.uikit.ui.chat.model;

/**
 * 名片消息
 */
public class RecFriendChatContent extends ChatContent {

    //名片用户id
    private String friendId;

    //名片用户昵称
    private String friendName;

    //名片用户头像
    private String friendAvatar;

    /**
     * The first avatar argument is the sender's; friendAvatar is the picture shown on the shared
     * card itself.
     */
    public RecFriendChatContent(String avatar, String friendId, String friendName, String friendAvatar) {
        super(ContentType.REC_FRIEND, avatar);
        this.friendId = friendId;
        this.friendName = friendName;
        this.friendAvatar = friendAvatar;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }
}
