/*
 * Binds a list of career news items into inflated rows, showing an optional picture, the title,
 * the type, a trimmed publish date and a view count. refresh replaces the whole list and redraws
 * every row. A row tap hands that item's url to the listener set through setOnClickItemListener,
 * if one is set.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.CareerNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CareerNewsAdapter extends RecyclerView.Adapter<CareerNewsAdapter.NewEnterpriseViewHolder> {
    private Context mContext;
    private List<CareerNews> mCareerNewsList = new ArrayList<>();
    private OnClickItemListener mListener;

    public CareerNewsAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public NewEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_career_news, parent, false);
        return new NewEnterpriseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewEnterpriseViewHolder holder, int position) {
        CareerNews careerNews = mCareerNewsList.get(position);
        // A null entry is skipped, and the row's views keep whatever they already held.
        if (careerNews == null) {
            return;
        }
        // TextUtils.isEmpty is true for both null and "", so a missing url hides the picture;
        // otherwise the url is parsed and the view is made visible again, since a recycled row may
        // have been hidden.
        if (TextUtils.isEmpty(careerNews.getNewsShowUrl())) {
            holder.mCareerNewsShowIV.setVisibility(View.GONE);
        } else {
            holder.mCareerNewsShowIV.setImageURI(Uri.parse(careerNews.getNewsShowUrl()));
            holder.mCareerNewsShowIV.setVisibility(View.VISIBLE);
        }
        holder.mNewsTitleTV.setText(careerNews.getTitle());
        holder.mNewsTypeTV.setText(careerNews.getType());
        if (TextUtils.isEmpty(careerNews.getPublishDate())) {
            holder.mNewsPublishDateTV.setVisibility(View.GONE);
        } else {
            holder.mNewsPublishDateTV.setVisibility(View.VISIBLE);
            // Only the text before the first space is kept, so "ab cd" shows "ab"; a value with no
            // space is shown whole.
            holder.mNewsPublishDateTV.setText(careerNews.getPublishDate().split(" ")[0]);
        }
        // String.valueOf turns the count into text; for an int count, this avoids setText(int),
        // which reads an int as a string resource id.
        holder.mNewsViewNumTV.setText(String.valueOf(careerNews.getViewNum()));
        // The lambda captures the item bound here, and refresh rebinds every row, so the url sent
        // on a tap matches the row shown; with no listener set, taps do nothing.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(careerNews.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCareerNewsList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    class NewEnterpriseViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mCareerNewsShowIV;
        private TextView mNewsTypeTV;
        private TextView mNewsTitleTV;
        private TextView mNewsPublishDateTV;
        private TextView mNewsViewNumTV;

        public NewEnterpriseViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mCareerNewsShowIV = mView.findViewById(R.id.iv_news_show);
            mNewsTitleTV = mView.findViewById(R.id.tv_title);
            mNewsTypeTV = mView.findViewById(R.id.tv_news_type);
            mNewsPublishDateTV = mView.findViewById(R.id.tv_news_publish_date);
            mNewsViewNumTV = mView.findViewById(R.id.tv_news_view_num);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * appear only after another refresh.
     */
    public void refresh(List<CareerNews> careerNewsList) {
        mCareerNewsList.clear();
        mCareerNewsList.addAll(careerNewsList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
