/*
 * Lets the user pick a place for a post using Baidu services. A location service is started in
 * onStart, and EventOnLocateSuccess events arrive on EventBus; their handler stores the fix and
 * runs a reverse geocode whose POIs fill the nearby list. Typing in the search box requests
 * keyword suggestions limited to the current city, and clearing the box shows the nearby list
 * again. A tapped row is looked up in whichever list the flag says is shown and returned to the
 * caller. The geocoder and suggestion search live from onCreate to onDestroy, while the location
 * service is rebuilt on each onStart.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.service.LocationService;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 百度版本的位置选择
 */
public class BaiduLocationActivity extends HNBaseActivity {

    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * Opens the picker with request code 112, which the caller's onActivityResult must match. The
     * chosen Location comes back under EXTRA_LOCATION with RESULT_OK.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, BaiduLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    private final String TAG = BaiduLocationActivity.class.getSimpleName();

    private Context mContext;

    private EditText mSearchEditET;
    private TextView mChooseAddressTextTV;

    private SearchLocationAdapter mSearchNearByLocationAdapter;
    private ProgressBar mProgressNearBy;

    private final List<Location> mLocationSearchResultList = new ArrayList<>(); //附近地区搜索结果列表
    private final List<Location> mSuggestionLocationList = new ArrayList<>();   //输入搜索返回的列表
    /**
     * Set by showNearby and cleared by showSuggestion. The click handler and the failure branch of
     * the suggestion callback both read it to know which list is on screen.
     */
    private boolean mIsShowNearby = false;

    //定位对象
    private LocationService mLocationService;
    private LocationListener mLocationListener;
    /**
     * Written only by onLocateSuccess. Until the first event they are 0, 0 and null, and a keyword
     * search made then uses those values.
     */
    private double mLatitude;
    private double mLongitude;
    private String mCity;

    /**
     * Each search sets a new listener on these shared objects, so only the latest listener
     * receives results.
     */
    private GeoCoder mGeoCoderSearch;
    private SuggestionSearch mSuggestionSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册eventBus
        EventBus.getDefault().register(this);

        hideSoftKeyboard();
        setContentView(R.layout.activity_location);
        mContext = BaiduLocationActivity.this;

        //加入当前不显示位置
        Location location = new Location();
        // Placeholder row kept at index 0. Nearby results are cleared only after it, and
        // refreshText renames it by index, so it must exist before refreshText runs.
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        mLocationSearchResultList.add(location);

        // Created once here and destroyed in onDestroy, unlike the location service, which is
        // rebuilt on every start.
        mGeoCoderSearch = GeoCoder.newInstance();
        mSuggestionSearch = SuggestionSearch.newInstance();

        initView();

