/*
 * Builds a store section of the second-hand home page: a title, a two-cell and a three-cell ad
 * row, a no-data message and a fully expanded list of newly settled stores. Both ad rows share one
 * private fill method that shows as many cells as there are ads. The store list uses
 * ResoldStoreAdapter in its type 1, which shows distance rather than comment count. Ad taps and
 * store row taps reach the listener as onClickLink, and dial taps as onCallPhone.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.ImageAdResp;
import cn.calsaza.nativeui.server.resp.ResoldStoreResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.location.RecyclerViewDivider;
import cn.calsaza.uikit.ui.resold.adapter.ResoldStoreAdapter;

import java.util.List;

/**
 * 二手首页最新入驻店铺模块，上方两格广告和三格广告，下方为店铺列表
 */
public class ResoldNewestSettleStoreLayout extends LinearLayout {

    /** 店铺列表的条目样式：最新入驻 */
    private static final int STORE_TYPE_NEWEST = 1;

    private Context mContext;

    private TextView mNewestSettleStoreTextTV;
    private TextView mNoDataTV;

    private View mTwoCellAdsLayout;
    /**
     * Array order matches ad order: iv_banner1 shows the first ad and iv_banner2 the second.
     */
    private AdvDraweeViewLayout[] mTwoCellAdIVs;
    private View mThreeCellAdsLayout;
    /**
     * Array order matches ad order: iv_cell_ad1 shows the first ad.
     */
    private AdvDraweeViewLayout[] mThreeCellAdIVs;

    private RecyclerView mStoreRecycler;
    private ResoldStoreAdapter mStoreAdapter;

    private OnClickStoreListener mListener;

    public ResoldNewestSettleStoreLayout(Context context) {
        this(context, null);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResoldNewestSettleStoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_resold_newest_settle_store, this);

        mNewestSettleStoreTextTV = rootView.findViewById(R.id.tv_text_newest_settle_store);
        mNoDataTV = rootView.findViewById(R.id.tv_no_data);

        mTwoCellAdsLayout = rootView.findViewById(R.id.layout_two_cell_ads);
        mTwoCellAdIVs = new AdvDraweeViewLayout[]{
                rootView.findViewById(R.id.iv_banner1),
                rootView.findViewById(R.id.iv_banner2)};
        mThreeCellAdsLayout = rootView.findViewById(R.id.layout_three_cell_ads);
        mThreeCellAdIVs = new AdvDraweeViewLayout[]{
                rootView.findViewById(R.id.iv_cell_ad1),
                rootView.findViewById(R.id.iv_cell_ad2),
                rootView.findViewById(R.id.iv_cell_ad3)};

        mStoreRecycler = rootView.findViewById(R.id.recycler_newest_settle_store);
        // 列表随外层滚动，完整展开
        mStoreRecycler.setNestedScrollingEnabled(false);
        // FullyLinearLayoutManager measures every row, so the list takes the height of all its
        // rows inside the outer scroll.
        mStoreRecycler.setLayoutManager(new FullyLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mStoreRecycler.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL,
                DensityUtil.dip2px(mContext, 1), ResourceUtils.getColor(mContext, R.color.color_e5e5e5)));
        // Type 1 makes the adapter show each store's distance and hide the comment count.
        mStoreAdapter = new ResoldStoreAdapter(mContext, STORE_TYPE_NEWEST);
        mStoreRecycler.setAdapter(mStoreAdapter);
        // Adapter callbacks map onClickItem to onClickLink and onDial to onCallPhone; with no
        // listener set, both are dropped.
        mStoreAdapter.setOnClickItemListener(new ResoldStoreAdapter.OnClickItemListener() {
            @Override
            public void onClickItem(String url) {
                if (mListener != null) mListener.onClickLink(url);
            }

            @Override
            public void onDial(String phone) {
                if (mListener != null) mListener.onCallPhone(phone);
            }
        });
    }

    /**
     * @param businessText       条目中"商家"标签文字
     * @param infoCommentNumText 条目中评论数格式文字
     */
    public void refreshText(String newestSettleStoreText, String businessText, String infoCommentNumText) {
        mNewestSettleStoreTextTV.setText(newestSettleStoreText);
        // An empty businessText leaves the layout's default "商家" label in each row.
        mStoreAdapter.refreshText(businessText, infoCommentNumText);
    }

    /**
     * 刷新两格广告
     */
    public void refreshBannerList(List<ImageAdResp> adList) {
        // Despite its name, this fills the two-cell ad row.
        refreshCellAds(mTwoCellAdsLayout, mTwoCellAdIVs, adList);
    }

    /**
     * 刷新三格广告
     */
    public void refreshCellAds(List<ImageAdResp> adList) {
        // Fills the three-cell ad row through the same private method.
        refreshCellAds(mThreeCellAdsLayout, mThreeCellAdIVs, adList);
    }

    /**
     * 按顺序填充广告格，没有数据的格子隐藏；全部为空时隐藏整行
     */
    private void refreshCellAds(View adsLayout, AdvDraweeViewLayout[] adIVs, List<ImageAdResp> adList) {
        // A null or empty list hides the whole row; the cells keep whatever they showed before.
        if (adList == null || adList.isEmpty()) {
            adsLayout.setVisibility(GONE);
            return;
        }
        adsLayout.setVisibility(VISIBLE);
        // The loop runs over cells, not ads, so extra ads are ignored: 4 ads in the three-cell row
        // use only the first 3.
        for (int i = 0; i < adIVs.length; i++) {
            AdvDraweeViewLayout adIV = adIVs[i];
            if (i >= adList.size()) {
                // INVISIBLE rather than GONE keeps the empty cell's space, so filled cells keep
                // their widths; with 2 ads in three cells, cells 0 and 1 show and cell 2 is blank.
                adIV.setVisibility(INVISIBLE);
                continue;
            }
            ImageAdResp ad = adList.get(i);
            adIV.setVisibility(VISIBLE);
            // Image url, ad-tag flag and tag position are handed to the cell's refreshAdv.
            adIV.refreshAdv(ad.getImgUrl(), ad.isShowAdvTag(), ad.getAdvMarkPosition());
            // ad is a fresh local on each pass, so every cell reports its own link.
            adIV.setOnClickListener(v -> {
                if (mListener != null) mListener.onClickLink(ad.getLink());
            });
        }
    }

    /**
     * null或空列表时隐藏列表，显示无数据
     */
    public void refreshNewestSettleStore(List<ResoldStoreResp> storeList) {
        // On a null or empty list the adapter keeps its previous rows, only hidden.
        if (storeList == null || storeList.isEmpty()) {
            mStoreRecycler.setVisibility(GONE);
            mNoDataTV.setVisibility(VISIBLE);
            return;
        }
        mStoreRecycler.setVisibility(VISIBLE);
        mNoDataTV.setVisibility(GONE);
        mStoreAdapter.refresh(storeList);
    }

    /**
     * The listener is read at tap time, so it may be set before or after data arrives.
     */
    public void setOnClickStoreListener(OnClickStoreListener listener) {
        mListener = listener;
    }

    public interface OnClickStoreListener {
        void onClickLink(String link);

        void onCallPhone(String phone);
    }
}
