package cn.calsaza.nativeui.common.kumanIM;

/**
 * IM 消息外壳：msgType 为消息类型（见 KumanIMClient.MSG_TYPE_*），content 为消息体的 json 文本。
 * WebSocket 推送、私聊历史和聊天室历史都以这个形式到达，由 fastjson 解析。
 */
public class KumanMessage {

    //消息类型
    private String msgType;

    //消息体 json
    private String content;

    /**
     * fastjson binds through these getters and setters, so renaming them changes which json keys
     * are read.
     */
    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
