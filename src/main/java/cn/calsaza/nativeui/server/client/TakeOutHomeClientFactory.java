/*
 * Fetches the take-out home page: banners, category navigation, two ad blocks and a paged business
 * list. No method here sends a city id. Each one starts an asynchronous call on the shared
 * TakeOutHomeService and lets InfoCallback check the HTTP status and state 100 before the lambda
 * binds info as a list or a page object.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PageTakeOutBusinessResp;
import cn.calsaza.nativeui.server.service.TakeOutHomeService;

import java.util.List;

/**
 * 外卖首页（TakeOutHomeFragment）的请求。
 */
public class TakeOutHomeClientFactory extends BaseServerClient {
    public final String TAG = TakeOutHomeClientFactory.class.getSimpleName();

    private TakeOutHomeService mService = createRetrofit().create(TakeOutHomeService.class);

    /**
     * 顶部轮播图
     */
    public void getTopBannerList(@NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTopBannerList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 外卖分类导航
     */
    public void getFuncNavList(@NonNull HNCallback<List<NavFuncResp>, HNError> callback) {
        mService.getFuncNavList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NavFuncResp.class)));
    }

    /**
     * 精选区域广告
     */
    public void getSpecialAreaAds(@NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getSpecialAreaAds().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 好店精选广告
     */
    public void getGoodChoiceAds(@NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getGoodChoiceAds().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 外卖商家，分页；经纬度按调用方给的文本原样发送
     */
    public void getTakeOutBusinessList(int page, String latitude, String longitude, @NonNull HNCallback<PageTakeOutBusinessResp, HNError> callback) {
        // Coordinates arrive as String and are sent unchanged, so their formatting is the caller's
        // job. page leads in both signatures.
        mService.getTakeOutBusinessList(page, latitude, longitude).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageTakeOutBusinessResp.class)));
    }
}
