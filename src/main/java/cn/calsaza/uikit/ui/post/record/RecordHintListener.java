package cn.calsaza.uikit.ui.post.record;

/**
 * 长按录音时的提示语监听
 */
public interface RecordHintListener {

    /**
     * 提示“上滑取消”
     */
    void onShowSlideCancel();

    /**
     * 提示“松开手指取消”
     */
    void onShowLoosenCancel();

    /**
     * 提示“录音时间太短”
     */
    void onShowRecordTooShort();

    /**
     * 隐藏提示
     */
    void onHideHint();
}
