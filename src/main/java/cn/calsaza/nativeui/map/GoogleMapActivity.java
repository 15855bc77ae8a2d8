/*
 * Google Maps version of the location page. initMap restores the MapView from a nested bundle and
 * requests the map asynchronously. The marker and camera are set only in onMapReady, once the
 * GoogleMap exists. Every activity lifecycle step, including start, stop and low memory, is
 * forwarded to the MapView. Its state is saved under its own key.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;

import cn.calsaza.uikit.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Google 地图显示位置
 */
public class GoogleMapActivity extends BaseMapActivity implements OnMapReadyCallback {

    /** MapView 自己的状态存在 activity 状态里的键 */
    private static final String BUNDLE_GOOGLE_MAPVIEW = "bundle google mapview";

    private MapView mMapView;

    /**
     * @param latitude        纬度
     * @param longitude       经度
     * @param locationName    位置名称
     * @param locationAddress 位置地址
     */
    public static void open(Activity activity, String latitude, String longitude, String locationName,
                            String locationAddress) {
        open(activity, GoogleMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_google;
    }

    @Override
    protected void initMap(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapView);
        // Only the nested bundle saved by onSaveInstanceState is given to the MapView, not the
        // whole activity state; on a first launch it gets null.
        mMapView.onCreate(savedInstanceState == null ? null : savedInstanceState.getBundle(BUNDLE_GOOGLE_MAPVIEW));
        // Returns at once. onMapReady runs later, and by then initData has already set the
        // coordinates, name and address it reads.
        mMapView.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Coordinates that failed to parse arrive as 0, so the marker is placed at latitude or
        // longitude 0.
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        googleMap.addMarker(new MarkerOptions().position(latLng).title(mLocationName).snippet(mLocationAddress));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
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
    protected void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map writes into a fresh bundle that is then stored under BUNDLE_GOOGLE_MAPVIEW. This
        // keeps its keys apart from the activity's and matches what initMap reads back.
        Bundle mapViewBundle = new Bundle();
        mMapView.onSaveInstanceState(mapViewBundle);
        outState.putBundle(BUNDLE_GOOGLE_MAPVIEW, mapViewBundle);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
