/*
 * Builds the housing-channel block with three horizontal category lists (area, price and room
 * type), four advertisement slots, three "more" arrows and five fixed menu entries. Each list has
 * its own HouseCategoryAdapter and no-data text, and all three share one spacing decoration.
 * Callers fill the parts independently through the refresh methods: texts, more links, category
 * lists, menu targets and ads. Every tap ends in the single OnClickHouseCellAdsListener, read at
 * tap time. Links go to onClickLink, and only the fifth menu entry goes to onCallPhone, with a
 * phone number.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.HouseMenuResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.Banner;
import cn.calsaza.uikit.model.HouseCategory;
import cn.calsaza.uikit.ui.house.adapter.HouseCategoryAdapter;

import java.util.List;

/**
 * 房产频道 商圈 广告位 布局
 */
public class HouseCellAdsLayout extends LinearLayout {
    private Context mContext;

    // 地区
    private RecyclerView mHouseAreaRecycler;
    // 地区适配器
    private HouseCategoryAdapter mAreaAdapter;
    // 价格
    private RecyclerView mHousePriceRecycler;
    // 价格适配器
    private HouseCategoryAdapter mPriceAdapter;
    // 户型
    private RecyclerView mHouseRoomTypeRecycler;
    // 户型适配器
    private HouseCategoryAdapter mRoomTypeAdapter;

    // 地区 - 无数据
    private TextView mAreaNoDataTV;
    // 价格 - 无数据
    private TextView mPriceNoDataTV;
    // 户型 - 无数据
    private TextView mRoomTypeNoDataTV;
    // 广告位1
    private AdvDraweeViewLayout mCellAdsIV1;
    // 广告位2
    private AdvDraweeViewLayout mCellAdsIV2;
    // 广告位3
    private AdvDraweeViewLayout mCellAdsIV3;
    // 广告位4
    private AdvDraweeViewLayout mCellAdsIV4;
    // 查看地区更多
    private ImageView mAreaNextIV;
    // 查看价格更多
    private ImageView mPriceNextIV;
    // 查看户型更多
    private ImageView mHouseTypeNextIV;
    // 找小区
    private TextView mFindCommunityTV;
    // 楼盘资讯
    private TextView mEstateNewsTV;
    // 按揭计算
    private TextView mMortgageCalculationTV;
    // 地图找房
    private TextView mHouseMapTV;
    // 客服电话
    private TextView mCustomerservicePhoneTV;

    /**
     * Receives every tap in this block; while it is null, taps do nothing.
     */
    private OnClickHouseCellAdsListener mListener;

