/*
 * Holds one private text message in the shared layout. Unlike the file, link and location types,
 * content is a bare string, so no nested object is parsed.
 */
package cn.calsaza.nativeui.common.kumanIM;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 私聊文本消息。
 * 消息体与服务端保存的 json 一致：fid 为发送方 id，time 为秒级时间，content 为消息内容。
 */
public class PrivateTextMsg {

    //发送方id
    @JSONField(name = "fid")
    private String sendId;

    //发送时间
    private String time;

    private String content;

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
