/*
 * Holds a live room reply: a state code and a nested Info whose onlineNum key fills the viewer
 * count.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 直播在线人数json
 */
public class LiveOnlineResp {

    //状态码，100 为成功
    private int state;

    //在线信息
    private Info info;

    public int getState() {
        return state;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * 在线人数信息
     */
    public static class Info {

        @SerializedName("onlineNum")
        private int onLineNum;

        /**
         * Returns 0 when onlineNum is absent under Gson.
         */
        public int getOnLineNum() {
            return onLineNum;
        }
    }
}
