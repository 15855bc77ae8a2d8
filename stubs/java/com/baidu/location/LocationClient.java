/*
 * Stand-in for Baidu location (com.baidu.location), which can't be had here: takes the newest
 * fix the system location providers hold, fills in address and nearby names with the system
 * Geocoder when the option asks for them, and hands it once to the listeners on the main thread,
 * unless stopped first. Without a fix the listeners get null.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端
 */
public class LocationClient {

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<BDLocationListener> listeners = new ArrayList<>();

    private LocationClientOption option = new LocationClientOption();

    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位，定位一次
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        new Thread(() -> {
            BDLocation location = locate();
            mainHandler.post(() -> {
                if (!started) {
                    return;
                }
                started = false;
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "baidu-locate").start();
    }

    /**
     * 停止定位，之后不再回调
     */
    public void stop() {
        // Only clears the flag. The lookup thread keeps running, but its result is dropped when it
        // reaches the main thread.
        started = false;
    }

    /**
     * Takes the newest cached fix from the enabled system providers and never asks for a new one,
     * so the listeners get null when no provider holds a fix. The coordinates are the providers'
     * own and are not converted, unlike Baidu's client, which reports them in its own coordinate
     * type.
     */
    private BDLocation locate() {
        Location best = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            for (String provider : manager.getProviders(true)) {
                Location last;
                try {
                    last = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    continue;
                }
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
        }
        if (best == null) {
            return null;
        }

        String addrStr = null, province = null, city = null, district = null;
        List<Poi> poiList = null;
        if ((option.isNeedAddress || option.isNeedPoiList) && Geocoder.isPresent()) {
            List<Address> addresses = null;
            try {
                addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(best.getLatitude(), best.getLongitude(), 10);
            } catch (IOException | IllegalArgumentException e) {
                // 没有地址
            }
            if (addresses != null && !addresses.isEmpty()) {
                Address first = addresses.get(0);
                if (option.isNeedAddress) {
                    addrStr = first.getMaxAddressLineIndex() >= 0 ? first.getAddressLine(0) : null;
                    province = first.getAdminArea();
                    city = first.getLocality();
                    district = first.getSubLocality();
                }
                if (option.isNeedPoiList) {
                    poiList = new ArrayList<>();
                    for (Address address : addresses) {
                        if (address.getFeatureName() != null) {
                            poiList.add(new Poi(address.getFeatureName()));
                        }
                    }
                }
            }
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), best.getBearing(), addrStr,
                province, city, district, poiList);
    }
}
