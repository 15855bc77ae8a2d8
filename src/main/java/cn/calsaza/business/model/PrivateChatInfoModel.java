/*
 * Bean that fastjson fills with the sender and target ids for opening a private chat; a missing
 * key leaves its id null.
 */
package cn.calsaza.business.model;

/**
 * 进入私聊的参数（网页传来的 json，由 fastjson 解析）
 */
public class PrivateChatInfoModel {

    //发送方id
    private String sendId;

    //接收方id
    private String targetId;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
