/*
 * Lets the user choose a place near their current position, or a place found by keyword, and sends
 * it as a chat location message. Each onStart starts a one-shot AMap location request. On success
 * the map camera moves to the fix, its coordinates and city are stored, and searchNearBy fills the
 * main list with points of interest within 2000 m, selecting the first. Typing in the search box
 * runs searchPoi around the same centre and shows the hits in an overlay list. Tapping an item in
 * either list sets mSelectLocation. Send builds a static-map image URL for that place and passes
 * it, with the place's name and address, to KumanMsgKit.sendLocation.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AMapSendLocationActivity extends HNBaseActivity {

    private final String TAG = AMapSendLocationActivity.class.getSimpleName();
    private Context mContext;

    private RecyclerView mLocationRecycler;
    private RecyclerView mLocationSearchRecycler;
    private SendLocationAdapter mLocationAdapter;
    private SendLocationAdapter mLocationSearchAdapter;
    private TextureMapView mMapView;
    private AMap mAMap;
    private ImageView mCurrentLocIV;
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;
    /**
     * Last successful fix, used by the current-location button. It stays null until the first fix,
     * so the button does nothing before then.
     */
    private AMapLocation mLocLocation;
    private TextView mTitleTV;
    private TextView mCancelTV;
    private TextView mSendTV;
    private EditText mSearchET;
    /**
     * The place Send uses. It is set by the first nearby result or by a tap in either list; while
     * it is null, Send does nothing.
     */
    private Location mSelectLocation;
    private FrameLayout mSearchLocationLayout;

    /**
     * Centre and city for both searches. Until the first fix they hold 0, 0 and null, so a keyword
     * typed earlier searches around 0,0 with no city.
     */
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private String mCity;

    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * Both lists are reused: each search result clears and refills its list, then hands it to the
     * matching adapter.
     */
    private final List<Location> mLocationSearchList = new ArrayList<>();
    private final List<Location> mLocationList = new ArrayList<>();

    /**
     * Started without a result request: the outcome of this screen is the sent chat message, not a
     * return value.
     */
    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, AMapSendLocationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_location_amap);
        // The application context is used for the adapters, paints and divider sizes.
        mContext = AMapSendLocationActivity.this.getApplicationContext();
        initView(savedInstanceState);
        refreshText();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new location client is made on every start and torn down in onStop. Coming back from
        // the background therefore re-locates, reruns the nearby search and reselects its first
        // item.
        startAMapLocate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view needs the activity's lifecycle calls forwarded to it. The null checks cover
        // calls that arrive before initView has set mMapView.
        if (mMapView != null) mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) mMapView.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This frees the client made in onStart; the next onStart builds a fresh one.
        if (mAMapLocationClient != null) {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
    }

    private void initView(Bundle savedInstanceState) {

        LinearLayout mContainerLL = findViewById(R.id.layout_root);
        mContainerLL.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mCancelTV = findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(view -> AMapSendLocationActivity.this.finish());
        mTitleTV = findViewById(R.id.tv_title);
        mSendTV = findViewById(R.id.tv_send);
        mSendTV.setOnClickListener(view -> {
            if (mSelectLocation == null) return;
            // The key stays empty if the package lookup throws, and the URL is then built with an
            // empty key.
            String key = "";
            try {
                key = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.amap.api.v2.apikey");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Coordinates go longitude first: a place at latitude 10.5 and longitude 20.25 gives
            // "20.25,10.5" for both the centre and the marker. The image is 750*300 at zoom 16.
            String gaoDeMapUrl = "http://restapi.amap.com/v3/staticmap"
                    + "?location=" + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude()
                    + "&zoom=" + 16
                    + "&size=" + "750*300"
                    + "&markers=mid,,A:" + mSelectLocation.getLongitude() + "," + mSelectLocation.getLatitude()
                    + "&key=" + key;
            // Coordinates are sent as decimal strings. The screen closes right after the call,
            // without waiting for the send to finish.
            KumanMsgKit.sendLocation(String.valueOf(mSelectLocation.getLongitude()), String.valueOf(mSelectLocation.getLatitude()), gaoDeMapUrl, mSelectLocation.getLocationName(), mSelectLocation.getAddress());
            AMapSendLocationActivity.this.finish();
        });

        mSearchET = findViewById(R.id.et_search);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box only hides the overlay; earlier hits stay in it. Every
                // non-empty edit starts a new search, so typing "abc" issues three searches.
                if (TextUtils.isEmpty(s.toString())) {
                    mSearchLocationLayout.setVisibility(View.GONE);
                } else {
                    mSearchLocationLayout.setVisibility(View.VISIBLE);
                    searchPoi(s.toString());
                }
            }
        });

        mMapView = findViewById(R.id.mapView);
        // The map view must get onCreate with the saved state before getMap is called.
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mAMap.setMyLocationEnabled(true);
        mAMap.getUiSettings().setZoomControlsEnabled(false);
        //设置定位的类型为定位模式
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The my-location layer uses a custom point icon and the same colour for its ring stroke
        // and fill.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.img_loc_point));
        myLocationStyle.strokeColor(0x3B548AFF);
        myLocationStyle.radiusFillColor(0x3B548AFF);
        mAMap.setMyLocationStyle(myLocationStyle);

        mCurrentLocIV = findViewById(R.id.iv_current_loc);
        // Recentres on the last successful fix rather than requesting a new one.
        mCurrentLocIV.setOnClickListener(view -> locCurrentLocation(mLocLocation));

        mLocationRecycler = findViewById(R.id.recycler_location);
        mLocationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // A 0.5dp line divider, shared by the nearby list and the search list.
        Paint hPaint = new Paint();
        hPaint.setColor(ResourceUtils.getColor(mContext, R.color.color_eeeeee));
        hPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(hPaint).build();
        mLocationRecycler.addItemDecoration(horizontalDividerItemDecoration);

        mLocationAdapter = new SendLocationAdapter(mContext);
        mLocationRecycler.setAdapter(mLocationAdapter);
        // A tap only records the choice; it neither sends nor closes the overlay.
        mLocationAdapter.setOnClickItemListener(data -> AMapSendLocationActivity.this.mSelectLocation = data);


        mLocationSearchRecycler = findViewById(R.id.recycler_location_search);
        mLocationSearchRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLocationSearchRecycler.addItemDecoration(horizontalDividerItemDecoration);

        mLocationSearchAdapter = new SendLocationAdapter(mContext);
        mLocationSearchRecycler.setAdapter(mLocationSearchAdapter);
        // A search hit becomes the selection the same way a nearby item does.
        mLocationSearchAdapter.setOnClickItemListener(data -> AMapSendLocationActivity.this.mSelectLocation = data);

        mSearchLocationLayout = findViewById(R.id.layout_search_location);
    }

    public void refreshText() {
        String jsonStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp languageTextBean = gson.fromJson(jsonStr, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = languageTextBean == null ? null : languageTextBean.getSiteConfig();
        if (configResp == null) {
            return;
        }
        mTitleTV.setText(configResp.getTextSendLocation());
        mCancelTV.setText(configResp.getTextCancel());
        mSendTV.setText(configResp.getTextSend());
        mSearchET.setHint(configResp.getTextSearchLocation());
    }


    /**
     * Zoom 18.5 is a close street-level view; a null fix is ignored.
     */
    private void locCurrentLocation(AMapLocation aLocation) {
        if (aLocation == null) return;
        LatLng latLng = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.5f));
    }

    private void startAMapLocate() {
        mAMapLocationClient = new AMapLocationClient(this.getApplicationContext());
        // Callbacks that come with a null location are dropped.
        mAMapLocationListener = aLocation -> {
            if (aLocation == null) {
                return;
            }
            //错误码为0时定位成功
            if (aLocation.getErrorCode() == 0) {

                // The coordinates and city are stored before searchNearBy, because that search
                // reads them as its centre and city.
                locCurrentLocation(aLocation);
                mCurrentLatitude = aLocation.getLatitude();
                mCurrentLongitude = aLocation.getLongitude();
                mCity = aLocation.getCity();
                mLocLocation = aLocation;

                Logger.i(TAG + ", amap latitude=" + mCurrentLatitude + "  longitude=" + mCurrentLongitude + "  city=" + mCity);
                searchNearBy();
            } else {
                //定位失败:
                Logger.e(TAG + ", gaode location Error  ErrCode:"
                        + aLocation.getErrorCode() + ", errInfo:"
                        + aLocation.getErrorInfo());
            }
        };
        mAMapLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        // The HTTP timeout is 20000 ms (20 s). With one-shot mode, one successful start gives at
        // most one nearby search.
        mLocationOption.setHttpTimeOut(20000);
        //给定位客户端对象设置定位参数
        mAMapLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mAMapLocationClient.startLocation();
    }


    private void searchNearBy() {
        // An empty keyword and type with the current city, bounded at the end of this method to
        // 2000 m around the fix. It asks only for page 1 of size 20, so the list holds at most 20
        // places.
        query = new PoiSearch.Query("", "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A failed search with no result or list leaves the nearby list as it was; the
                // result code i is not checked.
                if (poiResult == null || poiResult.getPois() == null) return;
                mLocationList.clear();
                List<PoiItem> poiItems = poiResult.getPois();
                Location location;
                for (PoiItem item : poiItems) {
                    location = new Location();
                    location.setLocationName(item.getTitle());
                    location.setAddress(item.getSnippet());
                    LatLonPoint point = item.getLatLonPoint();
                    // A point of interest without coordinates gets 0, 0.
                    location.setLatitude(point == null ? 0 : point.getLatitude());
                    location.setLongitude(point == null ? 0 : point.getLongitude());
                    mLocationList.add(location);
                }

                // Selecting the first item lets Send work without a tap. An empty result keeps the
                // earlier selection.
                mLocationAdapter.refresh(mLocationList);
                if (!mLocationList.isEmpty()) {
                    mSelectLocation = mLocationList.get(0);
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        // A 2000 m circle centred on the last fix.
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLatitude, mCurrentLongitude), 2000, true));
        poiSearch.searchPOIAsyn();
    }

    private void searchPoi(String content) {
        // Keyword search in the same city and circle as the nearby search. Its results go through
        // refreshSearch and do not change the selection.
        query = new PoiSearch.Query(content, "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A null result or null list leaves the previous hits shown.
                if (poiResult == null || poiResult.getPois() == null) return;
                mLocationSearchList.clear();
                List<PoiItem> poiItems = poiResult.getPois();
                Location location;
                for (PoiItem item : poiItems) {
                    location = new Location();
                    location.setLocationName(item.getTitle());
                    location.setAddress(item.getSnippet());
                    LatLonPoint point = item.getLatLonPoint();
                    location.setLatitude(point == null ? 0 : point.getLatitude());
                    location.setLongitude(point == null ? 0 : point.getLongitude());
                    mLocationSearchList.add(location);
                }
                mLocationSearchAdapter.refreshSearch(mLocationSearchList);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mCurrentLatitude, mCurrentLongitude), 2000, true));
        poiSearch.searchPOIAsyn();
    }
}
