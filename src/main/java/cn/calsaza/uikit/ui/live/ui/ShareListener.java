/*
 * Logs the share SDK's result, error and cancel callbacks; start does nothing. The live screen
 * creates one per share tap and passes it in the share command's data map.
 */
package cn.calsaza.uikit.ui.live.ui;

import cn.calsaza.function.util.Logger;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ShareListener implements UMShareListener {

    /**
     * The live screen that started the share.
     */
    final KumanLiveActivity activity;

    ShareListener(KumanLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Logger.i("umeng share result end");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Logger.i("umeng share result error");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Logger.i("umeng share result cancel");
    }
}
