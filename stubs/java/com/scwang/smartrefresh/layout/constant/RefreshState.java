/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * 刷新状态
 */
public enum RefreshState {
    /** 静止 */
    None,
    /** 下拉中，未到刷新高度 */
    PullDownToRefresh,
    /** 下拉超过刷新高度，释放即刷新 */
    ReleaseToRefresh,
    /** 已释放，正在回到刷新位置 */
    RefreshReleased,
    /** 正在刷新 */
    Refreshing,
    /** 刷新完成，正在收起 */
    RefreshFinish,
    /** 上拉中，未到加载高度 */
    PullUpToLoad,
    /** 上拉超过加载高度，释放即加载 */
    ReleaseToLoad,
    /** 已释放，正在回到加载位置 */
    LoadReleased,
    /** 正在加载 */
    Loading,
    /** 加载完成，正在收起 */
    LoadFinish
}
