/*
 * Holds one page of chat history: paging data plus messages kept as Gson JsonObject trees, so each
 * message's fields must be read by key.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * 交友私聊历史消息分页json
 */
public class HistoryMsgInfoResp {

    //分页信息
    private PageInfoResp pageInfo;

    //消息列表，各条按原样保留
    private List<JsonObject> list;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public List<JsonObject> getList() {
        return list;
    }
}
