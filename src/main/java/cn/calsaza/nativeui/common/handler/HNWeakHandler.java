package cn.calsaza.nativeui.common.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有目标（Activity、Fragment、View 等）的 Handler，避免消息队列拖住目标导致内存泄漏。
 * 每条消息连同目标一起交给 {@link #handleMessage(Object, Message)}；目标已被回收时丢弃该消息。
 *
 * @param <T> 目标类型
 */
public abstract class HNWeakHandler<T> extends Handler {

    private final WeakReference<T> mTargetRef;

    /**
     * The looper decides which thread runs handleMessage. Pass the main looper when the target
     * touches views.
     */
    public HNWeakHandler(Looper looper, T target) {
        super(looper);
        mTargetRef = new WeakReference<>(target);
    }

    @Override
    public void handleMessage(Message msg) {
        T target = mTargetRef.get();
        // Once the target is collected, messages are dropped silently and nothing runs in their
        // place.
        if (target != null) {
            handleMessage(target, msg);
        }
    }

    /**
     * 处理消息
     *
     * @param target 目标
     * @param msg    消息
     */
    protected abstract void handleMessage(T target, Message msg);
}
