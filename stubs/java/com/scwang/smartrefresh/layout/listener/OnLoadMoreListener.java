/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 上拉加载监听
 */
public interface OnLoadMoreListener {

    /**
     * 用户上拉并释放后触发，加载完成后调用 {@link RefreshLayout#finishLoadMore()}
     */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
