/*
 * AMap version of the location page. initMap gives the TextureMapView its own onCreate, adds a
 * marker titled with the location name and address, and jumps the camera there at zoom 16. The map
 * view also receives resume, pause, state-saving and destroy, each after the activity's own super
 * call.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;

import cn.calsaza.uikit.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

/**
 * 高德地图显示位置
 */
public class GaoDeMapActivity extends BaseMapActivity {

    private TextureMapView mMapView;

    /**
     * @param latitude        纬度
     * @param longitude       经度
     * @param locationName    位置名称
     * @param locationAddress 位置地址
     */
    public static void open(Activity activity, String latitude, String longitude, String locationName,
                            String locationAddress) {
        open(activity, GaoDeMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_gaode;
    }

    @Override
    protected void initMap(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapView);
        // The AMap view must get onCreate before getMap is used. It receives the whole activity
        // bundle, and onSaveInstanceState below writes the map's state into that same bundle.
        mMapView.onCreate(savedInstanceState);
        AMap aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        // The title and snippet are the name and address from the intent; either may be null if
        // the caller passed none.
        aMap.addMarker(new MarkerOptions().position(latLng).title(mLocationName).snippet(mLocationAddress));
        // moveCamera jumps without animation, unlike the Baidu page, which animates.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the activity's own bundle, so on recreation onCreate gets it
        // back through savedInstanceState.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
