/*
 * Stand-in for XRefreshView (com.andview.refreshview), which Maven Central does not serve: a small
 * working replacement of the members this app calls.
 */
package com.andview.refreshview.callback;

/**
 * 自定义 Header 视图实现的接口，{@link com.andview.refreshview.XRefreshView#setCustomHeaderView}
 * 设置的视图须实现它
 */
public interface IHeaderCallBack {

    /**
     * 正常状态（下拉未到刷新高度，或刷新结束收起后）
     */
    void onStateNormal();

    /**
     * 下拉超过刷新高度，释放即刷新
     */
    void onStateReady();

    /**
     * 正在刷新
     */
    void onStateRefreshing();

    /**
     * 刷新结束
     *
     * @param success 是否刷新成功
     */
    void onStateFinish(boolean success);

    /**
     * Header 移动时连续调用
     *
     * @param headerMovePercent 移动距离与 Header 高度之比
     * @param offsetY           移动距离
     * @param deltaY            本次移动的增量
     */
    void onHeaderMove(double headerMovePercent, int offsetY, int deltaY);

    /**
     * 设置上一次刷新完成的时间
     *
     * @param lastRefreshTime 毫秒时间戳
     */
    void setRefreshTime(long lastRefreshTime);

    /**
     * 下拉刷新不可用时隐藏 Header 内容
     */
    void hide();

    /**
     * 下拉刷新可用时显示 Header 内容
     */
    void show();

    /**
     * @return 触发刷新的高度，也是刷新时 Header 露出的高度
     */
    int getHeaderHeight();
}
