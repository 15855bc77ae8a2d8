/*
 * Lets the user pick a place for a post using AMap. The activity takes one location fix, searches
 * for points of interest near it, and returns the chosen entry to the caller. onStart starts a
 * one-shot fix whose callback stores latitude, longitude and city and then runs the nearby search.
 * onStop destroys the client, so each return to the screen locates again. Typing a keyword
 * switches the shared adapter to a keyword list, and clearing the box switches it back; the two
 * lists and the flag saying which one is shown decide which Location a tapped row maps to.
 */
package cn.calsaza.uikit.ui.post.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德版本的位置选择
 */
public class AmapLocationActivity extends HNBaseActivity {

    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * Starts the picker with request code 112, which the caller's onActivityResult must match. On
     * a pick, the Location comes back under EXTRA_LOCATION with RESULT_OK.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, AmapLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    private final String TAG = AmapLocationActivity.class.getSimpleName();

    private Context mContext;

    private EditText mSearchEditET;
    private TextView mChooseAddressTextTV;

    private SearchLocationAdapter mSearchNearByLocationAdapter;
    private ProgressBar mProgressNearBy;

    private final List<Location> mLocationSearchResultList = new ArrayList<>(); //附近地区搜索结果列表
    private final List<Location> mSuggestionLocationList = new ArrayList<>();
    /**
     * Set by showNearby and cleared by showSuggestion. The click handler reads it to pick the list
     * to index, so it must always name the list the adapter last received.
     */
    private boolean mIsShowNearby = false;

    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;

    /**
     * Written only by a successful fix. Until then they are 0, 0 and null, and a keyword search
     * typed before the first fix uses those values.
     */
    private double mLatitude;
    private double mLongitude;
    private String mCity;

    //POI
    private PoiSearch.Query query;
    /**
     * Replaced by every nearby or keyword search, so only the newest search object is held here.
     */
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSoftKeyboard();
        setContentView(R.layout.activity_location);
        mContext = AmapLocationActivity.this;

        //加入当前不显示位置
        Location location = new Location();
        // Placeholder row that must stay at index 0. Nearby searches clear only the entries after
        // it, and refreshText renames it by index, so it is added before refreshText runs.
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        mLocationSearchResultList.add(location);
        initView();