        // Runs after initView because it writes to views that initView looks up.
        refreshText();

    }

    /**
     * 根据语言包，更改界面上的静态文字内容
     */
    private void refreshText() {
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp object = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp siteConfigResp = object == null ? null : object.getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }

        // Null title or hint texts become empty strings, while the placeholder name is set exactly
        // as given.
        mChooseAddressTextTV.setText(siteConfigResp.getTextSelectAddress() == null ? "" : siteConfigResp.getTextSelectAddress());
        mSearchEditET.setHint(siteConfigResp.getTextSearchAround() == null ? "" : siteConfigResp.getTextSearchAround());
        mLocationSearchResultList.get(0).setLocationName(siteConfigResp.getTextNoLocation());
    }

    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the destroyed activity would stay
        // subscribed to the default bus.
        EventBus.getDefault().unregister(this);

        mSuggestionSearch.destroy();
        mGeoCoderSearch.destroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //启动baidu定位服务
        mLocationListener = new LocationListener();
        // A new service and listener are built on every onStart. onStop unregisters the listener
        // and stops the service, and the next onStart replaces both.
        mLocationService = new LocationService(this);
        mLocationService.registerListener(mLocationListener);
        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());
        mLocationService.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationService.unregisterListener(mLocationListener); //注销掉监听
        mLocationService.stop(); //停止定位服务
    }

    private void initView() {

        LinearLayout mRootLayout = findViewById(R.id.layout_root);
        mRootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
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
                // An empty box shows the stored nearby list again without a new request. Any other
                // text sends a suggestion request on each edit.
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
        // Position indexes the list chosen by mIsShowNearby. Example: a reverse geocode with 3
        // POIs gives 4 nearby rows, with the placeholder at 0, so row 3 returns the third POI.
        // Suggestion rows are returned without coordinates set by this class.
        mSearchNearByLocationAdapter.setOnLocationClickListener((view, position) -> {
            //选择位置后，返回结果
            Location location = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LOCATION, location);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        mProgressNearBy = findViewById(R.id.pb_locate);
        // Hidden by the first successful reverse-geocode result.
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索附近
     */
    private void searchNearBy() {
        // Replaces the shared geocoder's listener and then reverse-geocodes the stored fix. The
        // POI list in the result becomes the nearby rows.
        mGeoCoderSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                //获取反向地理编码结果
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    // A null result or an error is only logged; the previous rows and the progress
                    // bar stay as they were.
                    Log.e(TAG, "onGetReverseGeoCodeResult 查询无结果");
                    return;
                }

                List<PoiInfo> poiList = reverseGeoCodeResult.getPoiList();
                // A null POI list counts as empty, so only the placeholder remains and the
                // progress bar is still hidden.
                if (poiList == null) {
                    poiList = new ArrayList<>();
                }
                // Keep the placeholder at index 0 and drop entries from earlier searches.
                mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                for (PoiInfo poi : poiList) {
                    Location location = new Location();
                    location.setLocationName(poi.name);
                    location.setAddress(poi.address);
                    // Coordinates come from the stored fix.
                    location.setLatitude(mLatitude);
                    location.setLongitude(mLongitude);
                    // Appended after the placeholder. Earlier entries were removed above.
                    mLocationSearchResultList.add(location);
                }

                showNearby();
                mProgressNearBy.setVisibility(View.GONE);
            }
        });

        mGeoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(mLatitude, mLongitude)));
    }

    private void searchPoi(String keyword) {
        //搜索关键字
        mSuggestionSearch.setOnGetSuggestionResultListener(result -> {
            // Cleared before the error check. On failure the list is empty, and the adapter is
            // refreshed if it shows suggestions.
            mSuggestionLocationList.clear();
            //获取在线建议检索结果
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // The list is refreshed only when suggestions are on screen, so a failed request
                // does not replace a nearby list the user has returned to.
                Log.e(TAG, "onGetSuggestionResult，查询无结果");
                if (!mIsShowNearby) {
                    showSuggestion();
                }
                return;
            }
            List<SuggestionResult.SuggestionInfo> poiList = result.getAllSuggestions();
            for (SuggestionResult.SuggestionInfo info : poiList) {

                Log.e(TAG, "key=" + info.key + ", district= " + info.district + ", city=" + info.city);
                Location location = new Location();
                location.setLocationName(info.key);
                // The address is the city and the district joined with no separator; for example,
                // city "X" and district "Y" give "XY".
                location.setAddress(info.city + info.district);
                mSuggestionLocationList.add(location);
            }
            showSuggestion();
        });
        // Suggestions are limited to mCity because citylimit is true, and the stored fix is passed
        // as the location. The request is asynchronous, and its result reaches the listener set
        // above.
        SuggestionSearchOption option = new SuggestionSearchOption();
        option.keyword(keyword);
        option.city(mCity);
        option.citylimit(true);
        option.location(new LatLng(mLatitude, mLongitude));
        mSuggestionSearch.requestSuggestion(option);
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

    /**
     * Delivered on the main thread, so it can touch the views and search objects directly. Each
     * event starts another nearby search, which replaces the entries after the placeholder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess onLocateSuccess) {
        // The fix is stored before the search because searchNearBy and later keyword searches read
        // these fields.
        Log.e(TAG, "成功定位，location：" + onLocateSuccess.getLocation());
        mLatitude = onLocateSuccess.getLatitude();
        mLongitude = onLocateSuccess.getLongitude();
        mCity = onLocateSuccess.getCity();
        searchNearBy();
    }
}
