/*
 * Lets the user pick a place near their current position, or from a text search, and send it as a
 * chat location message. Each fix from the location service, started in onStart, updates the
 * stored coordinates and city, recenters the map and runs a reverse geocode whose nearby points
 * fill the main list, with the first row preselected. Typing runs a suggestion search within the
 * stored city that fills a second, overlay list. Tapping a row in either list sets
 * mSelectLocation, which the send button posts with a static map image URL before closing. onStop
 * stops location updates, and onDestroy releases the map and both searches.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import cn.calsaza.uikit.ui.post.location.Location;
import cn.calsaza.uikit.ui.post.location.LocationListener;
import cn.calsaza.uikit.ui.post.location.service.LocationService;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// 百度地图 发送位置 Activity
public class BaiduSendLocationActivity extends HNBaseActivity {

    private final String TAG = BaiduSendLocationActivity.class.getSimpleName();

    /**
     * Holds the application context, not the activity; initView uses it for the layout managers,
     * the adapters and the divider's color and width.
     */
    private Context mContext;
    // View
    private TextView mCancelTV;
    private TextView mTitleTV;
    private TextView mSendTV;
    private EditText mSearchET;
    private TextureMapView mMapView;
    private ImageView mCurrentLocIV;
    private RecyclerView mLocationRecycler;
    private SendLocationAdapter mLocationAdapter;
    private RecyclerView mLocationSearchRecycler;
    private SendLocationAdapter mLocationSearchAdapter;
    private FrameLayout mSearchLocationLayout;

    /**
     * Latitude and longitude of the latest fix; both stay 0 until the first fix arrives, and they
     * are the center for both the reverse geocode and the suggestion search.
     */
    private double mCurrentLatitude; // 当前位置纬度
    private double mCurrentLongitude; // 当前位置经度
    /**
     * Latest raw fix, kept so the current-location button can recenter the map; while it is null,
     * before the first fix, the button does nothing.
     */
    private BDLocation mLocLocation;
    /**
     * Row chosen to send; it is set by a tap in either list or by the first nearby point after
     * each reverse geocode, and send does nothing while it is null.
     */
    private Location mSelectLocation;

    private BaiduMap mBaiduMap;  // 地图
    /**
     * City of the latest fix, used to limit suggestion searches; null before the first fix.
     */
    private String mCity; // 当前位置所在城市

    // 自定义地址搜索列表
    private final List<Location> mLocationSearchList = new ArrayList<>();
    /**
     * Nearby points from the latest reverse geocode, shown in the main list; suggestion results
     * live in the separate search list, so clearing one list leaves the other untouched.
     */
    private final List<Location> mLocationList = new ArrayList<>();

    private GeoCoder mGeoCoderSearch; // 地址编码、反编码搜索，获取位置信息
    private SuggestionSearch mSuggestionSearch; // 建议搜索 自定义地址搜索

    /**
     * Starts this screen from the given activity; a null or already destroyed activity is ignored.
     */
    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, BaiduSendLocationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The geocoder and suggestion search are created here and destroyed in onDestroy, so they
        // exist for the screen's whole lifetime; initView must run before refreshText, which
        // writes to the views it looks up.
        setContentView(R.layout.activity_send_location_baidu);
        mContext = this.getApplicationContext();
        // 地址编码、反编码搜索，获取位置信息
        mGeoCoderSearch = GeoCoder.newInstance();
        // 建议搜索，自定义地址搜索
        mSuggestionSearch = SuggestionSearch.newInstance();

        initView();
        refreshText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start and creates a fresh listener and service each time; onStop
        // unregisters and stops the one created here, so the two calls stay paired.
        startBaiduLocate();
    }

    @Override
    protected void onResume() {
        // The map view's lifecycle calls are forwarded from the activity's, so map rendering
        // pauses and resumes with the screen.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 取消监听SDK广播
        mLocationService.unregisterListener(mLocationListener);
        mLocationService.stop();
    }

    @Override
    protected void onDestroy() {
        // Location display is turned off and the map destroyed before the searches are released;
        // mMapView is cleared afterwards, so any later use of it throws NullPointerException.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
        mSuggestionSearch.destroy();
        mGeoCoderSearch.destroy();
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the title row below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel); // 取消
        mCancelTV.setOnClickListener(v -> finish());
        mTitleTV = findViewById(R.id.tv_title); // 标题
        mSendTV = findViewById(R.id.tv_send); // 发送
        // With a selection, builds a static map image URL with a marker at the selected point
        // (longitude first, then latitude), sends the coordinates as strings with the name and
        // address, and closes; with no selection the tap does nothing.
        mSendTV.setOnClickListener(v -> {
            if (mSelectLocation == null) {
                return;
            }
            // 位置静态图片地址
            String picStr = "http://api.map.baidu.com/staticimage?width=300&height=100&zoom=16&markers="
                    + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude() + "&markerStyles=m,Y";
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()),
                    String.valueOf(mSelectLocation.getLatitude()),
                    picStr, mSelectLocation.getLocationName(), mSelectLocation.getAddress());
            finish();
        });
        mSearchET = findViewById(R.id.et_search); // 搜索
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the search overlay and sends no request; any other text shows
                // the overlay and reruns the suggestion search on every edit.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                    return;
                }
                mSearchLocationLayout.setVisibility(View.VISIBLE);
                searchPoi(s.toString());
            }
        });
        mMapView = findViewById(R.id.mapView);
        mMapView.showZoomControls(false); //去掉自带的缩放控件
        mBaiduMap = mMapView.getMap();
        // 可定位自己位置
        mBaiduMap.setMyLocationEnabled(true);
        // Normal mode with direction shown and a custom point icon; the same color value both
        // fills and outlines the accuracy circle.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true, BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point), 0x3B548AFF, 0x3B548AFF));
        mCurrentLocIV = findViewById(R.id.iv_current_loc); // 当前位置
        // Recentering reuses the last stored fix rather than requesting a new one.
        mCurrentLocIV.setOnClickListener(v -> {
            if (mLocLocation != null) {
                locCurrentLocation(mLocLocation);
            }
        });
        mLocationRecycler = findViewById(R.id.recycler_location); // 自动搜索位置
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // One divider decoration, 0.5 dp thick, is built here and added to both lists.
        Paint paint = new Paint();
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        // 添加分割线
        HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(paint).build();
        mLocationRecycler.addItemDecoration(decoration);
        mLocationAdapter = new SendLocationAdapter(mContext);
        mLocationRecycler.setAdapter(mLocationAdapter);
        // A tap only records the row; the send button reads it later.
        mLocationAdapter.setOnClickItemListener(location -> {
            mSelectLocation = location;
        });

        mLocationSearchRecycler = findViewById(R.id.recycler_location_search); // 自定义地址搜索
        mLocationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLocationSearchRecycler.addItemDecoration(decoration);
        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        mLocationSearchRecycler.setAdapter(mLocationSearchAdapter);
        mLocationSearchAdapter.setOnClickItemListener(location -> {
            mSelectLocation = location;
        });
        mSearchLocationLayout = findViewById(R.id.layout_search_location); // 搜索位置
    }

    public void refreshText() {
        // Reads the localized text JSON; if it parses to null or has no site config, the layout's
        // own text stays in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(this.getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mTitleTV.setText(textSiteConfigResp.getTextSendLocation());
        mCancelTV.setText(textSiteConfigResp.getTextCancel());
        mSendTV.setText(textSiteConfigResp.getTextSend());
        mSearchET.setHint(textSiteConfigResp.getTextSearchLocation());
    }

    private void locCurrentLocation(BDLocation bdLocation) {
        // Accuracy is fixed at 500 rather than taken from the fix; direction and position come
        // from the fix.
        MyLocationData myLocationData = new MyLocationData.Builder()
                        .accuracy(500)
                        .direction(bdLocation.getDirection())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
        mBaiduMap.setMyLocationData(myLocationData);

        // 移动到当前位置
        LatLng currentLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(currentLng).zoom(16f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private LocationListener mLocationListener;
    private LocationService mLocationService;
    // 开始百度地图定位
    private void startBaiduLocate() {
        // Each fix stores its position and city before searchLocation runs, because that method
        // reads mCurrentLatitude and mCurrentLongitude when it builds its request.
        mLocationListener = new LocationListener(bdLocation -> {
            mCurrentLatitude = bdLocation.getLatitude();
            mCurrentLongitude = bdLocation.getLongitude();
            mCity = bdLocation.getCity();
            mLocLocation = bdLocation;
            // 根据位置搜索该位置周围信息
            searchLocation();
            locCurrentLocation(bdLocation);
        });
        mLocationService = new LocationService(this.getApplicationContext());
        mLocationService.registerListener(mLocationListener);
        // Uses the service's default client options; start begins delivering fixes to the listener
        // registered above.
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        // 开始定位
        mLocationService.start();
    }

    /**
     * 根据位置搜索该位置周围信息
     */
    private void searchLocation() {
        // The result listener is set anew on every call; the forward geocode callback is empty
        // because only reverse geocoding is requested here.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null result or any error code only logs, leaving the previous list and
                // selection unchanged.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //详情检索失败
                    Log.e(TAG, "onGetReverseGeoCodeResult 查询无结果");
                    return;
                }

                // A null point list is treated as empty, which leaves the nearby list empty after
                // the clear below.
                List<PoiInfo> poiInfos = result.getPoiList() == null ? new ArrayList<>() : result.getPoiList();
                // mLocationList is cleared first, so each fix replaces the list. Null entries or
                // points become an empty name and address at coordinates
                // 0,0.
                mLocationList.clear();
                for (PoiInfo poiInfo : poiInfos) {
                    Location location = new Location();
                    location.setLocationName(poiInfo == null ? "" : poiInfo.name);
                    location.setAddress(poiInfo == null ? "" : poiInfo.address);
                    LatLng poiLatLng = poiInfo == null ? null : poiInfo.location;
                    double latitude = poiLatLng == null ? 0 : poiLatLng.latitude;
                    double longitude = poiLatLng == null ? 0 : poiLatLng.longitude;
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    mLocationList.add(location);
                }

                // 重新刷新地址列表
                mLocationAdapter.refresh(mLocationList);
                // 默认第一个item 选中
                if (!mLocationList.isEmpty()) {
                    mSelectLocation = mLocationList.get(0);
                }
            }
        });
        // Requests the reverse geocode at the stored fix; the result arrives in the listener set
        // above.
        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mCurrentLatitude, mCurrentLongitude)));
    }

    /**
     * 搜索位置
     */
    private void searchPoi(String keyWords) {

        // Clears the previous results first, so each response replaces rather than appends to the
        // search list.
        mSuggestionSearch.setOnGetSuggestionResultListener(result -> {

            // 重新刷新地址列表
            mLocationSearchList.clear();

            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到相关结果
                Log.e(TAG, "onGetSuggestionResult，查询无结果");
                return;
            }

            List<SuggestionResult.SuggestionInfo> suggestionInfos = result.getAllSuggestions();
            for (SuggestionResult.SuggestionInfo suggestionInfo : suggestionInfos) {
                Location location = new Location();
                location.setLocationName(suggestionInfo.key);
                // Address is the city followed directly by the district with no separator; a
                // suggestion with no point gets coordinates 0,0.
                location.setAddress(suggestionInfo.city + suggestionInfo.district);
                LatLng suggestionLatLng = suggestionInfo.pt;
                double latitude = suggestionLatLng == null ? 0 : suggestionLatLng.latitude;
                double longitude = suggestionLatLng == null ? 0 : suggestionLatLng.longitude;
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                mLocationSearchList.add(location);
            }
            mLocationSearchAdapter.refreshSearch(mLocationSearchList);
        });

        // citylimit(true) restricts results to mCity, with the stored fix as the location hint;
        // before any fix these are null and 0,0.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(keyWords)
                .city(mCity)
                .citylimit(true)
                .location(new LatLng(mCurrentLatitude, mCurrentLongitude)));
    }


}
