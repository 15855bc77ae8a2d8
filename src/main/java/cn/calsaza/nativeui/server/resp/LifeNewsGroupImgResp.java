/*
 * Holds one gallery image: path gives the picture and link gives an optional target, both keyed by
 * field name.
 */
package cn.calsaza.nativeui.server.resp;

/**
 * 资讯图集中的单张图片json
 */
public class LifeNewsGroupImgResp {

    //图片地址
    private String path;

    //图片链接（广告图集使用）
    private String link;

    public String getPath() {
        return path;
    }

    public String getLink() {
        return link;
    }
}