        // Runs after initView because it writes to the title view and the search hint that
        // initView looks up.
        refreshText();
    }

    /**
     * 根据语言包，更改界面上的静态文字内容
     */
    private void refreshText() {
        // If the language-pack JSON parses to nothing or has no site config, the texts from the
        // layout and string resources stay in place.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp object = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = object == null ? null : object.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        mChooseAddressTextTV.setText(siteConfigResp.getTextSelectAddress());
        mSearchEditET.setHint(siteConfigResp.getTextSearchAround());
        mLocationSearchResultList.get(0).setLocationName(siteConfigResp.getTextNoLocation());
    }

    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * 获取高德定位
     */
    private void startAMapLocate() {
        // A new client and listener are built on every onStart, because onStop destroys the
        // previous client.
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());

        mAMapLocationListener = amapLocation -> {
            if (amapLocation == null) {
                return;
            }

            // Error code 0 means success. Any other code is only logged, which leaves the progress
            // bar showing and starts no nearby search.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功, 高德定位
                mLatitude = amapLocation.getLatitude();
                mLongitude = amapLocation.getLongitude();
                mCity = amapLocation.getCity();
                Logger.i(TAG + ", amap latitude=" + mLatitude + "  longitude=" + mLongitude + "  city=" + mCity);
                searchNearBy();
            } else {
                Logger.e(TAG + ", gaode location Error  ErrCode:" + amapLocation.getErrorCode() +
                        ", errInfo:" + amapLocation.getErrorInfo());
            }
        };

        // 注册监听函数
        mAMapLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        mLocationOption.setOnceLocation(true);//设置是否只定位一次
        mLocationOption.setHttpTimeOut(20000);//单位是毫秒
        mAMapLocationClient.setLocationOption(mLocationOption);
        // The request is asynchronous; the fix arrives later through the listener registered
        // above.
        mAMapLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        startAMapLocate();
    }

    /**
     * Detaches the listener, then stops and destroys the client. The null check covers the case
     * where no client was built.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mAMapLocationClient != null) {
            //停止定位，同时注销定位的回调。
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        mChooseAddressTextTV = findViewById(R.id.tv_text_choose_address);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            KeyboardHelper.closeSoftKeyboard(mSearchEditET);
            finish();
        });

        mSearchEditET = findViewById(R.id.et_search_edit);
        mSearchEditET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the stored nearby list again without a new search. Any other
                // text starts a keyword search on each edit.
                if (TextUtils.isEmpty(s.toString())) {
                    showNearby();
                } else {
                    searchPoi(s.toString());
                }
            }
        });

        RecyclerView cityRecycler = findViewById(R.id.recycler_city_search_result);
        cityRecycler.addItemDecoration(new RecyclerViewDivider(
                mContext, LinearLayoutManager.HORIZONTAL, DensityUtil.dip2px(mContext, 1.0f),
                mContext.getResources().getColor(R.color.recycler_decoration_line)));
        cityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mSearchNearByLocationAdapter = new SearchLocationAdapter(mContext);
        cityRecycler.setAdapter(mSearchNearByLocationAdapter);
        // Position indexes whichever list the adapter last received, as chosen by mIsShowNearby.
        // Example: after a nearby search returns 3 POIs the list holds 4 rows, with the
        // placeholder at 0 and the POIs at 1 to 3, so tapping row 2 returns the second POI and
        // tapping row 0 returns the placeholder with coordinates 0, 0.
        mSearchNearByLocationAdapter.setOnLocationClickListener((view, position) -> {
            //选择位置后，返回结果
            Location location = mIsShowNearby ?
                    mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LOCATION, location);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        mProgressNearBy = findViewById(R.id.pb_locate);
        // Stays visible until a nearby search result arrives and hides it.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索附近
     */
    private void searchNearBy() {
        // An empty keyword, combined with a bound around the last fix, asks for any POIs nearby in
        // mCity: the first page, at 20 per page.
        query = new PoiSearch.Query("", "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // A null result or POI list leaves the previous rows and the progress bar as they
                // were. The clear below is a no-op when only the placeholder is present, since
                // subList(1, 1) is empty.
                if (poiResult == null || poiResult.getPois() == null) {
                    return;
                }
                // Drop entries from an earlier search, keeping the placeholder at index 0.
                mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                List<PoiItem> poiList = poiResult.getPois();
                for (PoiItem poi : poiList) {
                    Location location = new Location();
                    String title = poi.getTitle();
                    location.setLocationName(title);
                    String snippet = poi.getSnippet();
                    location.setAddress(snippet);
                    // Coordinates come from the stored fix in mLatitude and mLongitude.
                    location.setLatitude(mLatitude);
                    location.setLongitude(mLongitude);
                    // Results are appended after the placeholder.
                    mLocationSearchResultList.add(location);
                }

                // Hands the rebuilt list to the adapter and marks it as shown in one step.
                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        // The bound is a 2000 metre circle around the last fix, with results sorted by distance.
        // searchPOIAsyn returns at once, and the listener runs when the result arrives.
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Uses the same query shape as searchNearBy but with the typed keyword. The suggestion list is
     * cleared before it is refilled, so rows from different keywords never mix.
     */
    private void searchPoi(String keyword) {
        query = new PoiSearch.Query(keyword, "", mCity);
        query.setPageSize(20);
        query.setPageNum(1);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (poiResult == null || poiResult.getPois() == null) {
                    return;
                }
                mSuggestionLocationList.clear();
                List<PoiItem> poiList = poiResult.getPois();
                for (PoiItem poi : poiList) {
                    Location location = new Location();
                    String title = poi.getTitle();
                    location.setLocationName(title);
                    String snippet = poi.getSnippet();
                    location.setAddress(snippet);
                    // As in the nearby search, entries take the coordinates of the stored fix.
                    location.setLatitude(mLatitude);
                    location.setLongitude(mLongitude);
                    mSuggestionLocationList.add(location);
                }

                showSuggestion();
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
            }
        });
        PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(new LatLonPoint(mLatitude, mLongitude), 2000, true);
        poiSearch.setBound(searchBound);
        poiSearch.searchPOIAsyn();
    }

    /**
     * Both show methods change the adapter's list and the flag together, which keeps click
     * positions matching the visible rows.
     */
    private void showNearby() {
        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    private void showSuggestion() {
        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }
}
