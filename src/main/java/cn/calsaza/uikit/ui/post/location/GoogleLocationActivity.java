/*
 * Lets the user pick a place near the device and returns it to the caller through setResult under
 * EXTRA_LOCATION. Each onStart connects a new GoogleApiClient, uses the last known position or
 * requests one update, and then runs a Places nearby search through HNClientFactory; onStop
 * removes any pending update listener and disconnects. Nearby results are kept after the fixed "no
 * location" entry in mLocationSearchResultList, and typed text runs a keyword search into
 * mSuggestionLocationList. mIsShowNearby records which of the two lists the adapter was last
 * given, so a click reads the item at the same position in that list.
 */
package cn.calsaza.uikit.ui.post.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import cn.calsaza.HNInitial;
import cn.calsaza.function.helper.KeyboardHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌版本的位置选择
 */
public class GoogleLocationActivity extends HNBaseActivity {

    /**
     * Same key as the Amap and Baidu pickers, so callers handle all three alike.
     */
    public static final String EXTRA_LOCATION = "cn.calsaza.nativeui.post.location.location";

    /**
     * Request code 112, the same as the other pickers.
     */
    public static void open(@NonNull Activity activity) {
        Intent intent = new Intent(activity, GoogleLocationActivity.class);
        activity.startActivityForResult(intent, 112);
    }

    private final String TAG = GoogleLocationActivity.class.getSimpleName();

    /**
     * 附近搜索和关键字搜索的半径，米
     */
    private static final String SEARCH_RADIUS = "2000";

    private Context mContext;
    private final HNClientFactory mClientFactory = new HNClientFactory();

    private EditText mSearchEditET;
    private TextView mChooseAddressTextTV;

    private SearchLocationAdapter mSearchNearByLocationAdapter;
    private ProgressBar mProgressNearBy;

    /**
     * Index 0 is always the "don't show location" placeholder from onCreate.
     */
    private final List<Location> mLocationSearchResultList = new ArrayList<>(); //附近地区搜索结果列表
    /**
     * Cleared at the start of every successful keyword response, so it holds only the latest
     * response.
     */
    private final List<Location> mSuggestionLocationList = new ArrayList<>();   //输入搜索返回的列表
    /**
     * Changed only by showNearby and showSuggestion; the click handler uses it to choose which
     * list to read from.
     */
    private boolean mIsShowNearby = false;

    private GoogleApiClient mGoogleApiClient;
    private LocationListener mLocationListener;
    private double mLatitude;
    /**
     * Both stay 0 until the first position arrives, so a keyword search sent before that is
     * centered on "0.0,0.0".
     */
    private double mLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The soft input mode is set before the content is shown, so the keyboard does not open on
        // its own when the search field takes focus.
        hideSoftKeyboard();
        setContentView(R.layout.activity_location);
        mContext = GoogleLocationActivity.this;

        //加入当前不显示位置
        Location location = new Location();
        // A latitude and longitude of 0 mark the "don't show location" choice when it is returned
        // to the caller.
        location.setLatitude(0);
        location.setLongitude(0);
        location.setLocationName(ResourceUtils.getString(mContext, R.string.no_display_location));
        // Must be added before refreshText runs, because refreshText renames the entry at index 0.
        mLocationSearchResultList.add(location);

        initView();

        // Runs after initView, because it writes to the title and search views that initView looks
        // up.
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

