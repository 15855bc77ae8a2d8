/*
 * Builds the house-property home screen: a scroll view holding a city label, banner, typed search
 * box, function grid and seven data modules, each filled by asynchronous client-factory callbacks.
 * onCreate reads the stored city through SiteCityUtils, or opens the city picker when none is
 * stored, and keeps the id both in mCurrentSiteCity and as the int mCurrentCityId that every
 * module request sends. Banner and function grid load as soon as the view is built. The seven
 * modules load lazily: mViewLoadMap marks each as not yet requested, and checkAndRefreshModuleData
 * requests a module the first time part of it is on screen, once the window has focus and on every
 * scroll. A city picked through EventBus resets every flag so the modules load again for the new
 * city, and a failed domain check clears the city and reopens the picker.
 */
package cn.calsaza.uikit.ui.house;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.function.util.SiteCityUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.event.EventOnForcePageReload;
import cn.calsaza.nativeui.common.event.EventOnSelectCity;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.client.HomeAClientFactory;
import cn.calsaza.nativeui.server.client.HouseHomeClientFactory;
import cn.calsaza.nativeui.server.resp.EstateIntermediaryResp;
import cn.calsaza.nativeui.server.resp.EstateManagerResp;
import cn.calsaza.nativeui.server.resp.EstateNewsResp;
import cn.calsaza.nativeui.server.resp.EstateRecommendResp;
import cn.calsaza.nativeui.server.resp.EstateRentResp;
import cn.calsaza.nativeui.server.resp.EstateResoldResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.HouseActivityResp;
import cn.calsaza.nativeui.server.resp.HouseCategoryResp;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.nativeui.server.resp.TopNewsResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseHomeFragment;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.EstateIntermediary;
import cn.calsaza.uikit.model.EstateManager;
import cn.calsaza.uikit.model.EstateMarketNews;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.model.HouseActivity;
import cn.calsaza.uikit.model.HouseCategory;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.model.TopNewsInfo;
import cn.calsaza.uikit.ui.LoadActivity;
import cn.calsaza.uikit.ui.city.CitySelectActivity;
import cn.calsaza.uikit.ui.house.adapter.HouseTypeAdapter;
import cn.calsaza.uikit.ui.widget.AutoBannerLayout;
import cn.calsaza.uikit.ui.widget.EstateIntermediaryLayout;
import cn.calsaza.uikit.ui.widget.EstateManagerLayout;
import cn.calsaza.uikit.ui.widget.EstateMarketNewsLayout;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.FuncModuleLayout;
import cn.calsaza.uikit.ui.widget.HomeNestedScrollView;
import cn.calsaza.uikit.ui.widget.HouseActivityLayout;
import cn.calsaza.uikit.ui.widget.HouseCellAdsLayout;
import cn.calsaza.uikit.ui.widget.SpecialEstateLayout;
import cn.calsaza.uikit.ui.widget.TopNewsLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides the pauseRoll, resumeRoll and verifyCityDomain hooks of BaseHomeFragment and stays
 * registered on the default EventBus from onCreate until onDestroy, so the city and reload events
 * reach it for that whole span.
 */
public class HouseHomeFragment extends BaseHomeFragment {

    /**
     * Bundle key written by newInstance and read back in onCreate into mIsHome; the
     * class-qualified string keeps it apart from other keys in the same arguments.
     */
    private static final String EXTRA_IS_HOME = "cn.calsaza.uikit.ui.house.HouseHomeFragment.isHome";

    /**
     * Prefix for the log line written when the city domain check fails.
     */
    private final String TAG = HouseHomeFragment.class.getSimpleName();

    // 监听模块区域的ScrollView
    private HomeNestedScrollView mNestedScrollView;
    /**
     * <P>View与是否加载数据的对应关系</P>
     */
    private Map<View, Boolean> mViewLoadMap = new HashMap<>();
    /**
     * <P>当前城市 id, 预设 -1</P>
     */
    private int mCurrentCityId = -1;
    /**
     * <P>拼接出搜索的URL</P>
     */
    private StringBuilder mSearchUrlBuilder = new StringBuilder();
    /**
     * <P>页面当前选中的城市</P>
     */
    private SiteCity mCurrentSiteCity;
    /**
     * <P>房产楼盘模块ClientFactory</P>
     */
    private HouseHomeClientFactory houseHomeClientFactory;
    /**
     * <P>房产一件拨号的ClientFactory</P>
     */
    private HomeAClientFactory aClientFactory;
    /**
     * <dl>
     *     <dt>对应着基础模块使用的 ClientFactory</dt>
     *     <dd>目前用于校验当前城市domain是否失效。</dd>
     * </dl>
     */
    private HNClientFactory clientFactory;

