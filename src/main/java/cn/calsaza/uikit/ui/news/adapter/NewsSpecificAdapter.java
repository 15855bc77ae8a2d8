/*
 * Lists NewsSpecificInfo entries in two layouts, chosen by each entry's view type. Type 1 is a
 * multi card with a title, a horizontal nested list driven by NewsMultiSpecificAdapter, a no-data
 * label and a go-to link. Type 2 is a single card with a title, date, view count and cover.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder switches on the same type to fill it. Every tap, including taps inside the
 * nested list, goes to one OnClickItemListener with type 0 and a url string. The two label texts
 * start as string resources and can be replaced from a site config through refreshText.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsSpecificInfo;
import cn.calsaza.uikit.ui.widget.FullyLinearLayoutManager;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsSpecificInfo> mSpecificList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener<String> mListener;
    /**
     * The no-data and go-to labels shown on multi cards; the constructor sets them from resources,
     * and refreshText overwrites them.
     */
    private String mNoDataModel;
    private String mGoSpecificModel;

    public NewsSpecificAdapter(Context context) {
        mContext = context.getApplicationContext();
        mGoSpecificModel = context.getString(R.string.go_specific);
        mNoDataModel = context.getString(R.string.no_data);
    }

    @Override
    public int getItemViewType(int position) {
        NewsSpecificInfo newsSpecificInfo = mSpecificList.get(position);
        // A null entry is given type 2 so it still gets a layout; onBindViewHolder then returns
        // early for it.
        return newsSpecificInfo == null ? 2 : newsSpecificInfo.getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 1 and 2 are handled here, so getViewType must return one of them for every
        // entry.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case 1:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_news_multi_specific, parent, false);
                holder = new MultiSpecificHolder(itemView);
                break;
            case 2:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_specific, parent, false);
                holder = new SingleSpecificHolder(itemView);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final NewsSpecificInfo newsSpecificInfo = mSpecificList.get(position);
        if (newsSpecificInfo == null) {
            return;
        }
        // This switches on the same value as getItemViewType, so each cast below matches the
        // holder that onCreateViewHolder built for this type.
        switch (getItemViewType(position)) {
            case 1:
                MultiSpecificHolder multiSpecificHolder = (MultiSpecificHolder) holder;
                multiSpecificHolder.titleTV.setStartMixedText(newsSpecificInfo.getTypename(),
                        ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));
                multiSpecificHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        // Reports the position captured at bind time together with the entry's own
                        // url.
                        mListener.onClickItem(position, 0, newsSpecificInfo.getUrl());
                    }
                });
                // A null or empty nested list shows the no-data label and still refreshes the
                // nested adapter with an empty list, so a recycled holder does not keep the
                // previous entry's items.
                if (newsSpecificInfo.getMulSpecificItemList() == null || newsSpecificInfo.getMulSpecificItemList().isEmpty()) {
                    multiSpecificHolder.noDataTV.setVisibility(View.VISIBLE);
                    multiSpecificHolder.multiSpecificAdapter.refresh(new ArrayList<>());
                } else {
                    multiSpecificHolder.noDataTV.setVisibility(View.GONE);
                    multiSpecificHolder.multiSpecificAdapter.refresh(newsSpecificInfo.getMulSpecificItemList());
                }
                // A new listener is set on each bind so it captures this entry. Nested code 11
                // forwards the nested item's url, code 12 forwards this entry's url, and any other
                // code is dropped. The outer position is reported, not the nested one.
                multiSpecificHolder.multiSpecificAdapter.setOnClickItemListener((itemPosition, typeName, url) -> {
                    if (mListener != null) {
                        if (typeName == 11) {
                            mListener.onClickItem(position, 0, url);
                        } else if (typeName == 12) {
                            mListener.onClickItem(position, 0, newsSpecificInfo.getUrl());
                        }
                    }
                });
                // The go-to link opens the same url as tapping the card itself.
                multiSpecificHolder.viewMoreTV.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsSpecificInfo.getUrl());
                    }
                });
                // The labels are set on every bind, so the notifyDataSetChanged in refreshText
                // pushes new texts into cards already on screen.
                multiSpecificHolder.viewMoreTV.setText(mGoSpecificModel);
                multiSpecificHolder.noDataTV.setText(mNoDataModel);
                break;
            case 2:
                SingleSpecificHolder singleSpecificHolder = (SingleSpecificHolder) holder;
                singleSpecificHolder.titleTV.setStartMixedText(newsSpecificInfo.getTypename(), ResourceUtils.getDrawable(mContext, R.drawable.img_news_specific_tag));
                singleSpecificHolder.publishDateTV.setText(newsSpecificInfo.getPublishDate());
                singleSpecificHolder.viewNumTV.setText(newsSpecificInfo.getViewNum());
                // A null cover url becomes an empty string before Uri.parse.
                singleSpecificHolder.coverTV.setImageURI(Uri.parse( newsSpecificInfo.getImage() == null ? "" : newsSpecificInfo.getImage()));
                singleSpecificHolder.view.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onClickItem(position, 0, newsSpecificInfo.getUrl());
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mSpecificList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener) {
        mListener = listener;
    }

    /**
     * 下拉刷新
     */
    public void refresh(List<NewsSpecificInfo> list) {
        // Clears and then refills, so the list ends up holding the elements passed in; a null list
        // throws from addAll after the old entries are gone.
        mSpecificList.clear();
        mSpecificList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void loadMore(List<NewsSpecificInfo> list) {
        // Appends after the current entries; the new entries' view types are read when the rows
        // are laid out.
        mSpecificList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * configResp must not be null. Both labels are replaced and every row is rebound, because the
     * texts are applied in onBindViewHolder.
     */
    public void refreshText(TextSiteConfigResp configResp) {
        mNoDataModel = configResp.getTextNoData();
        mGoSpecificModel = configResp.getTextGoSpecific();
        notifyDataSetChanged();
    }

    /**
     * Built once for each inflated multi card. It sets up the nested horizontal list, its dividers
     * and its own adapter, so binding only has to push data.
     */
    class MultiSpecificHolder extends RecyclerView.ViewHolder {
        private View view;
        private MixedContentTextView titleTV;
        private RecyclerView specificRecycler;
        private NewsMultiSpecificAdapter multiSpecificAdapter;
        private TextView noDataTV;
        private TextView viewMoreTV;
        public MultiSpecificHolder(View itemView) {
            super(itemView);
            view = itemView;
            titleTV = view.findViewById(R.id.tv_specific_title);
            specificRecycler = view.findViewById(R.id.recycler_specific);
            // Nested scrolling is turned off, so this inner list does not dispatch nested scroll
            // events to its scrolling parents.
            specificRecycler.setNestedScrollingEnabled(false);
            FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            specificRecycler.setLayoutManager(linearLayoutManager);
            // paint goes to the builder as the divider paint, 2dp wide; paint1 goes as
            // startDivider, 10dp wide; both are white, and showLastDivider is false.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
            paint.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint1.setStrokeWidth(DensityUtil.dip2px(mContext, 10));
            paint1.setColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
            specificRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext).paint(paint).startDivider(paint1).showLastDivider(false).build());
            // Each multi holder owns its own nested adapter, which onBindViewHolder refreshes with
            // the bound entry's items.
            multiSpecificAdapter = new NewsMultiSpecificAdapter(mContext);
            specificRecycler.setAdapter(multiSpecificAdapter);
            noDataTV = view.findViewById(R.id.tv_no_data);
            viewMoreTV = view.findViewById(R.id.tv_go_specific);
        }
    }

    /**
     * Holds the title, date, view count and cover views of a single card, looked up once for each
     * inflated item.
     */
    class SingleSpecificHolder extends RecyclerView.ViewHolder {
        private View view;
        private MixedContentTextView titleTV;
        private TextView publishDateTV;
        private TextView viewNumTV;
        private SimpleDraweeView coverTV;
        public SingleSpecificHolder(View itemView) {
            super(itemView);
            view = itemView;
            titleTV = view.findViewById(R.id.tv_title);
            publishDateTV = view.findViewById(R.id.tv_time);
            viewNumTV = view.findViewById(R.id.tv_view_num);
            coverTV = view.findViewById(R.id.iv_cover);
        }
    }
}
