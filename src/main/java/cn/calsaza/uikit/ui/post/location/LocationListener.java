/*
 * Receives Baidu location results and routes each one either to the callback given at construction
 * or, if none was given, to the default EventBus. The event carries the address, the coordinates
 * and the province, city and district. The two routes are exclusive: a callback suppresses the
 * event.
 */
package cn.calsaza.uikit.ui.post.location;

import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 百度定位监听。
 * 构造时给了回调，定位结果交给回调；否则每次定位成功发出 {@link EventOnLocateSuccess}。
 * 没有定位结果（null）时只记日志。
 */
public class LocationListener implements BDLocationListener {

    private final String TAG = LocationListener.class.getSimpleName();

    /**
     * Fixed at construction. A null value sends every non-null result down the EventBus route.
     */
    private final OnLocateListener mOnLocateListener;

    public LocationListener() {
        this(null);
    }

    public LocationListener(OnLocateListener listener) {
        mOnLocateListener = listener;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            Logger.e(TAG + ", baidu locate failed, no location");
            return;
        }
        // The callback gets the whole BDLocation rather than the six values the event carries
        // below.
        if (mOnLocateListener != null) {
            mOnLocateListener.onLocate(location);
            return;
        }
        EventBus.getDefault().post(new EventOnLocateSuccess(location.getAddrStr(),
                location.getLatitude(), location.getLongitude(),
                location.getProvince(), location.getCity(), location.getDistrict()));
    }

    /**
     * 定位成功的回调
     */
    public interface OnLocateListener {
        void onLocate(BDLocation location);
    }
}
