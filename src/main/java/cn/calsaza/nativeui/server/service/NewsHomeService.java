package cn.calsaza.nativeui.server.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 新闻首页接口
 */

public interface NewsHomeService {

    //获取新闻顶部轮播
    @GET("include/json.php?action=adjs&model=siteConfig&title=新闻资讯_APP_头条幻灯&type=json")
    Call<JsonArray> getTopNewsBanner(@Query("cityid") int cityId);

    //获取新闻专题轮播
    @GET("include/json.php?action=adjs&model=siteConfig&title=新闻资讯_APP_专题幻灯&type=json")
    Call<JsonArray> getSpecificNewsBanner(@Query("cityid") int cityId);

    //获取新闻头条信息
    @GET("include/ajax.php?service=article&action=alist&orderby=1&page=1&flag=h&pageSize=2")
    Call<JsonObject> getHomeNewsTopList(@Query("cityid") int cityId);

    //获取新闻推荐自媒体列表
    @GET("include/ajax.php?service=article&action=selfmedia&page=1&pageSize=5")
    Call<JsonObject> getRecommendMedias(@Query("from") String sourcetype, @Query("cityid") int cityId);

    //关注新闻自媒体
    @GET("include/ajax.php?service=member&action=followMember&for=media")
    Call<JsonObject> concernMedia(@Query("from") String userId, @Query("id") String id);

    //获取点赞短视频
    @GET("include/ajax.php?service=member&action=getZan&module=article&temp=detail")
    Call<JsonObject> upShortVideo(@Query("uid") String userId, @Query("id") String id);

    //获取更多新闻分类列表
    @GET("include/ajax.php?service=article&action=type")
    Call<JsonObject> getNewsMoreCategoryList(@Query("cityid") int cityId);

    //获取头部新闻分类列表top
    @GET("include/ajax.php?service=article&action=alist&orderby=1&pageSize=10&mold=0")
    Call<JsonObject> getOtherCategoryNewsList(@Query("cityid") int cityId, @Query("typeid") String typeId, @Query("page") int page);

    //获取自媒体分类列表
    @GET("include/ajax.php?service=article&action=selfmedia_field")
    Call<JsonObject> getMediaCategoryList(@Query("cityid") int cityId);

    //获取自媒体分类文章列表
    @GET("include/ajax.php?service=article&action=selfmedia&pageSize=20")
    Call<JsonObject> getClassifiedMediaList(@Query("from") String sourcetype, @Query("ac_field") String id, @Query("cityid") int cityId, @Query("page") int page);

    //获取报道列表
    @GET("include/ajax.php?service=article&action=alist&pageSize=10&mold=1")
    Call<JsonObject> getAtlasNewsList(@Query("cityid") int cityId, @Query("page") int page);

    //获取短视频列表
    @GET("include/ajax.php?service=article&action=alist&pageSize=10&mold=3&typeid=null&get_zan=1")
    Call<JsonObject> getShortVideoNewsList(@Query("from") String userId, @Query("cityid") int cityId, @Query("page") int page);

    //获取视频播放列表
    @GET("include/ajax.php?service=article&action=alist&mold=2&pageSize=5")
    Call<JsonObject> getVideoNewsList(@Query("cityid") int cityId, @Query("page") int page);

    //获取推荐列表，头部新闻
    @GET("include/ajax.php?service=article&action=alist&orderby=1&flag=r&pageSize=10")
    Call<JsonObject> getRecommendNewsList(@Query("cityid") int cityId, @Query("page") int page);

    //获取推荐列表，头部专题
    @GET("include/ajax.php?service=article&action=zhuantiList&get_news=1&h=is&thumb=1&page=1&pageSize=1")
    Call<JsonObject> getRecommendNewsSpecificList(@Query("cityid") int cityId);

    //获取专题列表分类
    @GET("include/ajax.php?service=article&action=zhuantiList&orderby=time&get_news=1&thumb=1")
    Call<JsonObject> getSpecificList(@Query("cityid") int cityId, @Query("page") int page);

    //获取广告配置信息
    @GET("include/ajax.php?service=siteConfig&action=adv&id=stream&model=all&title=移动端流媒体广告")
    Call<JsonObject> getNewsRandomAds(@Query("cityid") int cityId);

}