    /**
     * Main-looper handler used by initData to poll for window focus; onPause clears its queue, and
     * onDestroy clears it and sets it to null, so initData builds a new one when needed.
     */
    private HouseHomeWeakHandler handler = null;
    /**
     * <dl>
     *     <dt>根据 activity 获取的 application 上下文对象</dt>
     * </dl>
     */
    private Context mContext;
    /**
     * <dl>
     *     <dt>当前是否打开了城市选择界面</dt>
     *     <dd>应用到城市定位的逻辑</dd>
     * </dl>
     */
    private boolean mIsOpenSelectCity = false;
    /**
     * <P>页面窗口当前是否获得焦点</P>
     */
    private boolean mIsHasFocus = false;
    /**
     * <dl>
     *     <dt>当前的TAB tag</dt>
     *     <dd>用于判断是否在房产首页</dd>
     * </dl>
     */
    private boolean mIsHome = false;
    //<editor-fold desc="首页模块">
    /**
     * <P>城市选择</P>
     */
    private TextView mSiteCityTV;
    /**
     * <P>Banner区域</P>
     */
    private AutoBannerLayout mBannerLayout;
    /**
     * <P>房产搜索</P>
     */
    private CheckBox mHouseTypeCheck;
    /**
     * Drop-down holding the type list; shown while mHouseTypeCheck is checked and hidden again
     * when a type is picked or an unhandled touch lands on it.
     */
    private FrameLayout mHouseTypeLayout;
    private TextView mSearchTV;
    private EditText mHouseSearchET;
    /**
     * Filled in refreshHouseTypeList from the function list; its item clicks set the checkbox
     * label and mBaseSearchUrl.
     */
    private HouseTypeAdapter mHouseTypeAdapter;
    /**
     * URL prefix the search keyword is appended to; set to the first matching function's search
     * URL when the function list loads and replaced on each type pick. While it is empty the
     * search button does nothing.
     */
    private String mBaseSearchUrl;
    /**
     * <P>功能模块</P>
     */
    private FuncModuleLayout mFuncModuleLayout;
    /**
     * <P>置顶新闻</P>
     */
    private TopNewsLayout mEstateTopNewsLayout;
    /**
     * <P>楼盘分类模块</P>
     */
    private HouseCellAdsLayout mHouseCellAdsLayout;
    /**
     * <P>楼盘经纪人模块</P>
     */
    private EstateManagerLayout mEstateManagerLayout;
    /**
     * <P>楼盘活动模块</P>
     */
    private HouseActivityLayout mHouseActivityLayout;
    /**
     * <P>特色楼盘模块</P>
     */
    private SpecialEstateLayout mSpecialEstateLayout;
    /**
     * <P>楼盘中介门店模块</P>
     */
    private EstateIntermediaryLayout mEstateIntermediaryLayout;
    /**
     * <P>楼盘行业资讯模块</P>
     */
    private EstateMarketNewsLayout mEstateMarketNewsLayout;
    /**
     * Back-to-top button, visible only while the scroll offset is greater than half the screen
     * width.
     */
    private FloatingActionButton mTopFAB;
    //</editor-fold>

    public static HouseHomeFragment newInstance(boolean isHome) {
        // isHome decides in initView whether the city label is pushed down by the status bar
        // height.
        HouseHomeFragment fragment = new HouseHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_HOME, isHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The factories, the application context and the handler are all created here, before
     * onCreateView, because initData and the module callbacks use them as soon as the view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册 EventBus
        EventBus.getDefault().register(this);
        // ClientFactory
        houseHomeClientFactory = new HouseHomeClientFactory();
        aClientFactory = new HomeAClientFactory();
        clientFactory = new HNClientFactory();
        // getActivity() is expected to be non-null in onCreate; the application context is what
        // the click handlers, toasts and SiteCityUtils writes use later.
        mContext = getActivity().getApplicationContext();
        handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        Bundle arguments = getArguments();
        // Missing arguments leave mIsHome false, the same as newInstance(false).
        mIsHome = null != arguments && arguments.getBoolean(EXTRA_IS_HOME);
        // 先判断地区是否为“未选择”
        if (!TextUtils.isEmpty(SiteCityUtils.getAppCityName(mContext))) {
            // 非未选择状态
            updateCurrentSiteCity(
                    TextUtils.isEmpty(SiteCityUtils.getAppCityId(mContext)) ? "0" : SiteCityUtils.getAppCityId(mContext),
                    SiteCityUtils.getAppCityDomain(mContext),
                    SiteCityUtils.getAppCityName(mContext));
        } else {
            // 未选择状态
            updateCurrentSiteCity("0", "", "");
            // A stored city with an empty id is treated as id "0", since updateCurrentSiteCity
            // parses the id with Integer.parseInt and would throw on an empty string; either
            // branch leaves mCurrentCityId at a parsed value, never -1. With no city stored the
            // picker opens once, and mIsOpenSelectCity stays true until onSelectCity clears it, so
            // verifyCityDomain will not open it a second time.
            if (!mIsOpenSelectCity) {
                mIsOpenSelectCity = true;
                if (null != getActivity()) {
                    CitySelectActivity.open(getActivity(), false);
                }
            }
        }
    }

    /**
     * Clearing the handler also drops the focus-polling runnable posted by initData; onResume does
     * not post it again, so after such a pause the modules are requested on scroll or after a city
     * change.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // Stops banner auto-sliding and top-news rolling while the fragment is not in the
        // foreground.
        pauseRoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeRoll();
    }

    /**
     * Both views are null until onCreateView has run, hence the checks; the banner is stopped by
     * emptying its own handler queue rather than through a stop method.
     */
    @Override
    public void pauseRoll() {
        if (null != mBannerLayout) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (null != mEstateTopNewsLayout) {
            mEstateTopNewsLayout.stopRoll();
        }
    }

    /**
     * Counterpart of pauseRoll, called from onResume; the null checks cover a resume before the
     * views exist.
     */
    @Override
    public void resumeRoll() {
        if (null != mBannerLayout) {
            mBannerLayout.autoSlideShow();
        }
        if (null != mEstateTopNewsLayout) {
            mEstateTopNewsLayout.startRoll();
        }
    }

