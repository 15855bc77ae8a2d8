/*
 * Wraps a chat settings reply, a status code plus the ChatInfoResp details, with keys matched by
 * the field names state and info.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 聊天用户详情json
 */
public class ChatResultResp {

    //状态码，100 为成功
    private int state;

    //聊天设置信息
    private ChatInfoResp info;

    public int getState() {
        return state;
    }

    public ChatInfoResp getInfo() {
        return info;
    }
}
