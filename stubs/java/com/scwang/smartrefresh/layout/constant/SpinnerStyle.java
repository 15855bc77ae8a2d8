/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve: a small working replacement of the members this app calls.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * Footer 的变换方式
 */
public enum SpinnerStyle {
    /** 跟随内容一起平移 */
    Translate,
    /** 固定在内容后面，内容上移后露出 */
    FixedBehind
}
