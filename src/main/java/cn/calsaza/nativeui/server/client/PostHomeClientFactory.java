/*
 * Fetches the blocks of the post home page. Each method starts an asynchronous call on the shared
 * PostHomeService and passes the response through InfoCallback. InfoCallback rejects HTTP errors,
 * a null body and any state other than 100 before the lambda binds info. Banners and navigation
 * items bind as lists, counts and paged post tabs as whole objects, and the sign-in address as the
 * raw info string. The four paged tabs pass cityId then page in both the public and the service
 * call.
 */
package cn.calsaza.nativeui.server.client;

import android.support.annotation.NonNull;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.BaseServerClient;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.NavFuncResp;
import cn.calsaza.nativeui.server.resp.PagePostInfoResp;
import cn.calsaza.nativeui.server.resp.PostCountResp;
import cn.calsaza.nativeui.server.service.PostHomeService;

import java.util.List;

/**
 * 贴吧首页（PostHomeFragment）的请求。The paged lists bind the whole "info" object (pageInfo and
 * list) onto PagePostInfoResp.
 */
public class PostHomeClientFactory extends BaseServerClient {
    public final String TAG = PostHomeClientFactory.class.getSimpleName();

    private PostHomeService mService = createRetrofit().create(PostHomeService.class);

    /**
     * 顶部轮播图
     */
    public void getTopBannerList(int cityId, @NonNull HNCallback<List<ImageAdResp>, HNError> callback) {
        // Banner ads bind to the same ImageAdResp type that the other home pages use.
        mService.getTopBannerList(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, ImageAdResp.class)));
    }

    /**
     * 广场宫格（贴吧分类）
     */
    public void getFuncNavList(@NonNull HNCallback<List<NavFuncResp>, HNError> callback) {
        // No city id is sent for the grid.
        mService.getFuncNavList().enqueue(new InfoCallback<>(callback, info -> InfoCallback.list(info, NavFuncResp.class)));
    }

    /**
     * 签到页地址，info 即地址文本
     */
    public void getSignInUrl(@NonNull HNCallback<String, HNError> callback) {
        // Gson's getAsString returns the address text exactly as sent, so any trimming or checking
        // is left to the caller.
        mService.getSignInUrl().enqueue(new InfoCallback<>(callback, info -> info.getAsString()));
    }

    /**
     * 会员数、浏览数、今日发帖数
     */
    public void getPostCountInfo(int cityId, @NonNull HNCallback<PostCountResp, HNError> callback) {
        // The whole info object is bound, so the member, view and today's post counts come from
        // fields of info itself, not from a list.
        mService.getPostCountInfo(cityId).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PostCountResp.class)));
    }

    /**
     * 推荐贴子
     */
    public void getRecommendTopList(int cityId, int page, @NonNull HNCallback<PagePostInfoResp, HNError> callback) {
        // Bound as a whole object so that pageInfo travels together with the post list in one
        // PagePostInfoResp.
        mService.getRecommendTopList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PagePostInfoResp.class)));
    }

    /**
     * 最新贴子
     */
    public void getNewestPostList(int cityId, int page, @NonNull HNCallback<PagePostInfoResp, HNError> callback) {
        mService.getNewestPostList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PagePostInfoResp.class)));
    }

    /**
     * 图文贴子
     */
    public void getImagePostList(int cityId, int page, @NonNull HNCallback<PagePostInfoResp, HNError> callback) {
        mService.getImagePostList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PagePostInfoResp.class)));
    }

    /**
     * 视频贴子
     */
    public void getVideoPostList(int cityId, int page, @NonNull HNCallback<PagePostInfoResp, HNError> callback) {
        mService.getVideoPostList(cityId, page).enqueue(new InfoCallback<>(callback, info -> InfoCallback.object(info, PagePostInfoResp.class)));
    }
}
