/*
 * Describes the friend card carried in a recommendation message as three strings. Each field's
 * explicit JSON key separates the Java names from the wire format, so only the annotation values
 * must stay in step with the keys used when sending.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推荐好友（名片）消息的内容，键与发送时的 content[f_id]、content[f_name]、content[f_photo] 一致。
 */
public class RecFriendContent {

    @JSONField(name = "f_id")
    private String friendId;

    @JSONField(name = "f_name")
    private String friendName;

    @JSONField(name = "f_photo")
    private String friendAvatar;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendAvatar() {
        return friendAvatar;
    }

    public void setFriendAvatar(String friendAvatar) {
        this.friendAvatar = friendAvatar;
    }
}
