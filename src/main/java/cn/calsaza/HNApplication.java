/*
 * Sets up process-wide services once at application start. Inside onCreate, the server address is
 * stored in HNInitial first. Then the Realm database, the Fresco image pipeline, cloud push
 * registration, HNMsgKit and the X5 web engine through QbSdk are initialised, in that order. Push
 * registration finishes asynchronously, and its device id reaches pages only as an EventBus event.
 */
package cn.calsaza;

import android.app.Application;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.helper.HNMsgKit;
import cn.calsaza.uikit.common.event.EventOnGetPushToken;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;

import io.realm.Realm;

/**
 * HNApplication
 *
 * @FileName 应用入口：读取设置并初始化启动流程所用的组件
 */
public class HNApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 服务端地址来自 res/values/config.xml，须在第一次 API.getInstance() 之前设置
        HNInitial.getSingleton().setBaseIP(getString(R.string.base_ip));
        // Realm has to be initialised with a context before any Realm instance is opened anywhere
        // in the app.
        Realm.init(this);
        // 图片管线只走 Java 的解码与转码路径
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config);
        initPush();
        HNMsgKit.init(this, getString(R.string.rong_app_key));
        // X5 loads in the background. The only callback with a body logs whether the X5 core or
        // the system WebView will back web pages; the core-finished callback is left empty.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Logger.i("X5 内核加载" + (isX5Core ? "成功" : "失败，使用系统内核"));
            }
        });
    }

    /**
     * 注册推送，拿到设备号后通知页面（BaseActivity 记为 pushToken）
     */
    private void initPush() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // The device id is read from the service at the moment of success and broadcast
                // with a plain post, not a sticky one, so a subscriber registered after this
                // moment never receives it.
                EventBus.getDefault().post(new EventOnGetPushToken(pushService.getDeviceId()));
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // On failure no token event is posted at all; the error code and message are only
                // logged.
                Logger.e("aliyun push register error: " + errorCode + " " + errorMessage);
            }
        });
    }
}
