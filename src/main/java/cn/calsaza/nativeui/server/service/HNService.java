/*
 * Declares the app's shared Retrofit endpoints for member data, site and city configuration, forum
 * and dating uploads, private chat, live streaming and Google Places lookups. Each method maps to
 * one HTTP request, mostly relative to a base URL given where the Retrofit instance is built.
 * Fixed query pairs sit in the annotation path and @Query arguments are appended after them. The
 * returned Call sends nothing until it is executed or enqueued. Multipart uploads put the form
 * field name and file name into the @Part string, and the Google Places methods use absolute URLs
 * that replace the base URL. downloadNewerApk takes its whole URL from @Url and is marked
 * @Streaming, so the APK body is read as a stream rather than held fully in memory.
 */
package cn.calsaza.nativeui.server.service;

import cn.calsaza.nativeui.server.resp.AllBottomNavigationResp;
import cn.calsaza.nativeui.server.resp.AllFuncNavigationResp;
import cn.calsaza.nativeui.server.resp.AllSiteCityResp;
import cn.calsaza.nativeui.server.resp.ChatResultResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.LiveOnlineResp;
import cn.calsaza.nativeui.server.resp.PostCategoryListResp;
import cn.calsaza.nativeui.server.resp.PostVideoLinkResp;
import cn.calsaza.nativeui.server.resp.RongTokenResp;
import cn.calsaza.nativeui.server.resp.UploadResp;

import com.google.gson.JsonObject;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通用服务接口
 */

public interface HNService {

    @GET("include/ajax.php?service=member&action=detail")
    Call<JsonObject> getUserInfo(@Query("id") String userid);

    //获取多端语言资源包
    @GET("include/json.php?action=lang&type=app")
    Call<JsonObject> getMultiLanguageText(@Query("region") String region);

    //获取未读消息数目
    @GET("include/ajax.php?service=member&action=message&type=tongji&im=1")
    Call<JsonObject> getUnreadMessageNum(@Query("userid") int userid);

    //获取所有城市列表
    @GET("include/ajax.php?service=siteConfig&action=siteCity")
    Call<AllSiteCityResp> getAllSiteCity();

    //获取所有功能导航信息
    @GET("include/ajax.php?service=siteConfig&action=siteModule&page=touchHome")
    Call<AllFuncNavigationResp> getAllFuncInfoList();

    //获取所有底部导航信息
    @GET("include/ajax.php?service=siteConfig&action=touchHomePageFooter&version=2.0")
    Call<AllBottomNavigationResp> getAllBottomNavigationInfoList();

    //获取首页头部轮播不定位城市全局
    @GET("include/json.php?action=adjs&model=siteConfig&title=appHomeAdv&type=json")
    Call<List<ImageAdResp>> getHomeTopBannerList(@Query("cityid") int cityId);

    //获取app配置信息
    @GET("api/appConfig.json")
    Call<JsonObject> getAppConfigInfo(@Query("v") double newVersion);

    //获取最新APK
    @Streaming
    @GET
    Call<ResponseBody> downloadNewerApk(@Url String apkDownUrl);

    //检查模块域名
    @GET("include/ajax.php?service=siteConfig&action=verifyCityDomain")
    Call<JsonObject> verifyCityDomain(@Query("domain") String domainUrl);

    //删除动态单图
    @POST("include/upload.inc.php?mod=dating&type=delatlas")
    Call<JsonObject> deleteDynamicSingleImage(@Query("picpath") String path);

    //删除动态视频
    @POST("include/upload.inc.php?mod=dating&type=delVideo")
    Call<JsonObject> deleteDynamicSingleVideo(@Query("picpath") String path);

    //发布贴子
    @POST("include/ajax.php?service=tieba&action=sendPublish&app=1")
    Call<JsonObject> post(@Body JsonObject jsonObject);

    //上传贴子图片
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=image&type=atlas")
    Call<UploadResp> postPictures(@Part("Filedata\"; filename=\"picture.jpg\"") RequestBody images);

    //上传语音
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=audio")
    Call<UploadResp> postRecord(@Part("Filedata\"; filename=\"audio.mp3\"") RequestBody record);

    //上传视频
    @Multipart
    @POST("include/upload.inc.php?mod=tieba&filetype=video")
    Call<UploadResp> postVideo(@Part("Filedata\"; filename=\"video.mp4\"") RequestBody video);

    //发布动态
    @POST("include/ajax.php?service=dating&action=putCircle&app=1")
    Call<JsonObject> postDynamic(@Body JsonObject jsonObject);

    //上传语音
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=audio&app=1")
    Call<UploadResp> uploadDatingRecord(@Part MultipartBody.Part file);

