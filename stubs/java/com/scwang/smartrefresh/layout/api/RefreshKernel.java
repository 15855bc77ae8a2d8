/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

/**
 * 刷新布局交给 Footer 的内核
 */
public interface RefreshKernel {

    /**
     * @return 所在的刷新布局
     */
    @NonNull
    RefreshLayout getRefreshLayout();
}
