/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.andview.refreshview.listener;

/**
 * 由使用者判断内容是否已滚到顶部，决定何时可以下拉刷新
 */
public interface OnTopRefreshTime {

    /**
     * @return true 内容在顶部，可以开始下拉
     */
    boolean isTop();
}
