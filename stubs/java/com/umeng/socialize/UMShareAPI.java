/*
 * Stand-in for UMeng share and sign-in (com.umeng.socialize), which can't be had here: the entry
 * that platform results are handed back to.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * 分享/登录入口
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * 平台返回结果。这里没有第三方平台，分享在 ShareAction.open() 中已回调完毕，没有待处理的结果。
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
