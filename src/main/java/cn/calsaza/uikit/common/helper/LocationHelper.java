/*
 * Gets the device's position from one of three location providers, reports it to the caller, saves
 * it, and can ask the server whether the located city is open. startLocate stores the two
 * callbacks and the verify flag in fields, then starts the Baidu, Google or AMap path that the
 * platform string selects. Each path turns its result into the same province, city, district,
 * address and name strings. It then runs the same three steps in order: locationCallback,
 * LocationUtils.updateCurrentLocation, then verifyLocationCity. verifyLocationCity updates the
 * stored site city through SiteCityUtils and reports it to siteCityCallback.
 */
package cn.calsaza.uikit.common.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.calsaza.function.util.LocationUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.error.NoThrowError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.post.location.service.LocationService;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.Poi;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Locale;

public class LocationHelper {
    private final String TAG = LocationHelper.class.getSimpleName();

    /**
     * Only ever assigned from getApplicationContext in the constructor, so the listeners and the
     * geocoder keep the application context and never a shorter-lived one such as an Activity.
     */
    private Context context;
    /**
     * Read only when verifyLocationCity runs, which is after a provider answers, so it holds the
     * value passed to the most recent startLocate.
     */
    private boolean isNeedVerifyLocationCity;
    /**
     * Replaced on each startLocate. The listeners read this field when a result arrives, so a
     * result from an earlier locate goes to the callback of the latest call. It may be null, and
     * every use checks for that.
     */
    private HNCallback<LocationInfo, HNError> locationCallback = null;
    /**
     * Reached only through verifyLocationCity, so it is never called when verification is off.
     */
    private HNCallback<SiteCity, HNError> siteCityCallback = null;


    public LocationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The fields are set before a provider starts because the provider listeners read them.
     * platform is compared against string literals, so a null or unrecognised value starts no
     * provider and neither callback fires.
     */
    public void startLocate(boolean isNeedVerifyLocationCity, String platform,
                            HNCallback<LocationInfo, HNError> locationCallback,
                            HNCallback<SiteCity, HNError> siteCityCallback) {
        this.locationCallback = locationCallback;
        this.siteCityCallback = siteCityCallback;

        this.isNeedVerifyLocationCity = isNeedVerifyLocationCity;
        if ("baidu".equals(platform)) {
            initBaidu();
        } else if ("google".equals(platform)) {
            initGoogle();
        } else if ("amap".equals(platform)){
            iniGaoDe();
        }
    }

