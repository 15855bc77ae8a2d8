/*
 * Gson model of the reply to publishing a post. state is the numeric code, and the info object is
 * parsed into PostInfo, whose status and url strings the caller reads to choose the next page.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 发帖结果json
 */
public class PostResultResp {

    //状态码，100 为成功
    private int state;

    //发帖结果信息
    @SerializedName("info")
    private PostInfo postInfo;

    public PostInfo getPostInfo() {
        return postInfo;
    }

    /**
     * 发帖结果：status 为 pay 时需要先支付，url 为支付或详情页面地址。
     */
    public static class PostInfo {

        private String status;

        private String url;

        public String getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }
    }
}
