/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.andview.refreshview.listener;

/**
 * 由使用者判断内容是否已滚到底部，决定何时可以上拉
 */
public interface OnBottomLoadMoreTime {

    /**
     * @return true 内容在底部，可以开始上拉
     */
    boolean isBottom();
}