        mChooseAddressTextTV.setText(siteConfigResp.getTextSelectAddress() == null ? "" : siteConfigResp.getTextSelectAddress());
        mSearchEditET.setHint(siteConfigResp.getTextSearchAround() == null ? "" : siteConfigResp.getTextSearchAround());
        // Replaces the placeholder name set in onCreate with the language pack's text.
        mLocationSearchResultList.get(0).setLocationName(siteConfigResp.getTextNoLocation());
    }

    private void hideSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startGoogleLocate();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 停止定位更新并断开连接
        if (mGoogleApiClient.isConnected() && mLocationListener != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mLocationListener);
        }
        // Clearing the listener means the next onStop does not try to remove a request belonging
        // to an earlier connection.
        mLocationListener = null;
        // mGoogleApiClient is always set here, because onStart builds it before any onStop can
        // run.
        mGoogleApiClient.disconnect();
    }

    /**
     * 获取谷歌定位：有缓存的位置时直接使用，否则请求一次位置更新。
     * Each onStart connects again, so coming back to the screen locates and searches again.
     */
    private void startGoogleLocate() {
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                // Returns null when no position is cached; that case falls through to a one-time
                // update request.
                android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                if (location != null) {
                    onLocateSuccess(location);
                    return;
                }
                LocationRequest request = new LocationRequest();
                request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                // At most one position is delivered; if it has not arrived by onStop, the request
                // is removed there.
                request.setNumUpdates(1);
                // The method reference works as the single-method LocationListener, so the
                // position is handled by onLocateSuccess just like a cached one.
                mLocationListener = GoogleLocationActivity.this::onLocateSuccess;
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, mLocationListener);
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        };

        // A new client is built on every onStart, replacing the one that the previous onStop
        // disconnected.
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(connectionResult ->
                        Logger.e(TAG + ", google connect failed, errCode:" + connectionResult.getErrorCode()))
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    private void onLocateSuccess(android.location.Location location) {
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        Logger.i(TAG + ", google latitude=" + mLatitude + "  longitude=" + mLongitude);
        // Every position received, whether cached or new, starts a fresh nearby search.
        searchNearBy();
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below it.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);
        mChooseAddressTextTV = findViewById(R.id.tv_text_choose_address);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> {
            // Closes the keyboard before finishing, so it does not stay open over the previous
            // screen.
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
                // Clearing the text switches back to the stored nearby list without sending a
                // request. Each non-empty change sends a keyword search, so typing four characters
                // sends four requests.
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
        mSearchNearByLocationAdapter.setOnLocationClickListener((view, position) -> {
            //选择位置后，返回结果
            Location location = mIsShowNearby ? mLocationSearchResultList.get(position) : mSuggestionLocationList.get(position);
            Intent intent = new Intent();
            intent.putExtra(EXTRA_LOCATION, location);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });

        mProgressNearBy = findViewById(R.id.pb_locate);
        // The bar stays visible until a nearby response arrives, whether or not its status is
        // "OK".
        mProgressNearBy.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索附近：Places 附近搜索，结果追加在“不显示位置”之后
     */
    private void searchNearBy() {
        // The position is sent as "lat,lng" text; for example, 22.5 and 114.1 become "22.5,114.1".
        mClientFactory.getGoogleLocationList(mLatitude + "," + mLongitude, SEARCH_RADIUS,
                HNInitial.getSingleton().getGoogleServerKey(), new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Any status other than "OK", including no results, adds nothing.
                        if (!"OK".equals(jsonObject.get("status").getAsString())) {
                            mProgressNearBy.setVisibility(View.GONE);
                            return;
                        }
                        // Removes the previous nearby results but keeps the placeholder at index
                        // 0. For example, with a size of 6, indexes 1 to 5 are removed; with a
                        // size of 1 the sublist is empty and nothing is removed.
                        mLocationSearchResultList.subList(1, mLocationSearchResultList.size()).clear();
                        JsonArray resultArray = jsonObject.getAsJsonArray("results");
                        for (JsonElement element : resultArray) {
                            JsonObject object = element.getAsJsonObject();
                            Location location = new Location();
                            location.setLocationName(object.get("name").getAsString());
                            // Nearby results take their address from "vicinity", while keyword
                            // results use "formatted_address".
                            location.setAddress(object.get("vicinity").getAsString());
                            // As in the other pickers, every entry carries the device's fix.
                            location.setLatitude(mLatitude);
                            location.setLongitude(mLongitude);
                            mLocationSearchResultList.add(location);
                        }

                        // Switches the adapter to the nearby list and sets mIsShowNearby, whatever
                        // the search field currently holds.
                        showNearby();
                        mProgressNearBy.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(HNError err) {
                        // On failure the lists, the adapter and the progress bar are left as they
                        // were.
                        Logger.e(TAG + ", google nearby search failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                    }
                });
    }

    /**
     * 关键字搜索：Places 文本搜索，以当前位置为中心
     */
    private void searchPoi(String keyword) {
        mClientFactory.getGoogleSearchLocationList(keyword, mLatitude + "," + mLongitude, SEARCH_RADIUS,
                HNInitial.getSingleton().getGoogleServerKey(), new HNCallback<JsonObject, HNError>() {
                    @Override
                    public void onSuccess(JsonObject jsonObject) {
                        // Cleared first, so a response whose status is not "OK" leaves an empty
                        // suggestion list.
                        mSuggestionLocationList.clear();
                        if (!"OK".equals(jsonObject.get("status").getAsString())) {
                            // A non-OK status empties the screen only when suggestions are already
                            // showing; a nearby list on screen stays unchanged.
                            if (!mIsShowNearby) {
                                showSuggestion();
                            }
                            return;
                        }
                        JsonArray resultArray = jsonObject.getAsJsonArray("results");
                        for (JsonElement element : resultArray) {
                            JsonObject object = element.getAsJsonObject();
                            Location location = new Location();
                            location.setLocationName(object.get("name").getAsString());
                            location.setAddress(object.get("formatted_address").getAsString());
                            // Like the nearby results, each suggestion carries the device's
                            // position rather than the position of the place itself.
                            location.setLatitude(mLatitude);
                            location.setLongitude(mLongitude);
                            mSuggestionLocationList.add(location);
                        }

                        showSuggestion();
                    }

                    @Override
                    public void onFail(HNError err) {
                        // On failure only a log line is written; the previous suggestions stay in
                        // place.
                        Logger.e(TAG + ", google keyword search failed, errCode:" + err.code() + "  errMsg:" + err.msg());
                    }
                });
    }

    private void showNearby() {
        // Gives the adapter the nearby list with the placeholder first, and then records that the
        // nearby list is the one showing.
        mSearchNearByLocationAdapter.refresh(mLocationSearchResultList);
        mIsShowNearby = true;
    }

    private void showSuggestion() {
        // Gives the adapter the latest keyword results, which may be empty, and records that
        // suggestions are showing.
        mSearchNearByLocationAdapter.refresh(mSuggestionLocationList);
        mIsShowNearby = false;
    }
}
