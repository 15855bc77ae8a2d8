/*
 * Holds the add-friend reply, a status code and a message, matched by the field names state and
 * info.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 添加好友结果json
 */
public class HNAddResp {

    //状态码，100 为成功
    private int state;

    //结果信息
    private String info;

    public int getState() {
        return state;
    }

    public String getInfo() {
        return info;
    }
}
