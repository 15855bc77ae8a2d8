/*
 * Shows a list of articles followed by one trailing "view more" row. refresh stores the articles
 * plus a null placeholder and fills a position-to-type map. getItemViewType reads that map:
 * positions with an entry become article rows, and the placeholder's position, which has none,
 * becomes the view-more row. Clicks go to the optional listener with NAME_NORMAL_ARTICLE and the
 * article URL, or with NAME_MORE_ARTICLE and an empty string.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.nativeui.server.resp.NewsSpecificArticleResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsMultiSpecificAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private final String TAG = NewsMultiSpecificAdapter.class.getSimpleName();
    /**
     * View types returned by getItemViewType. The NAME_ constants below are the second argument
     * passed to the click listener, so it can tell the two row kinds apart.
     */
    public final int VIEW_ARTICLE = 101;
    public final int VIEW_VIEW_MORE = 102;
    public static final int NAME_NORMAL_ARTICLE = 11;
    public static final int NAME_MORE_ARTICLE = 12;
    private List<NewsSpecificArticleResp> mSpecificList;
    private OnClickItemListener<String> mListener;
    private ArrayMap<Integer, Integer> mSpecificMap;
    private Context mContext;
    public NewsMultiSpecificAdapter(Context context){
        mSpecificList = new ArrayList<>();
        mSpecificMap = new ArrayMap<>();
        // Keeps the application context, which is used only to inflate rows.
        mContext = context.getApplicationContext();
    }

    @Override
    public int getItemViewType(int position) {
        // A position with no entry in the map is the view-more row.
        return mSpecificMap.get(position) == null ? VIEW_VIEW_MORE : VIEW_ARTICLE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == VIEW_VIEW_MORE){
            View moreView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_more_specific, parent, false);
            return new ViewMoreHolder(moreView);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_specific, parent, false);
        return new SpecificHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if(viewType == VIEW_VIEW_MORE){
            ViewMoreHolder viewMoreHolder = (ViewMoreHolder)holder;
            viewMoreHolder.view.setOnClickListener(view -> {
                if(mListener != null){
                    mListener.onClickItem(position, NAME_MORE_ARTICLE, "");
                }
            });
        }else {
            SpecificHolder specificHolder = (SpecificHolder)holder;
            // Article rows read the list directly. The null placeholder does not come here,
            // because its position has no map entry and so binds as the view-more row.
            NewsSpecificArticleResp specificArticleResp = mSpecificList.get(position);
            if(specificArticleResp == null){
                return;
            }
            // A null image is passed to FrescoUtils.loadImage as an empty string.
            FrescoUtils.loadImage(specificArticleResp.getImage() == null ? "" : specificArticleResp.getImage(), specificHolder.coverIV);
            specificHolder.titleTV.setText(specificArticleResp.getTitle());
            specificHolder.typeTV.setText(specificArticleResp.getSource());
            specificHolder.view.setOnClickListener(view -> {
                if(mListener != null){
                    mListener.onClickItem(position, NAME_NORMAL_ARTICLE, specificArticleResp.getUrl());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSpecificList.size();
    }

    public void setOnClickItemListener(OnClickItemListener<String> listener){
        this.mListener = listener;
    }

    /**
     * Example: three articles give a list of four entries, with keys 0 to 2 mapped to
     * VIEW_ARTICLE. Positions 0 to 2 become article rows, position 3 becomes the view-more row,
     * and getItemCount returns 4.
     */
    public void refresh(List<NewsSpecificArticleResp> data){
        mSpecificList.clear();
        mSpecificMap.clear();
        mSpecificList.addAll(data);
        // trailing null entry is the "view more" item; it has no map entry
        mSpecificList.add(null);
        for(int i=0; i<mSpecificList.size() - 1; i++) {
            mSpecificMap.put(i, VIEW_ARTICLE);
        }
        mSpecificMap.put(mSpecificList.size(), VIEW_VIEW_MORE);
        notifyDataSetChanged();
    }

    class SpecificHolder extends RecyclerView.ViewHolder{
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private TextView typeTV;
        public SpecificHolder(View view) {
            super(view);
            this.view = view;
            coverIV = this.view.findViewById(R.id.iv_cover);
            titleTV = this.view.findViewById(R.id.tv_title);
            typeTV = this.view.findViewById(R.id.tv_type);
        }
    }

    class ViewMoreHolder extends RecyclerView.ViewHolder{
        private View view;
        public ViewMoreHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
