/*
 * Wraps a history reply: a status code and the paged messages held in info.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 交友私聊历史消息json
 */
public class HistoryPrivateMsgListResp {

    //状态码，100 为成功
    private int state;

    //分页消息
    private HistoryMsgInfoResp info;

    public HistoryMsgInfoResp getInfo() {
        return info;
    }
}
