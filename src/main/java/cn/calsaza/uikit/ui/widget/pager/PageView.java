/*
 * Holds one pager page: a title that can be changed and is used as tab text, and a view that is
 * fixed.
 */
package cn.calsaza.uikit.ui.widget.pager;

import android.view.View;

/**
 * 翻页中的一页：标题(用作tab文字)和页面视图
 */
public class PageView {

    private String title;
    /**
     * Set only in the constructor; there is no setter.
     */
    private View view;

    public PageView(String title, View view) {
        this.title = title;
        this.view = view;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public View getView() {
        return view;
    }
}