    /**
     * AMap path: a single high-accuracy locate that includes an address lookup and uses an HTTP
     * timeout of 20000 ms.
     */
    private void iniGaoDe(){
        AMapLocationClient aMapLocationClient = new AMapLocationClient(context);
        aMapLocationClient.setLocationListener(aMapLocation -> {
            // A null result is reported as a failure with code -1.
            if (aMapLocation == null) {
                if (this.locationCallback != null) {
                    this.locationCallback.onFail(new NoThrowError(-1, "location is null"));
                }
                return;
            }
            // Error code 0 means success. Any other code goes to onFail with the provider's own
            // code and message.
            if (aMapLocation.getErrorCode() == 0) {
                try {
                    String latitude = String.valueOf(aMapLocation.getLatitude());
                    String longitude = String.valueOf(aMapLocation.getLongitude());
                    String address = aMapLocation.getAddress();
                    String name = aMapLocation.getAoiName();
                    String province = aMapLocation.getProvince();
                    String city = aMapLocation.getCity();
                    String street = aMapLocation.getDistrict(); // 区县

                    // The caller is told first, then the location is saved, then the city check
                    // runs. An exception in any step is printed and the later steps are skipped.
                    if (locationCallback != null) {
                        locationCallback.onSuccess(new LocationInfo(province, city, street, address, name, longitude, latitude));
                    }

                    LocationUtils.updateCurrentLocation(context, latitude, longitude, address, name, province, city, street);
                    verifyLocationCity(province, city, street);

                    Logger.i(TAG + ", gaode name:" + name + "  address=" + address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (this.locationCallback != null) {
                    this.locationCallback.onFail(new NoThrowError(aMapLocation.getErrorCode(), aMapLocation.getErrorInfo()));
                }
                Logger.e(TAG + ", gaode location Error  ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 使用高精
        option.setNeedAddress(true);//需要返回的地址信息
        option.setOnceLocation(true);	//单次定位
        option.setHttpTimeOut(20000);
        // The option is applied before startLocation so that the single-shot and address settings
        // are in force for this locate.
        aMapLocationClient.setLocationOption(option);
        aMapLocationClient.startLocation();

    }

    /**
     * Baidu path: uses LocationService with its default client option and registers the listener
     * before start.
     */
    private void initBaidu() {
        final LocationService locationService = new LocationService(context);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

        locationService.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location == null) {
                    if (LocationHelper.this.locationCallback != null) {
                        LocationHelper.this.locationCallback.onFail(new NoThrowError(-1, "location is null"));
                    }
                    return;
                }

                // Unlike the AMap path there is no error-code check, so any non-null BDLocation is
                // treated as a fix.
                String latitude = String.valueOf(location.getLatitude());
                String longitude = String.valueOf(location.getLongitude());
                String address = location.getAddrStr();
                List<Poi> pois = location.getPoiList();
                // name is the first POI's name, or an empty string when the POI list is null or
                // empty.
                String name = "";
                if (pois != null && !pois.isEmpty()) {
                    name = pois.get(0).getName();
                }
                String province = location.getProvince();
                String city = location.getCity();
                String street = location.getDistrict(); // 区县

                if (locationCallback != null) {
                    locationCallback.onSuccess(new LocationInfo(province, city, street, address, name, longitude, latitude));
                }
                Logger.i(TAG + ", latitude=" + latitude + "   longitude=" + longitude);

                LocationUtils.updateCurrentLocation(context, latitude, longitude, address, name, province, city, street);
                verifyLocationCity(province, city, street); //验证当前城市是否开通
            }
        });
        locationService.start();
    }

    /**
     * Kept in a field so that onConnected can pass the same connected client to FusedLocationApi.
     */
    GoogleApiClient mGoogleApiClient;

    private void initGoogle() {
        // Google path: builds a client for LocationServices and connects it. onConnected does the
        // work. A failed connection is only logged, so neither callback is called.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(@Nullable Bundle bundle) {
                        // Uses the last known fix when there is one. Otherwise it requests updates
                        // at balanced power accuracy and geocodes each location that is delivered.
                        Location mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mLocation == null) {
                            LocationRequest request = new LocationRequest();

                            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request,
                                    location -> getGoogleAddressAndSave(location.getLatitude(), location.getLongitude()));
                        } else {
                            getGoogleAddressAndSave(mLocation.getLatitude(), mLocation.getLongitude());
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int i) {

                    }
                })
                .addOnConnectionFailedListener(connectionResult -> Log.e("google", "google connect failed"))
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Called from the Google listeners with raw coordinates. It geocodes them into the same
     * strings that the other providers supply.
     */
    final void getGoogleAddressAndSave(double latitude, double longitude) {
        // The geocoder waits on the network, so it runs on the pool; what it finds is handed on on
        // the main thread, as the other locators do.
        ThreadPoolManager.getInstance().submit(() -> {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            try {
                // At most one address is requested. A null or empty result ends the task with no
                // callback.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    // The coordinates become strings here so the main-thread lambda captures fixed
                    // values in the same form the other providers pass.
                    String latitudeStr = String.valueOf(latitude);
                    String longitudeStr = String.valueOf(longitude);
                    String address = addresses.get(0).getAddressLine(0);
                    // The second address line is used as the name, and the first line as the full
                    // address.
                    String name = addresses.get(0).getAddressLine(1);
                    String province = addresses.get(0).getAdminArea();
                    String city = addresses.get(0).getLocality();
                    String street = addresses.get(0).getSubLocality(); // 区县

                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (locationCallback != null) {
                            locationCallback.onSuccess(new LocationInfo(province, city, street, address, name, longitudeStr, latitudeStr));
                        }
                        LocationUtils.updateCurrentLocation(context, latitudeStr, longitudeStr, address, name, province, city, street);
                        verifyLocationCity(province, city, street);
                    });
                }
            } catch (Exception e) {
                // Geocoder failures, such as an IOException when the network lookup fails, are
                // printed here and no callback fires.
                e.printStackTrace();
            }
        });
    }

    /**
     * 验证当前城市是否开通
     */
    private void verifyLocationCity(String province, String city, String street) {
        // With verification off, neither the server call nor siteCityCallback happens.
        if (!isNeedVerifyLocationCity) return;
        new HNClientFactory().verifyLocationCity(province, city, street, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onFail(HNError e) {
                // On failure the stored city is left untouched and the HNError is forwarded
                // unchanged.
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + e.code() + "  errMsg:" + e.msg());

                if (siteCityCallback != null) {
                    siteCityCallback.onFail(e);
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                // State 100 means the server found an open city. Its name, cityid and domain
                // strings are read from the info object.
                if (result.get("state").getAsInt() == 100) {
                    JsonObject object = result.getAsJsonObject("info");
                    String name = object.get("name").getAsString();
                    String cityid = object.get("cityid").getAsString();
                    String domain = object.get("domain").getAsString();

                    // The server's city is stored only when no city name is saved yet, so a city
                    // that is already stored is kept.
                    if (TextUtils.isEmpty(SiteCityUtils.getAppCityName(context))) {
                        Logger.i(TAG + ", verifyLocationCity cityName=" + name);
                        SiteCityUtils.updateAppCityName(context, name);
                        SiteCityUtils.updateAppCityId(context, cityid);
                        SiteCityUtils.updateAppCityDomain(context, domain);
                    }
                } else {
                    // Any state other than 100 clears all three stored values to empty strings.
                    Logger.i(TAG + ", verifyLocationCity cityName=null");
                    SiteCityUtils.updateAppCityName(context, "");
                    SiteCityUtils.updateAppCityId(context, "");
                    SiteCityUtils.updateAppCityDomain(context, "");
                }

                // The callback gets values read back from storage rather than the server's values.
                // For example, with city A stored and the server returning city B with state 100,
                // SiteCity carries A's id, domain and name.
                if (siteCityCallback != null) {
                    siteCityCallback.onSuccess(new SiteCity(SiteCityUtils.getAppCityId(context), SiteCityUtils.getAppCityDomain(context), SiteCityUtils.getAppCityName(context)));
                }

                Logger.i(TAG + ", verifyLocationCity currentCityId=" + SiteCityUtils.getAppCityId(context) + "  cityName=" + SiteCityUtils.getAppCityName(context));
            }
        });
    }
}
