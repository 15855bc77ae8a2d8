/*
 * Gson model of the general upload reply. The turl key fills webUrl, while url keeps its own name.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 文件上传结果json（upload.inc.php）
 */
public class UploadResp {

    //上传状态，SUCCESS 为成功
    private String state;

    //文件相对地址，发布时提交
    private String url;

    //文件完整地址，用于播放或显示
    @SerializedName("turl")
    private String webUrl;

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
