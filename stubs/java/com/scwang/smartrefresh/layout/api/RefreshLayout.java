/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 刷新布局，回调里把它交给监听者
 */
public interface RefreshLayout {

    /**
     * 设置上拉加载的 Footer
     */
    RefreshLayout setRefreshFooter(RefreshFooter footer);

    /**
     * 是否启用下拉刷新，默认启用
     */
    RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * 是否启用上拉加载；不调用时设置监听即启用
     */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * 是否在刷新和加载都不可用时仍可越界拖动内容，默认关闭
     */
    RefreshLayout setEnableOverScrollDrag(boolean enabled);

    /**
     * 内容快速滑动到边界时是否回弹，默认开启
     */
    RefreshLayout setEnableOverScrollBounce(boolean enabled);

    /**
     * 同时设置刷新和加载监听
     */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * 结束刷新，收起 Header
     */
    RefreshLayout finishRefresh();

    /**
     * 结束加载，收起 Footer
     */
    RefreshLayout finishLoadMore();
}
