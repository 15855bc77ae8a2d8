package cn.calsaza.business.store.base;

import android.app.Activity;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.function.command.base.Control;
import cn.calsaza.function.listener.StatusListener;
import cn.calsaza.uiplatform.webview.BridgeWebView;

import java.lang.reflect.ParameterizedType;
import java.util.HashMap;
import java.util.Map;

/**
 * Store：处理一类 action（子类声明的泛型参数），多是给网页注册 js 调用原生的 handler，
 * 通过 {@link Control} 执行命令。
 *
 * @param <T> 处理的 action 类型
 */
public abstract class Store<T extends Action> {

    // 本 store 处理的 action 类，取自子类的泛型参数，如 AppStore 的 AppAction
    private final Class<?> actionClass = (Class<?>) ((ParameterizedType) getClass()
            .getGenericSuperclass()).getActualTypeArguments()[0];

    protected final Control control = Control.INSTANCE;

    // 以下取自最近一次收到的 action，即发出它的页面
    protected Activity activity;
    protected BridgeWebView webView;
    protected StatusListener statusListener;

    /**
     * @return 该 action 是否由本 store 处理
     */
    public boolean isSupported(Action action) {
        return actionClass.isInstance(action);
    }

    /**
     * 处理 action；子类先调用 super 取得发出它的页面，再按类型处理。
     */
    public void onAction(T action) {
        // These fields are overwritten on every action, so a store serving several pages only
        // holds the page that sent the latest one.
        activity = action.getActivity();
        webView = action.getWebView();
        statusListener = action.getStatusListener();
    }

    /**
     * 第三方登录返回的用户信息转成可放入 JSONObject 的 map
     */
    protected Map<String, Object> mapData(Map<String, String> data) {
        // Copies the entries into a new HashMap, so later changes to data do not show up in the
        // result.
        return new HashMap<>(data);
    }
}
