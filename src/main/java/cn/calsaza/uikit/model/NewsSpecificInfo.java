/*
 * Describes one news special topic for a list row: its name, description, view count, publish
 * date, cover image, link and an optional list of article responses. The article list also acts as
 * the layout switch. getViewType only checks whether the list reference is set, not how many
 * articles it holds. So callers choose the multi-article or single-topic row by whether they pass
 * a non-null list to setMulSpecificItemList.
 */
package cn.calsaza.uikit.model;

import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;

import java.util.List;

/**
 * 新闻专题
 */
public class NewsSpecificInfo {

    //带文章列表的专题
    public static final int TYPE_MULTI = 1;
    //单个专题
    public static final int TYPE_SINGLE = 2;

    //专题名称
    private String typename;

    //专题描述
    private String description;

    //浏览数
    private String viewNum;

    //发布时间
    private String publishDate;

    //专题封面
    private String image;

    //专题链接
    private String url;

    //专题文章
    private List<NewsSpecificArticleResp> mulSpecificItemList;

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getViewNum() {
        return viewNum;
    }

    /**
     * The view count stays a string and is shown as given; nothing here parses it as a number.
     */
    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<NewsSpecificArticleResp> getMulSpecificItemList() {
        return mulSpecificItemList;
    }

    /**
     * Stores the caller's list reference itself, so passing null later turns the topic back into
     * the single layout.
     */
    public void setMulSpecificItemList(List<NewsSpecificArticleResp> mulSpecificItemList) {
        this.mulSpecificItemList = mulSpecificItemList;
    }

    /**
     * 设置过文章列表（即使为空）的专题按多文章样式显示，否则按单个专题显示。
     */
    public int getViewType() {
        // Example: a topic given an empty list returns TYPE_MULTI (1). A topic whose setter was
        // never called, or was given null, returns TYPE_SINGLE (2).
        return mulSpecificItemList != null ? TYPE_MULTI : TYPE_SINGLE;
    }
}
