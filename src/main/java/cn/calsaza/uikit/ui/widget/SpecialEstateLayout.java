/*
 * Home-page block with two parts: a two-column grid of featured estates and a tabbed pager of
 * new-house, resold and rent lists, where a presenter supplies each page. The host must call
 * initEstateRecommendPagerView before any refresh method, because the three presenters and the
 * pages are created there. The refresh methods then push text, links and data into the grid
 * adapter and the presenters. Clicks from the grid, the presenters and the link buttons all go to
 * one OnClickEstateListener, which is read at click time. The view-more button follows the
 * selected tab and opens the link that refreshMore stored for that tab.
 */
package cn.calsaza.uikit.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EstateRecommendBuildingInfo;
import cn.calsaza.uikit.model.EstateRentInfo;
import cn.calsaza.uikit.model.EstateResoldInfo;
import cn.calsaza.uikit.ui.home.EstateRentPresenter;
import cn.calsaza.uikit.ui.home.EstateResoldPresenter;
import cn.calsaza.uikit.ui.house.NewHousePresenter;
import cn.calsaza.uikit.ui.house.adapter.SpecialEstateAdapter;
import cn.calsaza.uikit.ui.widget.pager.AutoFitHeightViewPager;
import cn.calsaza.uikit.ui.widget.pager.AutoFitPagerAdapter;
import cn.calsaza.uikit.ui.widget.pager.PageView;
import cn.calsaza.uikit.ui.widget.tab.HNTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SpecialEstateLayout extends LinearLayout {

    private Context mContext;
    private TextView mSpecialEstateTextTV;
    private RecyclerView mSpecialEstateRecycler;
    private TextView mNoDataTV;
    /**
     * A single button whose click target is swapped as pages change.
     */
    TextView mViewMoreTV;
    private TextView mNextTV;
    private SpecialEstateAdapter mSpecialEstateAdapter;
    private NewHousePresenter mNewHousePresenter;
    private EstateResoldPresenter mResoldPresenter;
    private EstateRentPresenter mRentPresenter;
    private HNTabLayout mEstateTabLayout;
    AutoFitHeightViewPager mEstatePager;
    private AutoFitPagerAdapter mEstatePagerAdapter;
    /**
     * Pages in a fixed order: new house, resold, rent. Positions 0 to 2 here must match the switch
     * in onPageSelected and the titles in refreshText.
     */
    List<PageView> mEstatePageList = new ArrayList<>();
    OnClickEstateListener mListener;
    /**
     * The link fields are read only when clicked, so refreshMore may arrive after the click
     * handlers are bound.
     */
    String mNewHouseMoreUrl;
    String mResoldMoreUrl;
    String mRentMoreUrl;

    public SpecialEstateLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialEstateLayout(Context context) {
        this(context, null);
    }

    public SpecialEstateLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Inflates with this layout as the root, so findViewById on rootView finds the children added
     * to this view. Every constructor runs it.
     */
    public void initView() {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_special_estate, this);
        mSpecialEstateTextTV = rootView.findViewById(R.id.tv_text_special_estate);

        //特色楼盘
        mSpecialEstateRecycler = rootView.findViewById(R.id.recycler_special_estate);
        // Nested scrolling is off, so the grid does not scroll by itself and an enclosing scroll
        // parent handles the gestures.
        mSpecialEstateRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        mSpecialEstateRecycler.setLayoutManager(gridLayoutManager);
        // The transparent 10dp dividers only create gaps between grid cells, both vertically and
        // horizontally.
        Paint verticalPaint = new Paint();
        verticalPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        verticalPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration
                .Builder(mContext)
                .paint(verticalPaint)
                .showLastDivider(true)
                .build();
        Paint horPaint = new Paint();
        horPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        horPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration
                .Builder(mContext)
                .paint(horPaint)
                .build();
        mSpecialEstateRecycler.addItemDecoration(verticalDividerItemDecoration);
        mSpecialEstateRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mSpecialEstateAdapter = new SpecialEstateAdapter(mContext);
        mSpecialEstateRecycler.setAdapter(mSpecialEstateAdapter);

        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mViewMoreTV = rootView.findViewById(R.id.tv_view_more);
        // Does nothing until a listener and a non-empty new-house link are both set.
        mViewMoreTV.setOnClickListener(v -> {
            if (mListener != null && !TextUtils.isEmpty(mNewHouseMoreUrl)) {
                mListener.onClickLink(mNewHouseMoreUrl);
            }
        });
        mNextTV = rootView.findViewById(R.id.tv_next);

        mEstatePager = rootView.findViewById(R.id.pager_estate);
        mEstatePagerAdapter = new AutoFitPagerAdapter();
        mEstatePager.setAdapter(mEstatePagerAdapter);
        mEstatePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Resizes the pager to the view of the newly selected page. get(position) needs
                // the page list to hold an entry for every tab.
                mEstatePager.measureCurrentView(position, mEstatePageList.get(position).getView());

                // The view-more click is rebound per page so it opens the link for the tab on
                // screen. The first page's handler is bound up front, before any selection.
                switch (position) {
                    // Cases 0 to 2 must follow the page order built in resetPageView. Any other
                    // position leaves the previous binding in place.
                    case 0:
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null && !TextUtils.isEmpty(mNewHouseMoreUrl)) {
                                mListener.onClickLink(mNewHouseMoreUrl);
                            }
                        });
                        break;
                    case 1:
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null && !TextUtils.isEmpty(mResoldMoreUrl)) {
                                mListener.onClickLink(mResoldMoreUrl);
                            }
                        });
                        break;
                    case 2:
                        mViewMoreTV.setOnClickListener(v -> {
                            if (mListener != null && !TextUtils.isEmpty(mRentMoreUrl)) {
                                mListener.onClickLink(mRentMoreUrl);
                            }
                        });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mEstateTabLayout = rootView.findViewById(R.id.tabLayout_estate);
        mEstateTabLayout.setSelectedTabIndicatorHeight(DensityUtil.dip2px(mContext, 4));
        mEstateTabLayout.setSelectedTabIndicatorWidth(DensityUtil.dip2px(mContext, 18));
        mEstateTabLayout.setSelectedTabIndicatorRoundRadius(DensityUtil.dip2px(mContext, 2));
        mEstateTabLayout.setupWithViewPager(mEstatePager);
    }

    /**
     * initEstateRecommendPagerView must run first, because the three presenters are used here
     * without null checks. A null response returns before anything changes.
     */
    public void refreshText(TextSiteConfigResp textSiteConfigResp) {
        if (textSiteConfigResp == null) {
            return;
        }
        mSpecialEstateTextTV.setText(textSiteConfigResp.getTextSpecialEstate());
        mNoDataTV.setText(textSiteConfigResp.getTextNoData());
        mNextTV.setText(textSiteConfigResp.getTextMore());
        mViewMoreTV.setText(textSiteConfigResp.getTextViewMore());
        mSpecialEstateAdapter.refreshText(textSiteConfigResp.getTextAveragePriceUnitEN(), textSiteConfigResp.getTextPricePending(),
                textSiteConfigResp.getTextForSale(), textSiteConfigResp.getTextOnSale(),
                textSiteConfigResp.getTextOutOfSale(), textSiteConfigResp.getTextOutOfSale());
        mNewHousePresenter.refreshText(textSiteConfigResp);
        mResoldPresenter.refreshText(textSiteConfigResp.getTextNoData(), textSiteConfigResp.getTextFullView(),
                textSiteConfigResp.getTextEstateSize(), textSiteConfigResp.getTextEstateTotalPrice(),
                textSiteConfigResp.getTextEstateAvgPrice());
        mRentPresenter.refreshText(textSiteConfigResp.getTextNoData(), textSiteConfigResp.getTextEstateSize(),
                textSiteConfigResp.getTextMonthRental());
        // Each title is guarded by list size, so a partly built list is skipped instead of
        // indexed. After the titles change, the adapter is refreshed with the same list.
        if (mEstatePageList.size() >= 1) {
            mEstatePageList.get(0).setTitle(textSiteConfigResp.getTextNewHouse());
        }
        if (mEstatePageList.size() >= 2) {
            mEstatePageList.get(1).setTitle(textSiteConfigResp.getTextResoldHouse());
        }
        if (mEstatePageList.size() >= 3) {
            mEstatePageList.get(2).setTitle(textSiteConfigResp.getTextRentHouse());
        }
        mEstatePagerAdapter.refresh(mEstatePageList);
    }

    /**
     * An empty moreUrl leaves the next button's earlier listener, or none, in place. The three tab
     * links are always overwritten, and a null or empty value makes that tab's view-more click do
     * nothing.
     */
    public void refreshMore(String moreUrl, String newHouseMoreUrl, String resoldMoreUrl, String rentMoreUrl) {
        if (!TextUtils.isEmpty(moreUrl)) {
            mNextTV.setOnClickListener((v) -> {
                if (mListener != null) {
                    mListener.onClickLink(moreUrl);
                }
            });
        }
        mNewHouseMoreUrl = newHouseMoreUrl;
        mResoldMoreUrl = resoldMoreUrl;
        mRentMoreUrl = rentMoreUrl;
    }

    /**
     * Null or empty input shows the no-data text instead of the grid. Each non-empty refresh sets
     * the item listener again, and it forwards links to the shared listener.
     */
    public void refreshSpecialEstate(List<EstateRecommendBuildingInfo> estateList) {
        if (estateList == null || estateList.isEmpty()) {
            mSpecialEstateRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
        } else {
            mSpecialEstateRecycler.setVisibility(VISIBLE);
            mNoDataTV.setVisibility(GONE);
            mSpecialEstateAdapter.refresh(estateList);
            mSpecialEstateAdapter.setOnClickItemListener((link) -> {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            });
        }
    }

    /**
     * Like refreshResold and refreshRent, this passes both null and empty lists on as null, so
     * each presenter receives a single form for no data.
     */
    public void refreshNewHouse(List<EstateRecommendBuildingInfo> newHouseList) {
        if (newHouseList == null || newHouseList.isEmpty()) {
            mNewHousePresenter.refreshNewHouse(null);
        } else {
            mNewHousePresenter.refreshNewHouse(newHouseList);
        }
    }

    public void refreshResold(List<EstateResoldInfo> resoldList) {
        if (resoldList == null || resoldList.isEmpty()) {
            mResoldPresenter.refreshResold(null);
        } else {
            mResoldPresenter.refreshResold(resoldList);
        }
    }

    public void refreshRent(List<EstateRentInfo> rentList) {
        if (rentList == null || rentList.isEmpty()) {
            mRentPresenter.refreshRent(null);
        } else {
            mRentPresenter.refreshRent(rentList);
        }
    }

    /**
     * Must run before any refresh that uses the presenters. It creates the three presenters,
     * routes their clicks to the shared listener and builds the pager pages from their views.
     * Calling it again replaces the presenters and the pages.
     */
    public void initEstateRecommendPagerView(Activity activity) {
        mNewHousePresenter = new NewHousePresenter(activity);
        mNewHousePresenter.setOnClickNewHouseListener(new NewHousePresenter.OnClickNewHouseListener() {
            @Override
            public void onClickNewHouse(String link) {
                if (mListener != null) {
                    mListener.onClickLink(link);
                }
            }

            @Override
            public void onCallPhone(String phone) {
                if (mListener != null) {
                    mListener.onCallPhone(phone);
                }
            }
        });
        mResoldPresenter = new EstateResoldPresenter(activity, 2);
        mResoldPresenter.setOnClickResoldListener((link) -> {
            if (mListener != null)
                mListener.onClickLink(link);
        });
        mRentPresenter = new EstateRentPresenter(activity, 21);
        mRentPresenter.setOnClickRentListener((link) -> {
            if (mListener != null)
                mListener.onClickLink(link);
        });
        resetPageView();
    }

    /**
     * Reads tab names from a string array that must hold at least three entries. It pairs them by
     * index with the new-house, resold and rent views.
     */
    private void resetPageView() {
        mEstatePageList.clear();
        String[] estateTabNames = mContext.getResources().getStringArray(R.array.house_home_estate_tab_list);
        View newHousePageItem = mNewHousePresenter.getView();
        PageView newHousePageView = new PageView(estateTabNames[0], newHousePageItem);
        mEstatePageList.add(newHousePageView);
        View resoldPageItem = mResoldPresenter.getView();
        PageView resoldPageView = new PageView(estateTabNames[1], resoldPageItem);
        mEstatePageList.add(resoldPageView);
        View rentPageItem = mRentPresenter.getView();
        PageView rentPageView = new PageView(estateTabNames[2], rentPageItem);
        mEstatePageList.add(rentPageView);
        mEstatePagerAdapter.refresh(mEstatePageList);
        // Sizes the pager to page 0 directly, because no page-selected event fires for the first
        // page shown.
        mEstatePager.measureCurrentView(0, mEstatePageList.get(0).getView());
    }

    /**
     * onClickLink receives links from the grid, the presenters and both buttons. onCallPhone comes
     * only from the new-house presenter.
     */
    public interface OnClickEstateListener {
        void onClickLink(String link);
        void onCallPhone(String phone);
    }

    public void setOnClickEstateListener(OnClickEstateListener listener) {
        mListener = listener;
    }
}