    /**
     * Unregistering here matches the register call in onCreate, so no EventBus event reaches a
     * destroyed fragment; nulling the handler makes initData create a fresh one if the view is
     * built again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != mBannerLayout) {
            mBannerLayout.getBannerHandler().removeCallbacksAndMessages(null);
        }
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_house_home, container, false);
        // initView must run first: refreshText writes into the views it looks up, and the
        // callbacks started by initData write into the same views.
        initView(view);
        refreshText();
        initData();
        return view;
    }

    /**
     * <P>更新文字,eg.搜索框,其他模块</P>
     */
    private void refreshText() {
        // Needs the activity only to reach the application context; returns with texts unchanged
        // when detached.
        if (null == getActivity()) {
            return;
        }
        // The stored multi-language JSON is parsed with Gson on every call; if parsing yields null
        // or the result has no site config, the method ends and the layouts keep their existing
        // texts.
        String multiJson = MultiLanguageUtils.getMultiLanguageJson(getActivity().getApplicationContext());
        MultiLanguageTextResp textResp = new Gson().fromJson(multiJson, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = null == textResp ? null : textResp.getSiteConfig();
        if (null == configResp) {
            return;
        }
        //搜索框
        mHouseSearchET.setHint(configResp.getTextSearchHint());
        mSearchTV.setText(configResp.getTextSearch());
        // Each module receives its own labels as separate strings; the no-data and more labels are
        // shared across modules from the same config entries.
        mHouseCellAdsLayout.refreshText(configResp.getTextFindCommunity(), configResp.getTextEstateNews(), configResp.getTextMortgageCalculation(),
                configResp.getTextHouseMap(), configResp.getTextCustomerPhone());
        mEstateManagerLayout.refreshText(configResp.getTextBuySellRentRental(), configResp.getTextFindManager(), configResp.getTextSaveTimeAndConvenient(),
                configResp.getTextRent(), configResp.getTextSell(), configResp.getTextDeal(), configResp.getTextDelegateDirectly(),
                configResp.getTextViewAllManager(), configResp.getTextNoData());
        mHouseActivityLayout.refreshText(configResp.getTextHouseActivity(), configResp.getTextMore(), configResp.getTextNoData(),
                configResp.getTextSignNum(), configResp.getTextSign());
        // The special-estate module takes the whole config and picks its labels itself.
        mSpecialEstateLayout.refreshText(configResp);
        mEstateIntermediaryLayout.refreshText(configResp.getTextIntermediaryStore(), configResp.getTextMore(), configResp.getTextNoData(),
                configResp.getTextEnterStore(), configResp.getTextRent(), configResp.getTextSell(), configResp.getTextTeam(),
                configResp.getTextViewMore());
        //楼盘资讯
        mEstateMarketNewsLayout.refreshText(configResp.getTextEstateMarketNews(), configResp.getTextMore(), configResp.getTextReadNum(),
                configResp.getTextNoData(), configResp.getTextViewMore());
    }

    private void initView(View view) {
        // 监听页面滚动的View
        mNestedScrollView = view.findViewById(R.id.nested_scrollview);
        // Top and bottom callbacks are left empty; only the scroll-change callback acts.
        mNestedScrollView.setScrollChangedListener(new HomeNestedScrollView.OnPageScrollChangeListener() {
            @Override
            public void onBottom() {
                // NestedScrollView滑动到底部, nop
            }

            @Override
            public void onTop() {
                // NestedScrollView滑动到顶部, nop
            }

            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldX, int oldY) {
                // The activity is needed for the window manager; a detached fragment ignores the
                // scroll event, including the module check.
                if (null == getActivity()) {
                    return;
                }
                // The threshold is half the screen width in pixels, or 300dp converted to pixels
                // when no window manager is available. Example: a 1080-pixel-wide screen gives
                // 540, so scrollY 541 shows the button and scrollY 540 hides it.
                WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                int showWidth;
                // 占屏宽的 1/2 处显示顶部按钮
                if (null == manager) {
                    showWidth =  DensityUtil.dip2px(mContext, 300);
                } else {
                    DisplayMetrics metrics = new DisplayMetrics();
                    manager.getDefaultDisplay().getMetrics(metrics);
                    showWidth = metrics.widthPixels / 2;
                }
                if (scrollY > showWidth) {
                    mTopFAB.setVisibility(View.VISIBLE);
                } else {
                    mTopFAB.setVisibility(View.GONE);
                }
                // Runs on every scroll event, so each module still unrequested is requested the
                // moment part of it scrolls into view.
                checkAndRefreshModuleData();
            }
        });
        // 对window变化进行监听
        mNestedScrollView.setOnWindowFocusChangeListener(hasFocus -> {
            // Recorded for the focus poll in initData, which waits for focus before the first
            // module check.
            mIsHasFocus = hasFocus;
        });
        
        // 城市
        mSiteCityTV = view.findViewById(R.id.tv_site_city);
        // mCurrentSiteCity is set in onCreate, so it is normally present here; an empty name
        // leaves the text from the layout.
        String chineseName = null == mCurrentSiteCity ? "" : mCurrentSiteCity.getChineseName();
        if (!TextUtils.isEmpty(chineseName)) {
            mSiteCityTV.setText(chineseName);
        }
        // 选择城市
        mSiteCityTV.setOnClickListener(v -> CitySelectActivity.open(getActivity(), false));
        // 仅 tab 房产首页需要重设置高度
        if (mIsHome) {
            // Only the home-tab instance moves the city label down by the status bar height, which
            // is 0 when the activity is null. Example: a 10px top margin and a 72px status bar
            // give 82px. The cast assumes the host activity is a BaseActivity.
            BaseActivity activity = (BaseActivity) getActivity();
            ViewGroup.MarginLayoutParams siteParams = (ViewGroup.MarginLayoutParams) mSiteCityTV.getLayoutParams();
            int statusBarHeight = null == activity ? 0 : activity.getStatusBarHeight();
            siteParams.topMargin += statusBarHeight;
            mSiteCityTV.setLayoutParams(siteParams);
        }
        
        // Banner区域数据
        mBannerLayout = view.findViewById(R.id.layout_banner);
        // Every click listener below goes through openDetailPage, which ignores a null or empty
        // link.
        mBannerLayout.setOnClickBannerListener(url -> openDetailPage(url));
        // 房产搜索区域
        mHouseTypeCheck = view.findViewById(R.id.check_area);
        // The checkbox only toggles the drop-down; the chosen type is applied by the adapter's
        // item listener.
        mHouseTypeCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mHouseTypeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        });
        // 搜索框
        mHouseSearchET = view.findViewById(R.id.et_search);
        mSearchTV = view.findViewById(R.id.tv_search);
        mSearchTV.setOnClickListener(v -> {
            // An empty keyword shows a short toast and returns before the URL builder is touched.
            String keyword = mHouseSearchET.getText().toString();
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(mContext, "请输入搜索关键词", Toast.LENGTH_SHORT).show();
                return;
            }
            // The builder is reused for each search. It is cleared first so that an earlier
            // keyword is not left on the URL. The keyword is URL encoded and appended to whichever
            // base URL the type list selected last; until the type list has loaded there is none
            // and no search is made.
            mSearchUrlBuilder.delete(0, mSearchUrlBuilder.length());
            if (TextUtils.isEmpty(mBaseSearchUrl)) {
                return;
            }
            // The keyword is percent-encoded by Uri.encode; for example a keyword "a b" is
            // appended as "a%20b" directly after the base URL, with no separator added.
            mSearchUrlBuilder.append(mBaseSearchUrl).append(Uri.encode(keyword));
            openDetailPage(mSearchUrlBuilder.toString());
        });
        // 功能模块
        mFuncModuleLayout = view.findViewById(R.id.layout_func);
        // Only the URL of the clicked function is used; its code and name are ignored here.
        mFuncModuleLayout.setOnClickModuleListener((code,name,url) -> {
            openDetailPage(url);
        });
        // 置顶新闻
        mEstateTopNewsLayout = view.findViewById(R.id.layout_top_news);
        // false marks the module as not yet requested; checkAndRefreshModuleData sets it to true
        // when it sends the request. Only the seven modules put into this map load lazily; banner
        // and function grid do not.
        mViewLoadMap.put(mEstateTopNewsLayout, false);
        mEstateTopNewsLayout.setOnClickCityTopListener(url -> openDetailPage(url));
        // 四格广告
        mHouseCellAdsLayout = view.findViewById(R.id.layout_house_cell_ads);
        mViewLoadMap.put(mHouseCellAdsLayout, false);
        mHouseCellAdsLayout.setOnClickHouseCellAdsListener(new HouseCellAdsLayout.OnClickHouseCellAdsListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                // Dialling is handed to CommonUtil with the host activity and the phone number
                // from the layout.
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // 地产经纪人
        mEstateManagerLayout = view.findViewById(R.id.layout_estate_manager);
        mViewLoadMap.put(mEstateManagerLayout, false);
        mEstateManagerLayout.setOnClickManagerListener(url -> openDetailPage(url));
        // 楼盘活动
        mHouseActivityLayout = view.findViewById(R.id.layout_house_activity);
        mViewLoadMap.put(mHouseActivityLayout, false);
        mHouseActivityLayout.setOnClickActivityListener(url -> openDetailPage(url));
        // 特色楼盘
        mSpecialEstateLayout = view.findViewById(R.id.layout_special_estate);
        mViewLoadMap.put(mSpecialEstateLayout, false);
        // The recommendation pager needs the activity and is set up before the click listener is
        // attached.
        mSpecialEstateLayout.initEstateRecommendPagerView(getActivity());
        mSpecialEstateLayout.setOnClickEstateListener(new SpecialEstateLayout.OnClickEstateListener() {
            @Override
            public void onClickLink(String url) {
                openDetailPage(url);
            }

            @Override
            public void onCallPhone(String phone) {
                CommonUtil.goToDial(getActivity(), phone);
            }
        });
        // 楼盘中介门店
        mEstateIntermediaryLayout = view.findViewById(R.id.layout_estate_intermediary);
        // Same lazy-load registration as the modules above; the listener below sends store clicks
        // to openDetailPage.
        mViewLoadMap.put(mEstateIntermediaryLayout, false);
        mEstateIntermediaryLayout.setOnClickEstateIntrmediaryListener(url -> openDetailPage(url));
        // 楼盘行业资讯
        mEstateMarketNewsLayout = view.findViewById(R.id.layout_estate_market_news);
        mViewLoadMap.put(mEstateMarketNewsLayout, false);
        mEstateMarketNewsLayout.setOnClickEstateNewsListener(url -> openDetailPage(url));
        // 顶层按钮
        mTopFAB = view.findViewById(R.id.fab_top);
        // Scrolling to the top fires a scroll change with scrollY 0, which is below the threshold,
        // so the button then hides itself.
        mTopFAB.setOnClickListener(v -> mNestedScrollView.scrollTo(0, 0));
        // 类别列表
        RecyclerView mTypeRV = view.findViewById(R.id.recycler_house_type);
        // FullyLinearLayoutManager lays the types out vertically inside the drop-down.
        mTypeRV.setNestedScrollingEnabled(true);
        FullyLinearLayoutManager typeManager = new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mTypeRV.setLayoutManager(typeManager);
        Paint paint = new Paint();
        // Divider lines are 0.5dp wide after DensityUtil converts them to pixels, drawn
        // anti-aliased in the color_e5e5e5 resource.
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 0.5f));
        paint.setAntiAlias(true);
        paint.setColor(ResourceUtils.getColor(mContext, R.color.color_e5e5e5));
        mTypeRV.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).paint(paint).build());
        mHouseTypeAdapter = new HouseTypeAdapter(mContext);
        mTypeRV.setAdapter(mHouseTypeAdapter);
        // A pick updates the checkbox label, closes the drop-down and replaces the base URL the
        // search button uses next.
        mHouseTypeAdapter.setOnClickItemListener((name, url) -> {
            mHouseTypeCheck.setText(name);
            mHouseTypeLayout.setVisibility(View.GONE);
            mBaseSearchUrl = url;
        });
        // Looked up after the listeners above that use it; those only run on user input, after
        // initView has finished.
        mHouseTypeLayout = view.findViewById(R.id.layout_house_type);
        // Called only for touches no child has handled, such as taps around the list, so those
        // close the drop-down while list taps go to the adapter; returning false leaves the event
        // to the view's normal handling.
        mHouseTypeLayout.setOnTouchListener((v, event) -> {
            if (mHouseTypeLayout.getVisibility() == View.VISIBLE) {
                mHouseTypeLayout.setVisibility(View.GONE);
            }
            return false;
        });
    }

    /**
     * Banner and function grid are requested at once; every other module waits for
     * checkAndRefreshModuleData.
     */
    private void initData() {
        // 刷新模块加载
        refreshFuncModule();
        // banner 数据
        refreshBanner(null == mCurrentSiteCity ? 0 : Integer.parseInt(mCurrentSiteCity.getCityId()));
        // Recreated here when onDestroy has already cleared it.
        if (null == handler) {
            handler = new HouseHomeWeakHandler(Looper.getMainLooper(), this);
        }
        // 等窗口获得焦点后再检查各模块是否需要加载
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsHasFocus) {
                    checkAndRefreshModuleData();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    /**
     * Null or empty links do nothing, so module items without a link are inert.
     */
    private void openDetailPage(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // The link is opened in LoadActivity, started from this fragment.
        LoadActivity.openFromFragment(this, link);
    }

    /**
     * <P>更新当前城市信息</P>
     * @param cityId 城市id
     * @param domain 城市domain
     * @param chineseName 城市名称
     */
    private void updateCurrentSiteCity(String cityId, String domain, String chineseName) {
        // The SiteCity object is created once and then reused, so every holder of mCurrentSiteCity
        // sees the update.
        if (null == mCurrentSiteCity) {
            mCurrentSiteCity = new SiteCity();
        }
        // cityId must be a decimal integer string; Integer.parseInt throws NumberFormatException
        // on anything else, before any field has changed. "0" is the unselected city and still
        // lets the modules load.
        mCurrentCityId = Integer.parseInt(cityId);
        mCurrentSiteCity.setCityId(cityId);
        mCurrentSiteCity.setDomain(domain);
        mCurrentSiteCity.setChineseName(chineseName);
    }

    /**
     * <P>检查并刷新各个模块的数据</P>
     */
    public void checkAndRefreshModuleData() {
        // One Rect is reused as the out-parameter of every getLocalVisibleRect call below, each of
        // which returns whether any part of that module is on screen.
        Rect rect = new Rect();
        mNestedScrollView.getHitRect(rect);
        // 城市id判断
        if (mCurrentCityId == -1) {
            return;
        }
        // 置顶新闻
        if (!mViewLoadMap.get(mEstateTopNewsLayout) && mEstateTopNewsLayout.getLocalVisibleRect(rect)) {
            refreshEstateTopNews();
            mViewLoadMap.put(mEstateTopNewsLayout, true);
        }
        // 楼盘分类模块
        if (!mViewLoadMap.get(mHouseCellAdsLayout) && mHouseCellAdsLayout.getLocalVisibleRect(rect)) {
            refreshHouseCellAds();
            mViewLoadMap.put(mHouseCellAdsLayout, true);
        }
        // 楼盘经纪人模块
        if (!mViewLoadMap.get(mEstateManagerLayout) && mEstateManagerLayout.getLocalVisibleRect(rect)) {
            refreshHouseManager();
            mViewLoadMap.put(mEstateManagerLayout, true);
        }
        // 楼盘活动模块
        if (!mViewLoadMap.get(mHouseActivityLayout) && mHouseActivityLayout.getLocalVisibleRect(rect)) {
            refreshHouseActivity();
            mViewLoadMap.put(mHouseActivityLayout, true);
        }
        // 特色楼盘模块
        if (!mViewLoadMap.get(mSpecialEstateLayout) && mSpecialEstateLayout.getLocalVisibleRect(rect)) {
            refreshSpecialEstate();
            mViewLoadMap.put(mSpecialEstateLayout, true);
        }
        // 楼盘中介门店模块
        if (!mViewLoadMap.get(mEstateIntermediaryLayout) && mEstateIntermediaryLayout.getLocalVisibleRect(rect)) {
            refreshEstateIntermediary();
            mViewLoadMap.put(mEstateIntermediaryLayout, true);
        }
        // 楼盘资讯模块
        if (!mViewLoadMap.get(mEstateMarketNewsLayout) && mEstateMarketNewsLayout.getLocalVisibleRect(rect)) {
            refreshEstateMarketNews();
            mViewLoadMap.put(mEstateMarketNewsLayout, true);
        }
    }

    /**
     * <P>刷新楼盘Banner数据</P>
     * @param siteCity 城市id
     */
    private void refreshBanner(int siteCity) {
        // City-dependent request; a null or empty reply hides the banner, and a failure leaves it
        // as it was.
        houseHomeClientFactory.getTopBanner(siteCity, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resps) {
                if (null == resps || resps.isEmpty()) {
                    mBannerLayout.setVisibility(View.GONE);
                    return;
                }
                // Each ad becomes a Banner with image URL, link, ad-tag flag and ad-mark position,
                // in server order.
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp resp : resps) {
                    banners.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                mBannerLayout.refreshBannerWithFresh(banners);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * <p>刷新楼盘功能模块</p>
     */
    private void refreshFuncModule() {
        // Not tied to the city. A successful non-empty reply fills the grid and is then reused for
        // the modules' more links and for the search type list.
        houseHomeClientFactory.getHouseModuleList(new HNCallback<List<FuncResp>, HNError>() {
            @Override
            public void onSuccess(List<FuncResp> resps) {
                if (null == resps || resps.isEmpty()) {
                    mFuncModuleLayout.setVisibility(View.GONE);
                    return;
                }
                mFuncModuleLayout.refreshFuncInfosWithFresh(resps);
                refreshModuleMore(resps);
                refreshHouseTypeList(resps);
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    /**
     * <P>刷新各模块的'更多'链接</P>
     * @param resps 功能模块列表
     */
    private void refreshModuleMore(List<FuncResp> resps) {
        // 四格广告
        if (null != mHouseCellAdsLayout) {
            // Each module's more link is taken from the function list by code through
            // getSatisfiedFuncUrl; the four-cell module gets the "sale" entry for all three of its
            // links.
            mHouseCellAdsLayout.refreshMore(
                    getSatisfiedFuncUrl(resps, "sale"),
                    getSatisfiedFuncUrl(resps, "sale"),
                    getSatisfiedFuncUrl(resps, "sale"));
        }
        // 楼盘经纪人
        if (null != mEstateManagerLayout) {
            mEstateManagerLayout.refreshMore(getSatisfiedFuncUrl(resps, "broker"));
        }
        // 楼盘活动
        if (null != mHouseActivityLayout) {
            mHouseActivityLayout.refreshMore(getSatisfiedFuncUrl(resps, "kan"));
        }
        // 特色楼盘
        if (null != mSpecialEstateLayout) {
            // The special-estate module takes four links: two from "loupan", then "sale" and "zu".
            mSpecialEstateLayout.refreshMore(
                    getSatisfiedFuncUrl(resps, "loupan"),
                    getSatisfiedFuncUrl(resps, "loupan"),
                    getSatisfiedFuncUrl(resps, "sale"),        
                    getSatisfiedFuncUrl(resps, "zu"));
        }
        // 楼盘中介门店
        if (null != mEstateIntermediaryLayout) {
            mEstateIntermediaryLayout.refreshMore(getSatisfiedFuncUrl(resps, "store"));
        }
        // 楼盘资讯
        if (null != mEstateMarketNewsLayout) {
            mEstateMarketNewsLayout.refreshMore(getSatisfiedFuncUrl(resps, "news"));
        }
    }
    
    /**
     * Keeps, in server order, each function whose code is one of the eight listed; the codes
     * differ, so an item is added at most once.
     */
    private void refreshHouseTypeList(List<FuncResp> resps) {
        // 当前房产模块
        List<FuncResp> houseType = new ArrayList<>();
        for (FuncResp resp : resps) {
            if ("loupan".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("sale".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("zu".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("sp".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("xzl".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("broker".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("store".equals(resp.getCode())) {
                houseType.add(resp);
            }
            if ("cf".equals(resp.getCode())) {
                houseType.add(resp);
            }
            // Runs on every pass of the loop, so after the last pass the adapter holds every match
            // and the label and mBaseSearchUrl show the first one. Example: codes news, sale, zu
            // give [sale] after the second pass and [sale, zu] after the third, with sale
            // selected. Reloading the list resets any earlier pick to the first match.
            mHouseTypeAdapter.refresh(houseType);
            if (!houseType.isEmpty()) {
                mHouseTypeCheck.setText(houseType.get(0).getName());
                mBaseSearchUrl = houseType.get(0).getSearchUrl();
            }
        }
    }

    /**
     * <P>刷新楼盘城市新闻区域的新闻数据</P>
     * @see TopNewsLayout#refreshTopNewsFlipper(Context, List)
     */
    private void refreshEstateTopNews() {
        // Requested with the current city id; the success path expects a non-null list and skips
        // the update when the fragment is detached.
        houseHomeClientFactory.getHouseTopNewsList(mCurrentCityId, new HNCallback<List<TopNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<TopNewsResp> resps) {
                if (null == getActivity() || null == mEstateTopNewsLayout) {
                    return;
                }
                List<TopNewsInfo> infos = new ArrayList<>();
                for (TopNewsResp resp : resps) {
                    infos.add(new TopNewsInfo(resp.getTitle(), resp.getType(), resp.getTopShowUrl(), resp.getUrl()));
                }
                mEstateTopNewsLayout.refreshTopNewsFlipper(getActivity(), infos);
            }

            @Override
            public void onFail(HNError error) {
                if (null == getActivity() || null == mEstateTopNewsLayout) {
                    return;
                }
                // A failure hands null to the same flipper method, leaving the layout to show its
                // empty state.
                mEstateTopNewsLayout.refreshTopNewsFlipper(getActivity(), null);
            }
        });
    }

    /**
     * <P>刷新楼盘分类广告模块的模块数据</P>
     * @see HouseCellAdsLayout#refreshHouseArea(List)
     * @see HouseCellAdsLayout#refreshHousePrice(List)
     * @see HouseCellAdsLayout#refreshHouseRoomType(List)
     * @see HouseCellAdsLayout#refreshCellAds(List)
     */
    private void refreshHouseCellAds() {
        // Five independent requests fill the four-cell module: area, price range, room type, four
        // ads and menu. Each writes a different part, so replies may arrive in any order. All
        // except the menu are per city.
        houseHomeClientFactory.getAreaList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> resps) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                List<HouseCategory> categories = new ArrayList<>();
                for (HouseCategoryResp resp : resps) {
                    // Area, price and room lists are all built from each reply's area text and
                    // link.
                    categories.add(new HouseCategory(resp.getArea(), resp.getLink()));
                }
                mHouseCellAdsLayout.refreshHouseArea(categories);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshHouseArea(null);
            }
        });
        houseHomeClientFactory.getPriceRangeList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> resps) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                List<HouseCategory> categories = new ArrayList<>();
                for (HouseCategoryResp resp : resps) {
                    categories.add(new HouseCategory(resp.getArea(), resp.getLink()));
                }
                mHouseCellAdsLayout.refreshHousePrice(categories);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshHousePrice(null);
            }
        });
        houseHomeClientFactory.getHouseRoomList(mCurrentCityId, new HNCallback<List<HouseCategoryResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseCategoryResp> resps) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                List<HouseCategory> categories = new ArrayList<>();
                for (HouseCategoryResp resp : resps) {
                    categories.add(new HouseCategory(resp.getArea(), resp.getLink()));
                }
                mHouseCellAdsLayout.refreshHouseRoomType(categories);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshHouseRoomType(null);
            }
        });
        houseHomeClientFactory.getFourAdsList(mCurrentCityId, new HNCallback<List<ImageAdResp>, HNError>() {
            @Override
            public void onSuccess(List<ImageAdResp> resps) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                List<Banner> banners = new ArrayList<>();
                for (ImageAdResp resp : resps) {
                    banners.add(new Banner(resp.getImgUrl(), resp.getLink(), resp.isShowAdvTag(), resp.getAdvMarkPosition()));
                }
                mHouseCellAdsLayout.refreshCellAds(banners);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshCellAds(null);
            }
        });
        
        
        // The menu request takes no city id and its reply is passed on unconverted.
        houseHomeClientFactory.getHouseMenuList(new HNCallback<List<HouseMenuResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseMenuResp> resps) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshMenu(resps);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseCellAdsLayout) {
                    return;
                }
                mHouseCellAdsLayout.refreshMenu(null);
            }
        });
    }

    /**
     * <P>刷新楼盘经纪人模块的数据</P>
     * @see EstateManagerLayout#refreshManager(List)
     */
    private void refreshHouseManager() {
        // Success expects a non-null list; each manager keeps avatar, name, rent, sell and deal
        // counts, job title and link. A failure passes null.
        houseHomeClientFactory.getManagerList(mCurrentCityId, new HNCallback<List<EstateManagerResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateManagerResp> resps) {
                if (null == mEstateManagerLayout) {
                    return;
                }
                List<EstateManager> managers = new ArrayList<>();
                for (EstateManagerResp resp : resps) {
                    managers.add(new EstateManager(resp.getAvatarUrl(), resp.getName(), resp.getRentNum(),
                            resp.getSellNum(), resp.getDealNum(), resp.getJobTitle(), resp.getLink()));
                }
                mEstateManagerLayout.refreshManager(managers);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mEstateManagerLayout) {
                    return;
                }
                mEstateManagerLayout.refreshManager(null);
            }
        });
    }

    /**
     * <P>刷新楼盘活动模块数据</P>
     * @see HouseActivityLayout#refreshHouseActivity(List)
     */
    private void refreshHouseActivity() {
        // Each activity keeps image, title, sign-up count, begin and end dates and link; a failure
        // passes null so the layout can show no-data.
        houseHomeClientFactory.getHouseActivityList(mCurrentCityId, new HNCallback<List<HouseActivityResp>, HNError>() {
            @Override
            public void onSuccess(List<HouseActivityResp> resps) {
                if (null == mHouseActivityLayout) {
                    return;
                }
                List<HouseActivity> activities = new ArrayList<>();
                for (HouseActivityResp resp : resps) {
                    activities.add(new HouseActivity(resp.getActivityImgUrl(), resp.getTitle(), resp.getSignNum(),
                            resp.getBeginDate(), resp.getEndDate(), resp.getLink()));
                }
                mHouseActivityLayout.refreshHouseActivity(activities);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mHouseActivityLayout) {
                    return;
                }
                mHouseActivityLayout.refreshHouseActivity(null);
            }
        });
    }

    /**
     * <p>刷新特色楼盘模块数据</p>
     * @see SpecialEstateLayout#refreshSpecialEstate(List)
     * @see SpecialEstateLayout#refreshNewHouse(List)
     * @see SpecialEstateLayout#refreshResold(List)
     * @see SpecialEstateLayout#refreshRent(List)
     */
    private void refreshSpecialEstate() {
        // Four requests fill the special-estate tabs: recommended, resold and rent through
        // aClientFactory, new houses through houseHomeClientFactory.
        aClientFactory.getEstateRecommendList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRecommendResp> resps) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                List<EstateRecommendBuildingInfo> infos = new ArrayList<>();
                for (EstateRecommendResp resp : resps) {
                    // Video, full-view and sand-table counts become flags through != 0; for
                    // example 2 gives true and 0 gives false.
                    infos.add(new EstateRecommendBuildingInfo(resp.getTitle(), resp.getRecommendShowUrl(),
                            resp.getArea(), resp.getUnitPrice(), resp.getSaleState(), resp.getVideo() != 0,
                            resp.getFullView() != 0, resp.getSandTable() != 0, resp.getAddress(), resp.getDistance(),
                            resp.getPhone(), resp.getUrl()));
                }
                mSpecialEstateLayout.refreshSpecialEstate(infos);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                mSpecialEstateLayout.refreshSpecialEstate(null);
            }
        });
        // New houses use the same response type and the same mapping as the recommended list,
        // including the != 0 flags.
        houseHomeClientFactory.getNewHouseList(mCurrentCityId, new HNCallback<List<EstateRecommendResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRecommendResp> resps) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                List<EstateRecommendBuildingInfo> infos = new ArrayList<>();
                for (EstateRecommendResp resp : resps) {
                    infos.add(new EstateRecommendBuildingInfo(resp.getTitle(), resp.getRecommendShowUrl(), resp.getArea(),
                            resp.getUnitPrice(), resp.getSaleState(), resp.getVideo() != 0, resp.getFullView() != 0,
                            resp.getSandTable() != 0, resp.getAddress(), resp.getDistance(), resp.getPhone(), resp.getUrl()));
                }
                mSpecialEstateLayout.refreshNewHouse(infos);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                mSpecialEstateLayout.refreshNewHouse(null);
            }
        });
        aClientFactory.getEstateResoldList(mCurrentCityId, new HNCallback<List<EstateResoldResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateResoldResp> resps) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                List<EstateResoldInfo> infos = new ArrayList<>();
                for (EstateResoldResp resp : resps) {
                    // Resold items keep total and average price, community and a top flag besides
                    // the shared title, image, area and link.
                    infos.add(new EstateResoldInfo(resp.getTitle(), resp.getResoldShowUrl(), resp.getArea(),
                            resp.getRoom(), resp.getTotalPrice(), resp.getAveragePrice(), resp.getCommunity(),
                            resp.getFullView() != 0, resp.getVideo() != 0, resp.isTop(), resp.getUrl()));
                }
                mSpecialEstateLayout.refreshResold(infos);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                mSpecialEstateLayout.refreshResold(null);
            }
        });
        aClientFactory.getEstateRentList(mCurrentCityId, new HNCallback<List<EstateRentResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateRentResp> resps) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                List<EstateRentInfo> infos = new ArrayList<>();
                for (EstateRentResp resp : resps) {
                    // Rent items keep unit price, area, rent type, room, distance, community and a
                    // top flag.
                    infos.add(new EstateRentInfo(resp.getTitle(), resp.getEstateShowUrl(), resp.getUnitPrice(),
                            resp.getArea(), resp.getRentType(), resp.getRoom(), resp.getDistance(), resp.getCommunity(),
                            resp.isTop(), resp.getUrl()));
                }
                mSpecialEstateLayout.refreshRent(infos);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mSpecialEstateLayout) {
                    return;
                }
                mSpecialEstateLayout.refreshRent(null);
            }
        });
    }

    /**
     * <P>刷新楼盘中介门店模块的楼盘中介门店列表</P>
     * @see EstateIntermediaryLayout#refreshEstateIntermediary(List)
     */
    private void refreshEstateIntermediary() {
        // Each store keeps logo, title, top flag, rent, sell and team counts, address and link.
        houseHomeClientFactory.getEstateIntermediaryList(mCurrentCityId, new HNCallback<List<EstateIntermediaryResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateIntermediaryResp> resps) {
                List<EstateIntermediary> intermediaries = new ArrayList<>();
                for (EstateIntermediaryResp resp : resps) {
                    intermediaries.add(new EstateIntermediary(resp.getLogo(), resp.getTitle(), resp.isTop(), resp.getRentNum(),
                            resp.getSellNum(), resp.getTeamNum(), resp.getDetailAddress(), resp.getLink()));
                }
                mEstateIntermediaryLayout.refreshEstateIntermediary(intermediaries);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mEstateIntermediaryLayout) {
                    return;
                }
                mEstateIntermediaryLayout.refreshEstateIntermediary(null);
            }
        });
    }

    /**
     * <P>刷新楼盘行业资讯模块的资讯列表</P>
     * @see EstateMarketNewsLayout#refreshEstateMarketNews(List)
     */
    private void refreshEstateMarketNews() {
        // Each news item keeps title, type, view count, publish date, image URL and link; a
        // failure passes null.
        houseHomeClientFactory.getEstateNewsList(mCurrentCityId, new HNCallback<List<EstateNewsResp>, HNError>() {
            @Override
            public void onSuccess(List<EstateNewsResp> resps) {
                List<EstateMarketNews> news = new ArrayList<>();
                for (EstateNewsResp resp : resps) {
                    news.add(new EstateMarketNews(resp.getTitle(), resp.getType(), resp.getViewNum(),
                            resp.getPublishDate(), resp.getNewsShowUrl(), resp.getLink()));
                }
                mEstateMarketNewsLayout.refreshEstateMarketNews(news);
            }

            @Override
            public void onFail(HNError error) {
                if (null == mEstateMarketNewsLayout) {
                    return;
                }
                mEstateMarketNewsLayout.refreshEstateMarketNews(null);
            }
        });
    }

    /**
     * <P>校验城市 domain 是否失效</P>
     */
    @Override
    public void verifyCityDomain() {
        // 当前城市是否设置domain
        String currentCityDomain = null == mCurrentSiteCity ? "" : mCurrentSiteCity.getDomain();
        // Nothing to check without a domain, for example after a city has been cleared to the
        // unselected state.
        if (TextUtils.isEmpty(currentCityDomain)) {
            return;
        }
        // 校验当前的城市domain是否有效
        clientFactory.verifyCityDomain(currentCityDomain, new HNCallback<JsonObject, HNError>() {
            @Override
            public void onSuccess(JsonObject json) {
                // Any state other than 100 counts as an invalid domain: the city is reset in
                // memory, in stored settings and on the label, and the picker opens unless it is
                // already open. The reply must contain a numeric state field.
                if (json.get("state").getAsInt() != 100) {
                    // 当前城市 domain 失效
                    // - 城市置空
                    updateCurrentSiteCity("0", "", "");
                    // - 本地存储的城市数据置空
                    SiteCityUtils.updateAppCityName(mContext, "");
                    SiteCityUtils.updateAppCityId(mContext, "");
                    SiteCityUtils.updateAppCityDomain(mContext, "");
                    // - 城市文字模块也置空
                    if (null != mSiteCityTV) {
                        mSiteCityTV.setText("");
                    }
                    // - 打开选择城市界面
                    if (!mIsOpenSelectCity) {
                        mIsOpenSelectCity = true;
                        if (null != getActivity()) {
                            CitySelectActivity.open(getActivity(), false);
                        }
                    }
                }
            }

            @Override
            public void onFail(HNError error) {
                // A failed check is only logged; the current city is kept.
                Logger.i(TAG + ", verify current city domain failed, errCode:" + error.code() + "  errMsg:" + error.msg());
            }
        });
    }

    // 选择城市的事件可能来自 post, 需要过滤
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCity(EventOnSelectCity eventOnSelectCity) {
        // post操作跳出
        if (eventOnSelectCity.isFromPost()) {
            // Events flagged as coming from a post are ignored entirely.
            return;
        }
        // Cleared first, so a later failed domain check may open the picker again even when the
        // pick below changes nothing.
        mIsOpenSelectCity = false;
        SiteCityResp cityResp = eventOnSelectCity.getSiteCity();
        // Only a different city id triggers a reload; a null city or the same id leaves everything
        // as it was. Ids are compared as strings, so "12" and "012" count as different.
        if (null != cityResp && null != mCurrentSiteCity
                && !mCurrentSiteCity.getCityId().equals(cityResp.getCityId())) {
            // 当前的城市与当前保存的城市id不同才刷新数据
            updateCurrentSiteCity(cityResp.getCityId(), cityResp.getDomain(), cityResp.getChineseName());
            // 1.本地存储的城市数据信息
            // 2.城市名称
            SiteCityUtils.updateAppCityName(mContext, cityResp.getChineseName());
            SiteCityUtils.updateAppCityId(mContext, cityResp.getCityId());
            SiteCityUtils.updateAppCityDomain(mContext, cityResp.getDomain());
            if (null != mSiteCityTV) {
                mSiteCityTV.setText(cityResp.getChineseName());
            }
            // 3.刷新所有模块
            // - banner模块
            refreshBanner(Integer.parseInt(cityResp.getCityId()));
            // - 刷新模块状态
            for (Map.Entry<View, Boolean> entry : mViewLoadMap.entrySet()) {
                // Resetting every flag makes visible modules load now in checkAndRefreshModuleData
                // and the rest when scrolled into view.
                entry.setValue(false);
            }
            checkAndRefreshModuleData();
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageReload(EventOnForcePageReload eventOnForcePageReload) {
        // Only the multi-language texts are applied again; no module data is fetched.
        refreshText();
    }

    /**
     * <P>[弱引用]楼盘首页的Handler</P>
     */
    static class HouseHomeWeakHandler extends HNWeakHandler<HouseHomeFragment> {

        /**
         * Passes the looper and the fragment to HNWeakHandler; the fragment uses this handler only
         * to post runnables.
         */
        public HouseHomeWeakHandler(Looper looper, HouseHomeFragment from) {
            super(looper, from);
        }

        /**
         * No messages are sent to this handler, so nothing is handled here.
         */
        @Override
        protected void handleMessage(HouseHomeFragment from, Message msg) {

        }
    }
}
