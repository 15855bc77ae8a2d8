/*
 * Stand-in for the Aliyun live pusher (com.alivc.live.pusher), which can't be had here: receives
 * the frames snapshot() takes.
 */
package com.alivc.live.pusher;

import android.graphics.Bitmap;

/**
 * 截图回调
 */
public interface AlivcSnapshotListener {

    void onSnapshot(Bitmap bitmap);
}
