/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * 下拉刷新监听
 */
public interface OnRefreshListener {

    /**
     * 用户下拉并释放后触发，刷新完成后调用 {@link RefreshLayout#finishRefresh()}
     */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
