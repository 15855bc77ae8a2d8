/*
 * Gson model of one article in a topic's article list. The litpic key fills image, while title,
 * source and url keep their own names as keys, and any missing key leaves its field null.
 */
package cn.calsaza.nativeui.server.resp;

import com.google.gson.annotations.SerializedName;

/**
 * 专题下的文章json
 */
public class NewsSpecificArticleResp {

    //标题
    private String title;

    //缩略图
    @SerializedName("litpic")
    private String image;

    //来源
    private String source;

    //详情链接
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getSource() {
        return source;
    }

    public String getUrl() {
        return url;
    }
}
