/*
 * Shared base for the location pages. A caller launches a subclass through open, which packs the
 * coordinates as strings and the name and address into the intent. onCreate then runs a fixed
 * sequence: layout, intent data, views, the subclass's map setup, and the localized title.
 * Subclasses read the protected fields in initMap. The navigation button passes the same name and
 * coordinates to MapDialogFragment.
 */
package cn.calsaza.nativeui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.map.widget.MapDialogFragment;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

/**
 * 在地图上显示一个位置的页面：标题栏、地图、位置名称与地址，点击导航选择导航应用。
 * 子类给出布局并在地图上标出位置。
 */
abstract class BaseMapActivity extends HNBaseActivity {

    /** 参数：纬度 */
    private static final String EXTRA_LATITUDE = "cn.calsaza.nativeui.map.latitude";
    /** 参数：经度 */
    private static final String EXTRA_LONGITUDE = "cn.calsaza.nativeui.map.longitude";
    /** 参数：位置名称 */
    private static final String EXTRA_LOCATION_NAME = "cn.calsaza.nativeui.map.locationName";
    /** 参数：位置地址 */
    private static final String EXTRA_LOCATION_ADDRESS = "cn.calsaza.nativeui.map.locationAddress";

    /**
     * Filled by initData before initMap runs, so subclasses can read these directly. An unparsable
     * or missing coordinate is stored as 0.
     */
    protected double mLatitude; // 纬度
    protected double mLongitude; // 经度
    protected String mLocationName; // 位置名称
    protected String mLocationAddress; // 位置地址

    private TextView mTitleTV;

    /**
     * 打开地图页面，经纬度为字符串，空或无法解析时为 0
     */
    static void open(Activity activity, Class<? extends BaseMapActivity> cls, String latitude, String longitude,
                     String locationName, String locationAddress) {
        // A null or already destroyed activity is ignored silently; a finishing but not yet
        // destroyed activity still starts the page.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        // The coordinates travel as raw strings and are parsed only on the receiving side by
        // parseDegree, so bad input never fails at the caller.
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_LOCATION_NAME, locationName);
        intent.putExtra(EXTRA_LOCATION_ADDRESS, locationAddress);
        activity.startActivity(intent);
    }

    /**
     * @return 页面布局，含 layout_root、iv_back、tv_title、mapView、tv_location_name、tv_location_address、tv_navigation
     */
    protected abstract int getLayoutId();

    /**
     * 初始化地图，以位置为中心并标出它
     */
    protected abstract void initMap(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must be set before any findViewById. initData must fill
        // the fields before initView shows the name and address and before initMap reads the
        // coordinates. refreshText needs mTitleTV, which initView assigns.
        setContentView(getLayoutId());
        initData();
        initView();
        initMap(savedInstanceState);
        refreshText();
    }

    private void initData() {
        Intent intent = getIntent();
        // For example, "31.2304" gives 31.2304, while null or "abc" gives 0, so the map falls back
        // to 0 instead of crashing.
        mLatitude = parseDegree(intent.getStringExtra(EXTRA_LATITUDE));
        mLongitude = parseDegree(intent.getStringExtra(EXTRA_LONGITUDE));
        mLocationName = intent.getStringExtra(EXTRA_LOCATION_NAME);
        mLocationAddress = intent.getStringExtra(EXTRA_LOCATION_ADDRESS);
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // Pushes the whole layout down by the status bar height that HNBaseActivity reports, so
        // the title bar sits below it.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> finish());
        mTitleTV = findViewById(R.id.tv_title);

        TextView nameTV = findViewById(R.id.tv_location_name);
        nameTV.setText(mLocationName);
        TextView addressTV = findViewById(R.id.tv_location_address);
        addressTV.setText(mLocationAddress);
        // 导航：选择百度、高德或 Google 地图应用
        TextView navigationTV = findViewById(R.id.tv_navigation);
        // The dialog gets the parsed doubles, not the original strings, so a coordinate that
        // failed to parse is passed on as 0.
        navigationTV.setOnClickListener(v -> MapDialogFragment.newInstance(mLocationName, mLatitude, mLongitude,
                true, true, true).show(getFragmentManager(), MapDialogFragment.class.getSimpleName()));
    }

    public void refreshText() {
        // Reads the multi-language JSON again on every call; the method is public, so it can be
        // called again after onCreate.
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        // Gson returns null for null JSON. A missing document or a missing site config leaves the
        // title as the layout set it.
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mTitleTV.setText(textSiteConfigResp.getTextLocation());
    }

    /**
     * Double.parseDouble throws NullPointerException for null and NumberFormatException for text
     * that is not a number; both map to 0.
     */
    private static double parseDegree(String degree) {
        try {
            return Double.parseDouble(degree);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }
}
