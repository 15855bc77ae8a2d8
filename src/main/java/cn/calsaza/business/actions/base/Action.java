/*
 * Immutable request object: a type string and optional data, plus the page context (activity, web
 * view, status listener) that a store needs to act on that page. Subclasses only add type
 * constants, and stores read every value back through the getters.
 */
package cn.calsaza.business.actions.base;

import android.app.Activity;

import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

/**
 * Action：类型与数据，以及发出它的页面（activity、网页、状态回调），由 {@link ActionsCreator} 创建，
 * 经 HNDispatcher 交给处理该类 action 的 store。
 */
public abstract class Action {

    private final String type;
    private final Object data;
    private final Activity activity;
    private final BridgeWebView webView;
    private final StatusListener statusListener;

    /**
     * Protected so that only subclasses can be created. No argument is checked, so any of them may
     * be stored as null.
     */
    protected Action(String type, Object data, Activity activity, BridgeWebView webView,
                     StatusListener statusListener) {
        this.type = type;
        this.data = data;
        this.activity = activity;
        this.webView = webView;
        this.statusListener = statusListener;
    }

    public String getType() {
        return type;
    }

    /**
     * @return 附带数据，没有时为 null；带回调的 action 是一个 Map，回调在键 "listener" 下
     */
    public Object getData() {
        return data;
    }

    public Activity getActivity() {
        return activity;
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public StatusListener getStatusListener() {
        return statusListener;
    }
}
