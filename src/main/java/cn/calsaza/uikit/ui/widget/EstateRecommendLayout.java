/*
 * Shows the home-page property module: a two-column grid of featured estates, a row of entry
 * tiles, a map link and a tabbed pager with recommended buildings, resold homes and rentals. The
 * host must call initEstateRecommendPagerView before refreshText or any of the three list
 * refreshes, because that call creates the presenters those methods use. refreshMore must supply a
 * module URL before the tiles or the map link do anything. Tile clicks go to the module listener;
 * grid items, presenter clicks, phone calls, the map link and the view-more link all go to the
 * recommend listener.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.function.helper.TabLayoutHelper;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateHotInfo;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.EstateRecommendBuildingPresenter;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;
import cn.calsaza.uikit.ui.home.EstateResoldPresenter;
import cn.calsaza.uikit.ui.home.adapter.EstateHotAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 房产-推荐
 */
public class EstateRecommendLayout extends HomeModuleLayout {

    private final String TAG = EstateRecommendLayout.class.getSimpleName();

    private Context mContext;
    private RecyclerView mEstateHotRecycler;
    private TextView mEstateHotNoDataTV;
    private TextView mViewMoreTV;
    private EstateHotAdapter mEstateHotAdapter;
    private OnClickEstateRecommendListener mListener;

    private AutoFitHeightViewPager mEstatePager;
    private AutoFitPagerAdapter mEstatePagerAdapter;
    private TabLayout mEstateTabLayout;
    /**
     * Pages of the tab pager in tab order. resetPageView fills it with three entries, and
     * onPageSelected and refreshText read it by index.
     */
    private List<PageView> mEstatePageList = new ArrayList<>();

    //1、推荐楼盘
    private EstateRecommendBuildingPresenter estateRecommendBuildingPresenter;

    //2、二手房
    private EstateResoldPresenter estateResoldPresenter;

    //3、租房
    private EstateRentPresenter estateRentPresenter;

    private OnClickEstateModuleListener mEstateModuleListener;
    /**
     * Base URL from the last non-null refreshMore. Each tile and the map link append a page name
     * to it, and each does nothing while it is null or empty.
     */
    private String moduleUrl;

    private TextView mEstateRecommendTextTV;

    private TextView mResoldHouseTextTV;

    private TextView mRentHouseTextTV;

    private TextView mNewHouseTextTV;

    private TextView mHouseInfosTextTV;

    private TextView mManagerTextTV;

    private TextView mHouseMapTV;