    //上传动态单图
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=image&type=atlas")
    Call<UploadResp> uploadDynamicSingleImage(@Part("Filedata\"; filename=\"dynamicImage.jpg\"") RequestBody images);

    //上传动态视频
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=video")
    Call<UploadResp> uploadDynamicSingleVideo(@Part("Filedata\"; filename=\"dynamicVideo.mp4\"") RequestBody video);

    //认证视频
    @Multipart
    @POST("include/upload.inc.php?mod=dating&filetype=video")
    Call<UploadResp> uploadDatingAuthVideo(@Part MultipartBody.Part file);

    //上传私聊单图
    @Multipart
    @POST("include/upload.inc.php?mod=dating&chat=1&filetype=image&type=atlas")
    Call<JsonObject> uploadSinglePrivateImageMsg(@Query("from") int from, @Query("to") int to, @Part("Filedata\"; filename=\"image.jpg\"") RequestBody image, @Query("date") String date);

    //上传私聊语音
    @Multipart
    @POST("include/upload.inc.php?mod=dating&chat=1&filetype=audio")
    Call<JsonObject> uploadSinglePrivateVoiceMsg(@Query("from") int from, @Query("to") int to, @Part("Filedata\"; filename=\"voice.amr\"") RequestBody image, @Query("date") String date, @Query("duration") int duration);

    //发送私聊消息
    @GET("include/ajax.php?service=siteConfig&action=sendChatTalk&mod=dating")
    Call<JsonObject> uploadSinglePrivateTextMsg(@Query("from") int from, @Query("to") int to, @Query("msg") String msg, @Query("date") String date);

    //请求融云token
    @GET("include/ajax.php?service=siteConfig&action=getRongCloudToken")
    Call<RongTokenResp> requestRongToken(@Query("id") int from, @Query("type") String user);

    //请求聊天用户详情
    @GET("include/ajax.php?service=dating&action=getChatUserInfo")
    Call<ChatResultResp> getChatInfo(@Query("from") int from, @Query("to") int to);

    //请求私聊聊天记录
    @GET("include/ajax.php?service=siteConfig&action=getChatTalk&mod=dating&app=1")
    Call<JsonObject> requestHistoryPrivateMsgList(@Query("userid1") int from, @Query("userid2") int to, @Query("page") int page, @Query("pageSize") int pageSize);

    //执行隐身操作
    @POST("include/ajax.php?service=dating&action=visitOper&type=stealth")
    Call<JsonObject> setChatStealth(@Query("id") int uid, @Query("type10") int type10, @Query("type11") int type11, @Query("type12") int type12);

    //检查位置不定位城市
    @GET("include/ajax.php?service=siteConfig&action=verifyCity")
    Call<JsonObject> verifyLocationCity(@Query("region") String province, @Query("city") String city, @Query("district") String area);

    //获取Post类型一级分类
    @GET("include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostFirstCategoryList();

    //获取Post类型
    @GET("include/ajax.php?service=tieba&action=type")
    Call<PostCategoryListResp> getPostSecondCategoryList(@Query("type") int id);

    //获取Post视频播放链接
    @GET("include/videoUrl.php")
    Call<PostVideoLinkResp> getPostVideoUrl(@Query("url") String url);

    //创建离线直播聊天室
    @GET("include/ajax.php?service=live&action=createRoom")
    Call<JsonObject> requestLiveChatRoomId(@Query("userid") int userid, @Query("id") int anchorId);

    //发送评论
    @GET("include/ajax.php?service=live&action=chatTalk")
    Call<JsonObject> sendComment(@Query("chatid") String chatroomid, @Query("userid") String userid, @Query("username") String username, @Query("userphoto") String anchorPhoto, @Query("content") String content);

    //获取直播观众人数
    @GET("include/ajax.php?service=live&action=getLiveNum")
    Call<JsonObject> requestLiveViewersNum(@Query("Streamname") String streamName);

    //发送直播时长
    @GET("include/ajax.php?service=live&action=updateTime")
    Call<JsonObject> sendLiveTime(@Query("id") int chatroomid, @Query("time") String time, @Query("livetime") String liveTime);

    //获取直播在线人数
    @GET("include/ajax.php?service=live&action=describeLiveStreamOnlineUserNum")
    Call<LiveOnlineResp> requestLiveOnLineNum(@Query("StreamName") String streamName);

    //获取谷歌附近地址列表
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json")
    Call<JsonObject> getGoogleNearbyLocationList(@Query("location") String location, @Query("radius") String radius,  @Query("key") String apiKey);

    //获取谷歌搜索地址列表
    @GET("https://maps.googleapis.com/maps/api/place/textsearch/json")
    Call<JsonObject> getGoogleSearchLocationList(@Query("query") String location, @Query("location") String latLng, @Query("radius") String radius, @Query("key") String apiKey);
}
