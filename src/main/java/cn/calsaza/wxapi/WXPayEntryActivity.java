/*
 * Receives the result that WeChat delivers to this activity after a payment. onCreate and
 * onNewIntent both pass the incoming intent to an IWXAPI built with WeChatPayReceiver's app id,
 * which calls back onReq or onResp. onResp forwards pay responses to WeChatPayReceiver and then
 * closes the activity.
 */
package cn.calsaza.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calsaza.function.receiver.WeChatPayReceiver;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：微信支付结束后按约定打开「应用包名.wxapi.WXPayEntryActivity」，
 * 结果交给 {@link WeChatPayReceiver}，再回传网页。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before handleIntent; onNewIntent reuses this instance for later results.
        api = WXAPIFactory.createWXAPI(this, WeChatPayReceiver.getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the latest result intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WeChatPayReceiver.onPayResp(resp);
        }
        // Finishes for any response type, so this screen never stays open after a result.
        finish();
    }
}
