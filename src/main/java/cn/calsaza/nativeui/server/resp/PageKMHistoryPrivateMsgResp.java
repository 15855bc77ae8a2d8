/*
 * Page of private chat history as fastjson reads it. The pageInfo key fills pageInfo through
 * setPageInfo, and the list key fills pageMsgList with KumanMessage items. Either field stays null
 * when its key is absent, so callers check both before paging.
 */
package cn.calsaza.nativeui.server.resp;

import cn.calsaza.nativeui.common.kumanIM.KumanMessage;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 私聊历史消息分页json（getImChatLog 的 info），由 fastjson 解析。
 */
public class PageKMHistoryPrivateMsgResp {

    //分页信息
    private PageInfoResp pageInfo;

    //消息列表
    @JSONField(name = "list")
    private List<KumanMessage> pageMsgList;

    public PageInfoResp getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfoResp pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<KumanMessage> getPageMsgList() {
        return pageMsgList;
    }

    public void setPageMsgList(List<KumanMessage> pageMsgList) {
        this.pageMsgList = pageMsgList;
    }
}
