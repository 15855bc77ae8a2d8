/*
 * Shows a row of search keywords with one selected entry drawn in a highlight color and marked by
 * an indicator view. The selection is an index held in the adapter, starting at 0, and it changes
 * only through selectKeyword. A tap just reports its position and keyword to the listener, which
 * has to call selectKeyword for the highlight to move.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.SearchKeywords;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordsAdapter extends RecyclerView.Adapter<SearchKeywordsAdapter.SearchKeywordsViewHolder> {

    private List<SearchKeywords> mSearchKeywordsList = new ArrayList<>();

    private Context mContext;

    private OnClickKeywordListener mOnClickKeywordListener;

    /**
     * An index into the list, not tied to an item; refresh leaves it unchanged, so the same index
     * stays highlighted in a new list, and an index past the end highlights no row.
     */
    private int mSelectPosition = 0;

    public SearchKeywordsAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public SearchKeywordsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_search_keywords,
                parent, false);
        return new SearchKeywordsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchKeywordsViewHolder holder, int position) {
        final SearchKeywords keywords = mSearchKeywordsList.get(position);
        if (keywords == null)
            return;

        holder.mKeywordTV.setText(keywords.getKeyword());

        // The captured position is the one given to this bind; every change goes through
        // notifyDataSetChanged, which rebinds all rows, so it stays current.
        holder.mView.setOnClickListener(v -> {
            if (mOnClickKeywordListener != null)
                mOnClickKeywordListener.onClickKeyword(position, keywords);
        });

        // Both branches set the color and the indicator visibility, so a recycled row that was
        // selected is reset when it shows another keyword.
        if (position == mSelectPosition) {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_f7482d));
            holder.mKeywordView.setVisibility(View.VISIBLE);
        } else {
            holder.mKeywordTV.setTextColor(ResourceUtils.getColor(mContext, R.color.color_38383b));
            holder.mKeywordView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mSearchKeywordsList.size();
    }

    /**
     * The argument must not be null; the selected index is kept as it is.
     */
    public void refresh(List<SearchKeywords> searchKeywordsList) {
        mSearchKeywordsList.clear();
        mSearchKeywordsList.addAll(searchKeywordsList);
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows, so the old row loses the highlight and the new one gains it in one pass.
     */
    public void selectKeyword(int position) {
        this.mSelectPosition = position;
        notifyDataSetChanged();
    }

    public void setOnClickKeywordListener(OnClickKeywordListener listener) {
        this.mOnClickKeywordListener = listener;
    }

    class SearchKeywordsViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private CheckedTextView mKeywordTV;
        private View mKeywordView;

        public SearchKeywordsViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mKeywordTV = this.mView.findViewById(R.id.tv_keyword);
            mKeywordView = this.mView.findViewById(R.id.view_search_indicator);
        }
    }

    public interface OnClickKeywordListener {
        void onClickKeyword(int select, SearchKeywords searchKeywords);
    }
}
