/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * 刷新布局的内部组件（Footer），布局在拖动和加载的各个阶段回调它
 */
public interface RefreshInternal extends OnStateChangedListener {

    /**
     * @return 要加入刷新布局的实体视图
     */
    @NonNull
    View getView();

    /**
     * @return 变换方式，非空
     */
    @NonNull
    SpinnerStyle getSpinnerStyle();

    /**
     * 尺寸确定后调用（高度不变时只调用一次）
     *
     * @param kernel        刷新布局内核
     * @param height        组件高度
     * @param maxDragHeight 最大拖动高度
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 拖动或回弹时连续调用
     *
     * @param isDragging    true 手指正在拖动，false 回弹动画
     * @param percent       offset / height
     * @param offset        露出的像素偏移量
     * @param height        组件高度
     * @param maxDragHeight 最大拖动高度
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * 手指释放并将触发加载时调用一次
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * 开始加载时调用，可在此开始加载动画
     */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * 加载完成时调用
     *
     * @param success 数据是否加载成功
     * @return 完成动画所需的毫秒数，之后布局才收起
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}
