/*
 * Keeps stores in registration order. On dispatch it hands the action to each store whose
 * isSupported accepts it, one after another on the caller's thread. An action that no store
 * supports is dropped without any notice.
 */
package cn.calsaza.business.dispatcher;

import cn.calsaza.business.actions.base.Action;
import cn.calsaza.business.store.base.Store;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分发器（全局唯一）：store 按 key 注册，action 交给所有处理该类 action 的 store。
 */
public class HNDispatcher {

    private static final HNDispatcher DEFAULT = new HNDispatcher();

    private final Map<String, Store> stores = new LinkedHashMap<>();

    public static HNDispatcher getDefault() {
        return DEFAULT;
    }

    /**
     * 注册 store；同一个 key 再次注册时替换原来的 store
     */
    public void register(String key, Store store) {
        // A replaced key keeps its original position in the dispatch order, because this is a
        // LinkedHashMap.
        stores.put(key, store);
    }

    /**
     * 分发 action
     */
    @SuppressWarnings("unchecked")
    public void dispatch(Action action) {
        for (Store store : stores.values()) {
            if (store.isSupported(action)) {
                store.onAction(action);
            }
        }
    }
}
