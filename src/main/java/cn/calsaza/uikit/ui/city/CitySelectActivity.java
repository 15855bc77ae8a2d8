/*
 * Lets the user pick a city. The full city list comes from the server and is grouped by letter,
 * with a side letter bar and a search box that filters it. The device is located with Baidu,
 * Google or AMap, chosen by app config. The located province, city and district go to the server,
 * which either returns a pickable city or a message to show. Picking a city writes it to cookies
 * (and, outside the post flow, to the app's current city), posts an EventOnSelectCity and
 * finishes. Location starts from onStart through the permissions dispatcher and stops in onStop.
 */
package cn.calsaza.uikit.ui.city;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.helper.PermissionHelper;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.CookieRealmHelper;
import cn.calsaza.function.util.CookieUtils;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.concurrency.ThreadPoolManager;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnLocateSuccess;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.LocationListener;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;
import cn.calsaza.uikit.ui.post.location.service.LocationService;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CitySelectActivity extends HNBaseActivity
{
    private static final String EXTRA_IS_FROM_POST = "cn.calsaza.nativeui.city.isFromPost";
    /**
     * Shared by all callers because it is static. open() sets it and onDestroy clears it, so while
     * one instance is alive further open() calls do nothing.
     */
    private static boolean mIsOpenCitySelect = false;

    private static final int MSG_HIDE_ALPHA_TOAST = 101;
    /**
     * Static so the static runnable can reach it. Each onCreate replaces it with a handler on the
     * main looper bound to the new activity; the runnable only sends MSG_HIDE_ALPHA_TOAST, and the
     * view work happens in handleMessage.
     */
    private static CitySelectHandler mHandler;
    /**
     * Posted 2000 ms after each letter-bar touch. The touch listener first clears all pending
     * callbacks and messages, so only the last touch's timer fires.
     */
    private static final Runnable mHideAlphaToastRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mHandler.sendEmptyMessage(MSG_HIDE_ALPHA_TOAST);
        }
    };

    /**
     * Filled from string resources in onCreate, then possibly replaced by refreshText from the
     * site config. mHotModel is the label passed to CityUtils for the hot group when the list is
     * built.
     */
    private String mInLocateModel, mHotModel, mPermissionHintModel;

    private final String TAG = CitySelectActivity.class.getSimpleName();

    /**
     * Filled only by the getAllSiteCity success callback. Searches filter this list, so a query
     * typed before it loads, or after the load fails, finds nothing.
     */
    private final List<SiteCityResp> mSiteCityList = new ArrayList<>();
    /**
     * Reused buffer that each non-empty query clears and refills, so it holds only the latest
     * query's matches.
     */
    private final List<SiteCityResp> mCitySearchResultList = new ArrayList<>();
    private final List<String> mAlphabet = new ArrayList<>();

    private HNClientFactory clientFactory = new HNClientFactory();

    // 百度定位
    private LocationService mLocationService;
    private LocationListener mLocationListener;

    // 谷歌定位
    private GoogleApiClient.ConnectionCallbacks mGoogleConnectionCallbacks;
    private GoogleApiClient mGoogleApiClient;

    // 高德
    private AMapLocationClient mAMapLocationClient;
    private AMapLocationListener mAMapLocationListener;


    private LinearLayout mCityLayout, mCitySearchResultLayout;

    private TextView mAlphaToastTV, mCurrentCityTV, mSelectCityTextTV, mCurrentLocCityTextTV, mReLocateTV;

    private EditText mCitySearchET;

    private CityAlphaBar mCityAlphaBar;

    private RecyclerView mCityRecycler;
    private CityAdapter mCityAdapter;
    private CitySearchResultAdapter mCitySearchResultAdapter;


    /**
     * Set by updateLocationCity: a parsed city on state 100, null on any other state.
     * mCurrentCityTV is enabled only after a successful parse, so its click never passes the
     * initial empty object or null.
     */
    private SiteCityResp mLocationCity = new SiteCityResp();

    /**
     * When true, closeCitySelect only syncs the cookie by city and skips updating the app city and
     * cookie realm. The flag is also carried in EventOnSelectCity.
     */
    private boolean mIsFromPost = false;


    /**
     * 请求定位权限
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void requestLocationPermission()
    {
        // A null config falls back to baidu. A map type matching none of the three branches starts
        // no locator, so the current city keeps the locating text.
        AppConfigModel appConfig = AccountUtils.getAppConfigs(getApplicationContext());
        String currentMapType = (appConfig == null) ? "baidu" : appConfig.getCurrentMapType();

        if ("baidu".equals(currentMapType))
        {
            startBaiduLocate();
        }
        else if ("google".equals(currentMapType))
        {
            startGoogleLocate();
        }
        else if ("amap".equals(currentMapType))
        {
            startAMapLocate();
        }
    }

    /**
     * 用户拒绝定位权限
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationDenied()
    {
        // This handler and the never-ask-again handler show the same dialog with the location hint
        // text.
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    /**
     * 用户点击了不再提示
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    void showLocationNeverAskAgain()
    {
        PermissionHelper.showPermissionDialog(this, mPermissionHintModel);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        // The dispatcher acts only on its own request code and ignores any other.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // NOTE: delegate the permission handling to generated method
        CitySelectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A null activity is ignored. The picked city is not returned through the activity result;
     * closeCitySelect delivers it by posting EventOnSelectCity.
     */
    public static void open(Activity activity, boolean isFromPost)
    {
        if (activity == null)
        {
            return;
        }

        if (!mIsOpenCitySelect)
        {
            Intent intent = new Intent(activity, CitySelectActivity.class);
            intent.putExtra(EXTRA_IS_FROM_POST, isFromPost);
            activity.startActivityForResult(intent, 113);

            mIsOpenCitySelect = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 注册 eventBus
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_city_select);

        // Created before initView, whose letter-bar listener uses it right away.
        mHandler = new CitySelectHandler(Looper.getMainLooper(), this);

        mInLocateModel = getString(R.string.in_locate);
        mHotModel = getString(R.string.hot);
        mPermissionHintModel = getString(R.string.permission_hint_location);

        Intent intent = getIntent();
        if (intent != null)
        {
            mIsFromPost = intent.getBooleanExtra(EXTRA_IS_FROM_POST, false);
        }

        // 默认隐藏软键盘
        Window window = getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // initView has to run first because refreshText and the data callbacks write to the views
        // it looks up.
        initView();

        // Runs before initData so the hot label it may set is already in mHotModel when the city
        // list is grouped.
        refreshText();

        initData();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // NOTE: delegate the permission handling to generated method
        CitySelectActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
    }

    /**
     * Each call builds a new service and listener and replaces the old ones. No result is read
     * here: onLocateSuccess stops this service and unregisters the listener when an
     * EventOnLocateSuccess arrives.
     */
    private void startBaiduLocate()
    {
        // 注册定位监听
        mLocationListener = new LocationListener();

        mLocationService = new LocationService(this);
        mLocationService.registerListener(mLocationListener);

        mLocationService.setLocationOption(mLocationService.getDefaultLocationClientOption());

        // 开始定位
        mLocationService.start();
    }

    private void startGoogleLocate()
    {
        // google 定位
        mGoogleConnectionCallbacks = new GoogleApiClient.ConnectionCallbacks()
        {
            @Override
            public void onConnected(@Nullable Bundle bundle)
            {
                // A cached last fix is geocoded at once. Without one, balanced-power updates are
                // requested with an inline listener. Every update it delivers runs
                // getGoogleAddressAndSave again, and each of those leads to another server
                // verification.
                Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                // 最近定位为空，就先定位一次
                if (location == null)
                {
                    LocationRequest locationRequest = new LocationRequest();
                    // 平衡功耗与精度
                    locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, new com.google.android.gms.location.LocationListener()
                    {
                        // 回调
                        @Override
                        public void onLocationChanged(Location location)
                        {
                            getGoogleAddressAndSave(location.getLatitude(), location.getLongitude());
                        }
                    });
                }
                // 最近定位存在，直接获取并存储
                else
                {
                    getGoogleAddressAndSave(location.getLatitude(), location.getLongitude());
                }
            }

            @Override
            public void onConnectionSuspended(int i)
            {
                // 连接被挂起
            }
        };

        // connect() returns at once; onConnected runs later when the connection is ready. A failed
        // connection is only logged, so the current city stays on the locating text.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(mGoogleConnectionCallbacks)
                .addOnConnectionFailedListener(connectionResult -> Log.e("google", "google connect failed"))
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * AMap returns province, city and district in its own result because setNeedAddress is true,
     * so this path needs no Geocoder step, unlike the Google path.
     */
    private void startAMapLocate()
    {
        mAMapLocationClient = new AMapLocationClient(getApplicationContext());
        mAMapLocationListener = location ->
        {
            if (location == null)
            {
                return;
            }

            // Any non-zero error code is only logged, and the current city view stays disabled
            // with its locating text.
            if (location.getErrorCode() == 0)
            {
                // 定位成功
                String province = location.getProvince();

                // 定位城市
                String city = location.getCity();

                // 获取县区
                String district = location.getDistrict();

                Logger.i(TAG + ", amap province=" + province + "  city=" + city + "  district=" + district);

                updateLocationCity(province, city, district);
            }
            else
            {
                Logger.e(TAG + ", gaode location Error  ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        };

        mAMapLocationClient.setLocationListener(mAMapLocationListener);

        AMapLocationClientOption option = new AMapLocationClientOption();

        // 高精度定位
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 该方法默认为false，true 是指定需要获取地址字符串，默认为false
        option.setNeedAddress(true);
        // 只定位一次
        option.setOnceLocation(true);

        // 设置超时时间
        option.setHttpTimeOut(20000);

        mAMapLocationClient.setLocationOption(option);
        mAMapLocationClient.startLocation();
    }

    /**
     * Runs the geocoder on the pool, with at most one result, and shows the city on the main
     * thread. An empty result list throws on get(0), and the catch only prints that, so the
     * current city keeps showing the locating text.
     */
    private void getGoogleAddressAndSave(double latitude, double longitude)
    {
        ThreadPoolManager.getInstance().submit(() ->
        {
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            try
            {
                Address address = geocoder.getFromLocation(latitude, longitude, 1).get(0);
                // Runs on the main thread and passes the address's admin area, locality and
                // sub-locality to updateLocationCity as province, city and district.
                runOnUiThread(() -> updateLocationCity(address.getAdminArea(), address.getLocality(), address.getSubLocality()));
            }
            catch (Exception e)
            {
                //错误日志
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onStop()
    {
        // Each provider is cleaned up only if it was started. The AMap client is also destroyed,
        // and the Google callbacks are unregistered before disconnecting, so no onConnected
        // arrives after the stop; the next onStart builds fresh clients.
        super.onStop();
        // 移除监听并停止定位
        // 结束百度地图定位
        if (mLocationService != null)
        {
            mLocationService.unregisterListener(mLocationListener);
            mLocationService.stop();
        }

        // 结束高德定位
        if (mAMapLocationClient != null)
        {
            mAMapLocationClient.unRegisterLocationListener(mAMapLocationListener);
            mAMapLocationClient.stopLocation();
            mAMapLocationClient.onDestroy();
        }

        // 结束谷歌定位
        if (mGoogleApiClient != null)
        {
            mGoogleApiClient.unregisterConnectionCallbacks(mGoogleConnectionCallbacks);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // 取消注册 eventBus
        EventBus.getDefault().unregister(this);
        // Drops the pending hide-toast runnable from the static handler. Resetting the flag lets
        // open() start this screen again.
        mHandler.removeCallbacksAndMessages(null);

        mIsOpenCitySelect = false;
    }

    private void initView()
    {
        // 尝试设置沉浸式
        LinearLayout layoutRoot = findViewById(R.id.layout_root);
        // Pads the root by the status-bar height so content starts below the status bar.
        layoutRoot.setPadding(0, super.getStatusBarHeight(), 0, 0);

        findViewById(R.id.iv_back).setOnClickListener(v ->
                {
                    finish();
                    KeyboardHelper.closeSoftKeyboard(mCitySearchET);
                }
        );

        mSelectCityTextTV = findViewById(R.id.tv_text_select_city);
        mCurrentLocCityTextTV = findViewById(R.id.tv_text_current_loc_city);
        mCitySearchET = findViewById(R.id.et_city_search);

        // Every edit runs the search again. Deleting all the text brings back the grouped list
        // through hideCitySearchResult.
        mCitySearchET.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                String searchTxt = s.toString();
                searchCityAndShow(searchTxt);
            }
        });

        findViewById(R.id.iv_city_search).setOnClickListener(v -> searchCityAndShow(mCitySearchET.getText().toString()));

        mCurrentCityTV = findViewById(R.id.tv_current_city);
        // Stays disabled until updateLocationCity gets a state of 100, so the click cannot pass an
        // unverified city.
        mCurrentCityTV.setEnabled(false);
        mCurrentCityTV.setOnClickListener(v -> closeCitySelect(mLocationCity));

        mReLocateTV = findViewById(R.id.tv_relocate);
        // Shows the locating text, disables the current city, and re-runs the permission check.
        // With the permissions held, this starts a new client for the configured map type.
        mReLocateTV.setOnClickListener(v ->
        {
            mCurrentCityTV.setText(mInLocateModel);
            mCurrentCityTV.setEnabled(false);
            CitySelectActivityPermissionsDispatcher.requestLocationPermissionWithPermissionCheck(this);
        });

        // 城市列表
        mCityLayout = findViewById(R.id.layout_city);
        mCityLayout.setVisibility(View.VISIBLE);

        // 城市搜索结果列表
        mCitySearchResultLayout = findViewById(R.id.layout_city_search_result);
        mCitySearchResultLayout.setVisibility(View.GONE);

        // 拖动字母按，悬浮提示
        mAlphaToastTV = findViewById(R.id.tv_alpha_toast);
        mAlphaToastTV.setVisibility(View.GONE);

        // 右侧字母拖动组件
        mCityAlphaBar = findViewById(R.id.city_alpha_bar);
        // position indexes the adapter list. For example, touches at 0 ms and 1500 ms leave one
        // pending hide, which fires at 3500 ms.
        mCityAlphaBar.setCityAlphaBarTouchListener((position, letter) ->
        {
            mHandler.removeCallbacksAndMessages(null);

            mAlphaToastTV.setVisibility(View.VISIBLE);
            mAlphaToastTV.setText(letter);

            LinearLayoutManager layoutManager = (LinearLayoutManager) mCityRecycler.getLayoutManager();
            // An offset of 0 puts the item at the top edge of the list. canScrollVertically(1)
            // then checks whether more content lies below that point.
            layoutManager.scrollToPositionWithOffset(position, 0);
            if (mCityRecycler.canScrollVertically(1))
            {
                Logger.i(TAG + ", cityRecycler 未滑动到底部");
                layoutManager.setStackFromEnd(true);
            }
            else
            {
                Logger.i(TAG + ", cityRecycler 已经到底部");
            }

            mHandler.postDelayed(mHideAlphaToastRunnable, 2000);
        });

        mCityRecycler = findViewById(R.id.recycler_city);
        mCityRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Stays empty until initData's callback passes in the grouped list.
        mCityAdapter = new CityAdapter(getApplicationContext());

        mCityAdapter.setOnClickCityListener((view, position, city) -> closeCitySelect(city));

        mCityRecycler.setAdapter(mCityAdapter);

        RecyclerView recyclerSearchResult = findViewById(R.id.recycler_city_search_result);
        recyclerSearchResult.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        mCitySearchResultAdapter = new CitySearchResultAdapter(getApplicationContext());
        mCitySearchResultAdapter.setOnClickCityListener((view, position, city) -> closeCitySelect(city));

        // A 1 dp divider, converted to pixels by DensityUtil, in the colour f8f8f8.
        recyclerSearchResult.addItemDecoration(new RecyclerViewDivider(
                getApplicationContext(), 0, DensityUtil.dip2px(getApplicationContext(), 1), Color.parseColor("#f8f8f8"))
        );

        recyclerSearchResult.setAdapter(mCitySearchResultAdapter);
    }

    public void refreshText()
    {
        // Gson returns null for a null JSON string. A missing site config therefore returns early
        // and leaves the resource texts from onCreate in place.
        String multiJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiResp = new Gson().fromJson(multiJson, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = (multiResp == null) ? null : multiResp.getSiteConfig();
        if (configResp == null)
        {
            return;
        }

        mSelectCityTextTV.setText(configResp.getTextSelectCity());
        mCitySearchET.setHint(configResp.getTextTypeSearchCity());
        mCurrentLocCityTextTV.setText(configResp.getTextCurrentLocCity());
        mReLocateTV.setText(configResp.getTextLocRetry());
        // Null texts become empty strings. mCurrentCityTV is reset to the locating text here, so
        // calling this public method after a city was verified replaces the shown city name.
        mInLocateModel = (configResp.getTextInLocate() == null) ? "" : configResp.getTextInLocate();
        mCurrentCityTV.setText(mInLocateModel);
        mHotModel = (configResp.getTextHot() == null) ? "" : configResp.getTextHot();
        mPermissionHintModel = configResp.getTextLocationPermission();
    }

    private void initData()
    {
        // Asynchronous. On failure the error is only logged, and the list, letter bar and search
        // all stay empty.
        clientFactory.getAllSiteCity(new HNCallback<List<SiteCityResp>, HNError>()
        {
            @Override
            public void onSuccess(List<SiteCityResp> data)
            {
                mSiteCityList.clear();
                mSiteCityList.addAll(data);

                mAlphabet.clear();
                // The letter bar and the adapter groups are built from the same list and the same
                // hot label.
                mAlphabet.addAll(CityUtils.getUpperAlphabet(mSiteCityList, mHotModel));

                mCityAlphaBar.updateBar(mAlphabet);

                mCityAdapter.refresh(CityUtils.groupCityByAlpha(mSiteCityList, mHotModel));
            }

            @Override
            public void onFail(HNError error)
            {
                Logger.i(TAG + ", get all siteCity failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    private void showCitySearchResult()
    {
        mCityLayout.setVisibility(View.GONE);
        mCitySearchResultLayout.setVisibility(View.VISIBLE);
    }

    private void hideCitySearchResult()
    {
        mCitySearchResultLayout.setVisibility(View.GONE);
        mCityLayout.setVisibility(View.VISIBLE);
    }

    private void searchCityAndShow(String query)
    {
        // Empty or null shows the grouped list again. The old matches stay in the search adapter,
        // only hidden.
        if (TextUtils.isEmpty(query))
        {
            hideCitySearchResult();
        }
        else
        {
            mCitySearchResultList.clear();
            // Replaces the previous results rather than appending to them.
            mCitySearchResultList.addAll(CityUtils.getCitySearchList(mSiteCityList, query));

            mCitySearchResultAdapter.refresh(mCitySearchResultList);

            showCitySearchResult();
        }
    }

    // 切换城市并关闭页面
    private void closeCitySelect(SiteCityResp site)
    {
        // Serialized once and reused by every store below. CookieUtils.syncCookieByCity runs in
        // both modes; the app city, cookie realm and full cookie sync run only outside the post
        // flow.
        String jSiteCity = new Gson().toJson(site);
        CookieUtils.syncCookieByCity(getApplicationContext(), jSiteCity);

        if (!mIsFromPost)
        {
            SiteCityUtils.updateAppCityJson(getApplicationContext(), jSiteCity);
            // 更新 CookieRealm 中当前城市
            CookieRealmHelper.updateHNCookie(CookieUtils.getCookie(), jSiteCity);

            CookieUtils.syncCookie(getApplicationContext());
        }

        // Posted only after the stores above are done, followed by closing the keyboard and
        // finishing.
        EventBus.getDefault().post(new EventOnSelectCity(site, mIsFromPost));

        // 关闭键盘
        KeyboardHelper.closeSoftKeyboard(mCitySearchET);

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocateSuccess(EventOnLocateSuccess event)
    {
        // Stops the Baidu locator after its first success, so one fix leads to one verification.
        // The city update below runs whatever the provider.
        if (mLocationService != null)
        {
            mLocationService.stop();
            mLocationService.unregisterListener(mLocationListener);

        }

        // 更新定位城市
        updateLocationCity(event.getProvince(), event.getCity(), event.getDistrict());
    }

    private void updateLocationCity(String province, String city, String district)
    {
        clientFactory.verifyLocationCity(province, city, district, new HNCallback<JsonObject, HNError>()
        {
            @Override
            public void onSuccess(JsonObject data)
            {
                // state is read as an int. On 100, info is parsed with fastjson into a
                // SiteCityResp and its Chinese name is shown as a clickable city. On any other
                // value, info is read as a string and shown, mLocationCity becomes null and the
                // view is disabled.
                int state = data.get("state").getAsInt();
                if (state == 100)
                {
                    Logger.i(TAG + ", info=" + data.getAsJsonObject("info").toString());

                    mLocationCity = JSONObject.parseObject(data.get("info").toString(), SiteCityResp.class);
                    mCurrentCityTV.setText(mLocationCity.getChineseName());
                    mCurrentCityTV.setEnabled(true);
                }
                else
                {
                    String info = data.get("info").getAsString();
                    mLocationCity = null;
                    mCurrentCityTV.setText(info);
                    mCurrentCityTV.setEnabled(false);
                }
            }

            @Override
            public void onFail(HNError error)
            {
                // The view keeps its previous text and enabled state.
                Logger.i(TAG + ", verifyLocationCity failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    /**
     * Gets the activity from its base class. Only MSG_HIDE_ALPHA_TOAST acts, hiding the letter
     * toast; other codes are ignored.
     */
    private static class CitySelectHandler extends HNWeakHandler<CitySelectActivity>
    {
        CitySelectHandler(Looper looper, CitySelectActivity activity)
        {
            super(looper, activity);
        }

        @Override
        protected void handleMessage(CitySelectActivity activity, Message msg)
        {
            switch (msg.what)
            {
                case MSG_HIDE_ALPHA_TOAST:
                    activity.mAlphaToastTV.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }
}
