/*
 * Wraps a Baidu LocationClient built on the application context. The expected order is: register a
 * listener, set an option (for example the cached default), call start, and later call stop.
 * Results arrive through whichever BDLocationListener is registered, such as LocationListener in
 * this package.
 */
package cn.calsaza.uikit.ui.post.location.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位服务：封装 {@link LocationClient}，注册监听、设置参数后 start 开始定位，stop 停止。
 * 每次 start 定位一次。
 */
public class LocationService {

    private final LocationClient mClient;
    /**
     * Created lazily by getDefaultLocationClientOption and reused afterwards, so every call
     * returns the same object. Changes a caller makes to it show up in later calls.
     */
    private LocationClientOption mDefaultOption;

    public LocationService(Context context) {
        // Using the application context keeps the client from holding on to an Activity.
        mClient = new LocationClient(context.getApplicationContext());
    }

    /**
     * 注册定位监听
     */
    public void registerListener(BDLocationListener listener) {
        mClient.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        mClient.unRegisterLocationListener(listener);
    }

    /**
     * 设置定位参数
     */
    public void setLocationOption(LocationClientOption option) {
        mClient.setLocOption(option);
    }

    /**
     * 默认参数：定位一次，返回地址和附近兴趣点
     */
    public LocationClientOption getDefaultLocationClientOption() {
        if (mDefaultOption == null) {
            mDefaultOption = new LocationClientOption();
            mDefaultOption.setIsNeedAddress(true);
            mDefaultOption.setIsNeedLocationPoiList(true);
        }
        return mDefaultOption;
    }

    /**
     * 开始定位
     */
    public void start() {
        mClient.start();
    }

    /**
     * 停止定位
     */
    public void stop() {
        mClient.stop();
    }
}
