/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize.media), which can't be had here: a web
 * link card to share, with title, thumbnail and description.
 */
package com.umeng.socialize.media;

/**
 * 分享网页
 */
public class UMWeb {

    private final String url;

    private String title;

    private UMImage thumb;

    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