    public HouseCellAdsLayout(Context context) {
        this(context, null);
    }

    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HouseCellAdsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_cell_ads, this);

        // The transparent 20 dp stroke makes the decoration add blank gaps between items rather
        // than drawn lines. One decoration instance is added to all three lists below.
        Paint paint = new Paint();
        paint.setStrokeWidth(DensityUtil.dip2px(mContext, 20));
        paint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(mContext)
                .paint(paint)
                .build();
        // 地区
        mHouseAreaRecycler = view.findViewById(R.id.recyler_area);
        // The area list opts out of nested scrolling and lays out horizontally; the price and
        // room-type lists below are set up the same way.
        mHouseAreaRecycler.setNestedScrollingEnabled(false);
        mHouseAreaRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mHouseAreaRecycler.addItemDecoration(itemDecoration);
        // Each list gets its own adapter, so the three data sets stay separate.
        mAreaAdapter = new HouseCategoryAdapter(mContext);
        mHouseAreaRecycler.setAdapter(mAreaAdapter);
        // 价格
        mHousePriceRecycler = view.findViewById(R.id.recyler_price);
        mHousePriceRecycler.setNestedScrollingEnabled(false);
        mHousePriceRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mHousePriceRecycler.addItemDecoration(itemDecoration);
        mPriceAdapter = new HouseCategoryAdapter(mContext);
        mHousePriceRecycler.setAdapter(mPriceAdapter);
        // 户型
        mHouseRoomTypeRecycler = view.findViewById(R.id.recyler_house_type);
        mHouseRoomTypeRecycler.setNestedScrollingEnabled(false);
        mHouseRoomTypeRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mHouseRoomTypeRecycler.addItemDecoration(itemDecoration);
        mRoomTypeAdapter = new HouseCategoryAdapter(mContext);
        mHouseRoomTypeRecycler.setAdapter(mRoomTypeAdapter);

        // 无数据部分
        mAreaNoDataTV = view.findViewById(R.id.tv_area_no_data);
        mPriceNoDataTV = view.findViewById(R.id.tv_price_no_data);
        mRoomTypeNoDataTV = view.findViewById(R.id.tv_house_type_no_data);

        // 广告1~4
        mCellAdsIV1 = view.findViewById(R.id.iv_cell_ad1);
        mCellAdsIV2 = view.findViewById(R.id.iv_cell_ad2);
        mCellAdsIV3 = view.findViewById(R.id.iv_cell_ad3);
        mCellAdsIV4 = view.findViewById(R.id.iv_cell_ad4);

        // 下一页
        mAreaNextIV = view.findViewById(R.id.iv_area_next);
        mPriceNextIV = view.findViewById(R.id.iv_price_next);
        mHouseTypeNextIV = view.findViewById(R.id.iv_house_type_next);

        // 菜单部分
        mFindCommunityTV = view.findViewById(R.id.tv_find_community);
        mEstateNewsTV = view.findViewById(R.id.tv_estate_news);
        mMortgageCalculationTV = view.findViewById(R.id.tv_mortgage_calculation);
        mHouseMapTV = view.findViewById(R.id.tv_house_map);
        mCustomerservicePhoneTV = view.findViewById(R.id.tv_customer_service_phone);
    }

    /**
     * 刷新下一页
     * @param area 地区更多
     * @param price 价格更多
     * @param house 户型更多
     */
    public void refreshMore(String area, String price, String house) {
        // 地区
        if (TextUtils.isEmpty(area)) {
            // Each of the three arrows is handled on its own. Null or empty hides it; otherwise it
            // is shown with a click bound to that link. For example, a non-empty area with empty
            // price and house leaves only the area arrow visible, and a hidden arrow keeps any
            // listener from an earlier call.
            mAreaNextIV.setVisibility(GONE);
        } else {
            mAreaNextIV.setVisibility(VISIBLE);
            mAreaNextIV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(area);
                }
            });
        }

        // 价格
        if (TextUtils.isEmpty(price)) {
            mPriceNextIV.setVisibility(GONE);
        } else {
            mPriceNextIV.setVisibility(VISIBLE);
            mPriceNextIV.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(price);
                }
            });
        }

        // 户型
        if (TextUtils.isEmpty(house)) {
            mHouseTypeNextIV.setVisibility(GONE);
            // This return only skips the room-type binding, which is the last step of the method.
            return;
        }
        mHouseTypeNextIV.setVisibility(VISIBLE);
        mHouseTypeNextIV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickLink(house);
            }
        });
    }

    /**
     * 刷新文字
     * @param menu1 找小区
     * @param menu2 楼盘资讯
     * @param menu3 按揭计算
     * @param menu4 地图找房
     * @param menu5 客服电话
     */
    public void refreshText(String menu1, String menu2, String menu3, String menu4, String menu5) {
        // Only the menu labels change here; what each entry does on tap comes from refreshMenu.
        mFindCommunityTV.setText(menu1);
        mEstateNewsTV.setText(menu2);
        mMortgageCalculationTV.setText(menu3);
        mHouseMapTV.setText(menu4);
        mCustomerservicePhoneTV.setText(menu5);
    }

    /**
     * 刷新地区
     * @param houseAreas
     */
    public void refreshHouseArea(List<HouseCategory> houseAreas) {
        // Null or empty hides the area list behind its no-data text, and its adapter keeps the
        // previous items. Price and room type below follow the same rule with their own views.
        if (houseAreas == null || houseAreas.isEmpty()) {
            mHouseAreaRecycler.setVisibility(GONE);
            mAreaNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHouseAreaRecycler.setVisibility(VISIBLE);
        mAreaNoDataTV.setVisibility(GONE);
        mAreaAdapter.refresh(houseAreas);
        // The category listener is set again on each refresh and forwards the tapped link to
        // mListener if one is set at tap time.
        mAreaAdapter.setOnClickHouseCategoryListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新价格
     * @param housePrices
     */
    public void refreshHousePrice(List<HouseCategory> housePrices) {
        if (housePrices == null || housePrices.isEmpty()) {
            mHousePriceRecycler.setVisibility(GONE);
            mPriceNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHousePriceRecycler.setVisibility(VISIBLE);
        mPriceNoDataTV.setVisibility(GONE);
        mPriceAdapter.refresh(housePrices);
        mPriceAdapter.setOnClickHouseCategoryListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新户型
     * @param houseRoomTypes
     */
    public void refreshHouseRoomType(List<HouseCategory> houseRoomTypes) {
        if (houseRoomTypes == null || houseRoomTypes.isEmpty()) {
            mHouseRoomTypeRecycler.setVisibility(GONE);
            mRoomTypeNoDataTV.setVisibility(VISIBLE);
            return;
        }

        mHouseRoomTypeRecycler.setVisibility(VISIBLE);
        mRoomTypeNoDataTV.setVisibility(GONE);
        mRoomTypeAdapter.refresh(houseRoomTypes);
        mRoomTypeAdapter.setOnClickHouseCategoryListener(link -> {
            if (mListener != null) {
                mListener.onClickLink(link);
            }
        });
    }

    /**
     * 刷新菜单
     * @param menus 菜单
     */
    public void refreshMenu(List<HouseMenuResp> menus) {
        // A null or empty list returns before any binding, so the menu entries keep any listeners
        // from an earlier call.
        if (menus == null || menus.isEmpty()) {
            return;
        }

        // 找小区
        mFindCommunityTV.setOnClickListener(view -> {
            if (mListener != null && menus.size() >= 1) {
                mListener.onClickLink(menus.get(0) == null ? "" : menus.get(0).getUrl());
            }
        });
        // 楼盘资讯
        mEstateNewsTV.setOnClickListener(view -> {
            if (mListener != null && menus.size() >= 2) {
                mListener.onClickLink(menus.get(1) == null ? "" : menus.get(1).getUrl());
            }
        });
        // 按揭计算
        mMortgageCalculationTV.setOnClickListener(view -> {
            if (mListener != null && menus.size() >= 3) {
                mListener.onClickLink(menus.get(2) == null ? "" : menus.get(2).getUrl());
            }
        });
        // 地图找房
        mHouseMapTV.setOnClickListener(view -> {
            if (mListener != null && menus.size() >= 4) {
                mListener.onClickLink(menus.get(3) == null ? "" : menus.get(3).getUrl());
            }
        });
        // 客服电话
        mCustomerservicePhoneTV.setOnClickListener(view -> {
            if (mListener != null && menus.size() >= 5) {
                // Only the fifth entry uses getTel and calls onCallPhone instead of onClickLink.
                mListener.onCallPhone(menus.get(4) == null ? "" : menus.get(4).getTel());
            }
        });
    }

    /**
     * 刷新广告
     * @param banners 广告
     */
    public void refreshCellAds(List<Banner> banners) {
        // A null or empty list returns with all four slots left as they were.
        if (banners == null || banners.isEmpty()) {
            return;
        }

        // 广告1
        Banner banner1 = banners.get(0);
        mCellAdsIV1.refreshAdv(banner1 == null ? "" : banner1.getBannerUrl(),
                               banner1 != null && banner1.isShowAdvTag(),
                               banner1 == null ? 3 : banner1.getAdvTagPosition());
        // The click lambda captures this banner, so a later refresh rebinds the slot to its new
        // banner.
        mCellAdsIV1.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickLink(banner1 == null ? "" : banner1.getLink());
            }
        });

        // 广告2
        if (banners.size() >= 2) {
            Banner banner2 = banners.get(1);
            mCellAdsIV2.refreshAdv(banner2 == null ? "" : banner2.getBannerUrl(),
                    banner2 != null && banner2.isShowAdvTag(),
                    banner2 == null ? 3 : banner2.getAdvTagPosition());
            mCellAdsIV2.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(banner2 == null ? "" : banner2.getLink());
                }
            });
        }

        // 广告3
        if (banners.size() >= 3) {
            Banner banner3 = banners.get(2);
            mCellAdsIV3.refreshAdv(banner3 == null ? "" : banner3.getBannerUrl(),
                    banner3 != null && banner3.isShowAdvTag(),
                    banner3 == null ? 3 : banner3.getAdvTagPosition());
            mCellAdsIV3.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(banner3 == null ? "" : banner3.getLink());
                }
            });
        }

        // 广告4
        if (banners.size() >= 4) {
            Banner banner4 = banners.get(3);
            mCellAdsIV4.refreshAdv(banner4 == null ? "" : banner4.getBannerUrl(),
                    banner4 != null && banner4.isShowAdvTag(),
                    banner4 == null ? 3 : banner4.getAdvTagPosition());
            mCellAdsIV4.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClickLink(banner4 == null ? "" : banner4.getLink());
                }
            });
        }
    }

    /**
     * Replaces the receiver for all taps; the click lambdas look it up when tapped, so it also
     * applies to bindings made earlier.
     */
    public void setOnClickHouseCellAdsListener(OnClickHouseCellAdsListener listener) {
        this.mListener = listener;
    }

    // 回调接口
    public interface OnClickHouseCellAdsListener {
        /**
         * Receives links from the arrows, the categories, the first four menu entries and the ads;
         * a null menu or banner element arrives as an empty string.
         */
        void onClickLink(String link);
        /**
         * Receives the fifth menu entry's number, or an empty string if that element is null.
         */
        void onCallPhone(String phone);
    }
}
