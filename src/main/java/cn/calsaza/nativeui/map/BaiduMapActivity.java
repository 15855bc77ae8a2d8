/*
 * Baidu Maps version of the location page. The static open passes this class to the shared
 * launcher. The base onCreate asks for this layout and then calls initMap. initMap puts a marker
 * at the parsed coordinates and animates the camera there at zoom 16. The TextureMapView is told
 * when the activity resumes, pauses and is destroyed.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.os.Bundle;

import cn.calsaza.uikit.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

/**
 * 百度地图显示位置
 */
public class BaiduMapActivity extends BaseMapActivity {

    /**
     * Assigned in initMap, which the base onCreate runs, so the later onResume, onPause and
     * onDestroy always find it set.
     */
    private TextureMapView mMapView;

    /**
     * @param latitude        纬度
     * @param longitude       经度
     * @param locationName    位置名称
     * @param locationAddress 位置地址
     */
    public static void open(Activity activity, String latitude, String longitude, String locationName,
                            String locationAddress) {
        open(activity, BaiduMapActivity.class, latitude, longitude, locationName, locationAddress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_baidu;
    }

    @Override
    protected void initMap(Bundle savedInstanceState) {
        mMapView = findViewById(R.id.mapView);
        mMapView.showZoomControls(false); //去掉自带的缩放控件
        BaiduMap baiduMap = mMapView.getMap();
        LatLng latLng = new LatLng(mLatitude, mLongitude);
        // The marker uses a local drawable and carries no title or address; the name and address
        // appear only in the text views the base class fills.
        baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point)));
        // 移动到该位置
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng).zoom(16f);
        // Animates from wherever the map starts to the point. If either coordinate failed to
        // parse, the base class supplied 0, so the camera heads to latitude or longitude 0.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
