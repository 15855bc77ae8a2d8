/*
 * Gson model of the reply to a private chat file upload. No field is annotated, so each JSON key
 * must equal its field name exactly, and renaming a field leaves it null. Every field is a String
 * with only a getter, so the object is read-only after parsing.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 私聊文件上传结果json
 * 各字段原样作为 content[...] 表单字段回传给服务端，所以都取字符串。
 */
public class PrivateFileUploadResp {

    //上传状态，SUCCESS 为成功
    private String state;

    //文件相对地址
    private String url;

    //文件完整地址
    private String turl;

    //文件类型
    private String fileType;

    //文件大小
    private String fileSize;

    //原文件名
    private String original;

    //保存的文件名
    private String name;

    //上传类型
    private String type;

    //视频封面
    private String poster;

    //图片宽度
    private String width;

    //图片高度
    private String height;

    /**
     * Returned unchecked, so an absent state key gives null rather than a failure value.
     */
    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    public String getTurl() {
        return turl;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getOriginal() {
        return original;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPoster() {
        return poster;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