    public EstateRecommendLayout(Context context) {
        this(context, null);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EstateRecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public void initView() {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // findViewById calls on view below find them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_estate_recommend, this);

        //房产置顶推荐楼盘
        mEstateHotRecycler = view.findViewById(R.id.recycler_estate_hot);
        // The grid does not take part in nested scrolling, so it moves with the surrounding scroll
        // container instead of scrolling on its own.
        mEstateHotRecycler.setNestedScrollingEnabled(false);
        mEstateHotRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Both divider paints are transparent, so the decorations only add empty space: 16dp for
        // the vertical divider and 12dp for the horizontal one, converted to pixels here.
        Paint verticalDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        verticalDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 16));
        verticalDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        Paint horizontalDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        horizontalDividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 12));
        horizontalDividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration verticalDivider = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(verticalDividerPaint)
                .showLastDivider(true)
                .build();
        // The horizontal decoration is built with a reference to the vertical one, and both
        // decorations are then added to the grid.
        HorizontalDividerItemDecoration horizontalDivider = new HorizontalDividerItemDecoration.Builder(mContext)
                .paint(horizontalDividerPaint)
                .verticalDivider(verticalDivider)
                .showLastDivider(true)
                .build();
        mEstateHotRecycler.addItemDecoration(verticalDivider);
        mEstateHotRecycler.addItemDecoration(horizontalDivider);
        mEstateHotAdapter = new EstateHotAdapter(mContext);
        mEstateHotRecycler.setAdapter(mEstateHotAdapter);
        mEstateHotNoDataTV = view.findViewById(R.id.tv_no_data);
        mViewMoreTV = view.findViewById(R.id.tv_view_more);

        //二手房
        FrameLayout resoldHouseFL = view.findViewById(R.id.layout_resold_house);
        // Each tile needs both the module listener and a non-empty moduleUrl. With moduleUrl
        // "base" this tile sends "base/sale.html", and the four tiles below follow the same
        // pattern with their own page names.
        resoldHouseFL.setOnClickListener(view1 -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String saleUrl = moduleUrl + "/sale.html";
                mEstateModuleListener.onClickEstateModule(saleUrl);
            }
        });

        //租房
        FrameLayout rentHouseFL = view.findViewById(R.id.layout_rent_house);
        rentHouseFL.setOnClickListener(view12 -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String rentUrl = moduleUrl + "/zu.html";
                mEstateModuleListener.onClickEstateModule(rentUrl);
            }
        });

        //新房
        FrameLayout newHouseFL = view.findViewById(R.id.layout_new_house);
        newHouseFL.setOnClickListener(view13 -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String buildingUrl = moduleUrl + "/loupan.html";
                mEstateModuleListener.onClickEstateModule(buildingUrl);
            }
        });

        //房产资讯
        FrameLayout housInfosFL = view.findViewById(R.id.layout_house_infos);
        housInfosFL.setOnClickListener(view14 -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String newsUrl = moduleUrl + "/news.html";
                mEstateModuleListener.onClickEstateModule(newsUrl);
            }
        });

        //我的管家
        FrameLayout managerFL = view.findViewById(R.id.layout_manager);
        managerFL.setOnClickListener(view15 -> {
            if (mEstateModuleListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String brokerUrl = moduleUrl + "/broker.html";
                mEstateModuleListener.onClickEstateModule(brokerUrl);
            }
        });

        //房产地图
        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        // The guard checks mListener, the listener that the map link goes to.
        mHouseMapTV.setOnClickListener(view16 -> {
            if (mListener != null) {
                if (TextUtils.isEmpty(moduleUrl)) {
                    return;
                }
                String mapUrl = moduleUrl + "/map-loupan.html";
                mListener.onClickLink(mapUrl);
            }
        });


        //Pager View
        mEstatePager = view.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new AutoFitPagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resizes the auto-fit pager to the selected page's view, so its height follows
                // whichever tab is shown. The position indexes mEstatePageList, the same list the
                // adapter was given.
                mEstatePager.measureCurrentView(position, mEstatePageList.get(position).getView());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEstateTabLayout = view.findViewById(R.id.tabLayout_estate);
        // Binds the tabs to the pager, so selecting a tab changes the page and swiping changes the
        // selected tab.
        mEstateTabLayout.setupWithViewPager(mEstatePager);

        mEstateRecommendTextTV = view.findViewById(R.id.tv_text_estate_recommend);

        mResoldHouseTextTV = view.findViewById(R.id.tv_text_resold);

        mRentHouseTextTV = view.findViewById(R.id.tv_text_rent);

        mNewHouseTextTV = view.findViewById(R.id.tv_text_new);

        mHouseInfosTextTV = view.findViewById(R.id.tv_text_infos);

        mManagerTextTV = view.findViewById(R.id.tv_text_manager);
    }

    /**
     * Applies the site-configured strings to this view's labels, then passes them on to the three
     * presenters and the grid adapter. It returns at once on null. The presenters must already
     * exist, so initEstateRecommendPagerView has to run first.
     */
    public void refreshText(TextSiteConfigResp textSiteConfig) {
        if (textSiteConfig == null) {
            return;
        }
        mEstateRecommendTextTV.setText(textSiteConfig.getTextRecommendEstate());
        mEstateHotNoDataTV.setText(textSiteConfig.getTextNoData());
        mViewMoreTV.setText(textSiteConfig.getTextViewMore());
        mResoldHouseTextTV.setText(textSiteConfig.getTextResoldHouse());
        mRentHouseTextTV.setText(textSiteConfig.getTextRentHouse());
        mNewHouseTextTV.setText(textSiteConfig.getTextNewHouse());
        mHouseInfosTextTV.setText(textSiteConfig.getTextHouseInfo());
        mManagerTextTV.setText(textSiteConfig.getTextManager());
        mHouseMapTV.setText(textSiteConfig.getTextHouseMap());

        estateRecommendBuildingPresenter.refreshText(textSiteConfig);

        estateResoldPresenter.refreshText(textSiteConfig.getTextNoData()
                , textSiteConfig.getTextFullView()
                , textSiteConfig.getTextEstateSize()
                , textSiteConfig.getTextEstateTotalPrice()
                , textSiteConfig.getTextEstateAvgPrice());

        estateRentPresenter.refreshText(textSiteConfig.getTextNoData()
                , textSiteConfig.getTextRentSize()
                , textSiteConfig.getTextMonthRental());

        mEstateHotAdapter.refreshText(textSiteConfig.getTextForSale()
                , textSiteConfig.getTextOnSale()
                , textSiteConfig.getTextOutOfSale()
                , textSiteConfig.getTextEndSale()
                , textSiteConfig.getTextFullView()
                , textSiteConfig.getTextSandTable()
                , textSiteConfig.getTextPhone()
                , textSiteConfig.getTextEstatePriceUnit());

        // Titles are set by position in the order resetPageView adds the pages: recommend, resold,
        // rent. The size checks skip any page not yet added, and the retitled list is then handed
        // back to the adapter.
        if (mEstatePageList.size() >= 1) {
            mEstatePageList.get(0).setTitle(textSiteConfig.getTabEstateRecommend());
        }
        if (mEstatePageList.size() >= 2) {
            mEstatePageList.get(1).setTitle(textSiteConfig.getTabEstateResold());
        }
        if (mEstatePageList.size() >= 3) {
            mEstatePageList.get(2).setTitle(textSiteConfig.getTabEstateRent());
        }
        mEstatePagerAdapter.refresh(mEstatePageList);
    }

    /**
     * On null, hides the view-more link and returns, leaving moduleUrl as it was. Otherwise it
     * shows the link, makes it report this FuncResp's code, name and URL, and stores the URL as
     * the base for the tile and map links.
     */
    public void refreshMore(FuncResp moudleCode) {
        if (moudleCode == null) {
            mViewMoreTV.setVisibility(View.GONE);
            return;
        }
        mViewMoreTV.setVisibility(View.VISIBLE);
        mViewMoreTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickModuleMore(moudleCode.getCode(), moudleCode.getName(), moudleCode.getUrl());
            }
        });
        moduleUrl = moudleCode.getUrl();
    }

    public void refreshEstateHot(List<EstateHotInfo> hotInfoList) {
        // Null and empty lists both hide the grid and show the no-data text in its place.
        if (hotInfoList == null || hotInfoList.isEmpty()) {
            mEstateHotRecycler.setVisibility(GONE);
            mEstateHotNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mEstateHotRecycler.setVisibility(VISIBLE);
        mEstateHotNoDataTV.setVisibility(GONE);
        mEstateHotAdapter.refresh(hotInfoList);
        // The item listener is set again on each non-empty refresh and forwards the clicked item's
        // URL to onClickLink.
        mEstateHotAdapter.setOnClickItemListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });
    }

    //楼盘
    public void refreshRecommendBuilding(List<EstateRecommendBuildingInfo> infoList) {
        // Null and empty lists are both passed on as null, so the presenter only has one no-data
        // case to handle.
        if (infoList == null || infoList.isEmpty()) {
            estateRecommendBuildingPresenter.refreshBuildingRecommend(null);
            return;
        }
        estateRecommendBuildingPresenter.refreshBuildingRecommend(infoList);
    }

    //二手房
    public void refreshResold(List<EstateResoldInfo> infoList) {
        // As with buildings, an empty list reaches the presenter as null.
        if (infoList == null || infoList.isEmpty()) {
            estateResoldPresenter.refreshResold(null);
            return;
        }
        estateResoldPresenter.refreshResold(infoList);
    }

    //出租
    public void refreshRent(List<EstateRentInfo> resuldInfoList) {
        // An empty list reaches the rent presenter as null, the same as a null list.
        if (resuldInfoList == null || resuldInfoList.isEmpty()) {
            estateRentPresenter.refreshRent(null);
            return;
        }
        estateRentPresenter.refreshRent(resuldInfoList);
    }

    //初始化PagerView
    public void initEstateRecommendPagerView(Activity activity) {

        //推荐
        estateRecommendBuildingPresenter = new EstateRecommendBuildingPresenter(activity);
        // The presenters are created on the given activity, and their clicks and phone calls are
        // pointed at the recommend listener before the pages are built from their views. mListener
        // is read at click time, so setOnClickEstateRecommendListener can be called before or
        // after this.
        estateRecommendBuildingPresenter.setOnClickRecommendBuildingListener(new EstateRecommendBuildingPresenter.OnClickRecommendBuildingListener() {
            @Override
            public void onClickRecommendBuilding(String url) {
                if (mListener != null) {
                    mListener.onClickLink(url);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });

        //二手房
        estateResoldPresenter = new EstateResoldPresenter(activity, 1);
        estateResoldPresenter.setOnClickResoldListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });

        //租房
        estateRentPresenter = new EstateRentPresenter(activity, 11);
        estateRentPresenter.setOnClickRentListener(url -> {
            if (mListener != null) {
                mListener.onClickLink(url);
            }
        });

        //重置PagerView
        resetPageView();
    }

    /**
     * Rebuilds the page list from the presenters' views, using titles from the estate_tab_list
     * array, which needs at least three entries. It then applies a 16dp tab indicator width and
     * sizes the pager to the first page. Clearing first means a repeated call replaces the pages
     * instead of adding three more.
     */
    private void resetPageView() {
        mEstatePageList.clear();

        String[] array = mContext.getResources().getStringArray(R.array.estate_tab_list);
        View recommendView = estateRecommendBuildingPresenter.getView();
        mEstatePageList.add(new PageView(array[0], recommendView));

        View resoldView = estateResoldPresenter.getView();
        mEstatePageList.add(new PageView(array[1], resoldView));

        View rentView = estateRentPresenter.getView();
        mEstatePageList.add(new PageView(array[2], rentView));

        mEstatePagerAdapter.refresh(mEstatePageList);
        TabLayoutHelper.applyIndicatorWidth(mContext, mEstateTabLayout, 16);
        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }

    public void setOnClickEstateRecommendListener(OnClickEstateRecommendListener listener) {
        mListener = listener;
    }

    public void setOnClickEstateModuleListener(OnClickEstateModuleListener listener) {
        mEstateModuleListener = listener;
    }

    @Override
    public String moduleCode() {
        return "house";
    }

    /**
     * 房产-推荐 点击监听
     */
    public interface OnClickEstateRecommendListener {

        /**
         * Receives URLs from the featured grid, the three presenters and the map link.
         */
        void onClickLink(String url);

        /**
         * Called from the view-more link with the values of the FuncResp last passed to
         * refreshMore.
         */
        void onClickModuleMore(String code, String name, String url);

        /**
         * Called with the phone number reported by the recommended-building presenter.
         */
        void onCallPhone(String phone);

    }

    /**
     * 房产-新房、二手房、租房、房产资讯 点击监听
     */
    public interface OnClickEstateModuleListener {
        /**
         * Receives the tile URLs, each built from moduleUrl plus a page name.
         */
        void onClickEstateModule(String url);
    }

}
