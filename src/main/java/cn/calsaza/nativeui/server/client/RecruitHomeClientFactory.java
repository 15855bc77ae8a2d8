/*
 * Fetches the recruit home page: five ad slots, a paged list of the newest positions, and the
 * recruit module address. Each method starts an asynchronous call on the shared RecruitHomeService
 * and lets InfoCallback check the HTTP status and the state-100 envelope before its lambda binds
 * info. Ad slots one to four come back as full lists. Slot five gives only its first item, and the
 * position list is bound as a whole page object.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.PageNewestRecruitPositionResp;
import cn.calsaza.nativeui.server.service.RecruitHomeService;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * 招聘首页（RecruitHomeFragment）的请求：五个广告位、最新职位分页、招聘模块地址。
 */
public class RecruitHomeClientFactory extends BaseServerClient {
    public final String TAG = RecruitHomeClientFactory.class.getSimpleName();

    private RecruitHomeService mService = createRetrofit().create(RecruitHomeService.class);

    /**
     * 招聘模块地址：info.channelDomain，没有时失败
     */
    public void getRecruitModuleUrl(@NonNull HNCallback<String, HNError> callback) {
        // Reads channelDomain from info, so info has to be a JSON object here.
        mService.getRecruitModuleUrl().enqueue(new InfoCallback<>(callback, info -> {
            JsonElement domain = info.getAsJsonObject().get("channelDomain");
            // A missing or JSON-null channelDomain returns null, which InfoCallback turns into the
            // -1 "info is empty" failure instead of passing an empty address.
            return domain == null || domain.isJsonNull() ? null : domain.getAsString();
        }));
    }

    /**
     * 顶部广告（广告一）
     */
    public void getTopBanner(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getTopBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 广告二
     */
    public void getSecondAd(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getSecondAd(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 广告三
     */
    public void getThirdAd(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getThirdAd(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 广告四
     */
    public void getFourthAd(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        mService.getFourthAd(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 底部广告（广告五）的第一张
     */
    public void getBottomBanner(int cityId, @NonNull HNCallback<ImageAdResp, HNError> callback) {
        // InfoCallback.first returns null for a missing or empty list, so an empty slot reaches
        // onFail rather than onSuccess. Any items after the first are dropped.
        mService.getBottomBanner(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.first(info, ImageAdResp.class)));
    }

    /**
     * 最新招聘职位，分页
     */
    public void getNewestRecruitPosition(int cityId, int page, @NonNull HNCallback<PageNewestRecruitPositionResp, HNError> callback) {
        // cityId then page in both signatures; pageInfo and list are bound together onto the page
        // response.
        mService.getNewestRecruitPosition(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PageNewestRecruitPositionResp.class)));
    }
}
