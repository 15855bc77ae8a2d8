/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * 上拉加载的底部组件，由 {@link RefreshLayout#setRefreshFooter(RefreshFooter)} 设置
 */
public interface RefreshFooter extends RefreshInternal {
}
