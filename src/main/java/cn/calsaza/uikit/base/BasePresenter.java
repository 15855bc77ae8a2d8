package cn.calsaza.uikit.base;

import android.view.View;

/**
 * 页面片段的基础presenter
 * 子类负责创建并返回自己的视图
 */
public abstract class BasePresenter {

    /**
     * 创建(或返回)该presenter对应的视图
     */
    public abstract View getView();
}
