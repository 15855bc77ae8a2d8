/*
 * Lists short job posts with a title, contact, phone and publish date, and hands a tapped post's
 * URL to a listener. Data arrives only through refresh, which replaces the list and redraws all
 * rows.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ShortJobInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortJobInfoAdapter extends RecyclerView.Adapter<ShortJobInfoAdapter.ShortJobInfoViewHolder> {

    private Context mContext;
    /**
     * Created empty in the constructor and owned by the adapter; refresh copies into it, so the
     * caller's list can change afterwards without affecting the rows.
     */
    private List<ShortJobInfo> mShortJobInfoList;

    private OnClickItemListener mListener;

    public ShortJobInfoAdapter(Context context) {
        mShortJobInfoList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ShortJobInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_short_job_info, parent, false);
        return new ShortJobInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortJobInfoViewHolder holder, int position) {
        // A null entry is skipped, and the holder keeps its earlier content.
        final ShortJobInfo shortJobInfo = mShortJobInfoList.get(position);
        if (shortJobInfo == null)
            return;

        holder.mTitleTV.setText(shortJobInfo.getTitle());
        holder.mContactTV.setText(shortJobInfo.getContact());
        holder.mPhoneTV.setText(shortJobInfo.getPhone());
        holder.mPublishDateTV.setText(shortJobInfo.getPublishDate());

        // The listener is looked up at tap time; with none set the tap is ignored.
        holder.mView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onClickItem(shortJobInfo.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobInfoList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * The argument must not be null; an empty list clears every row.
     */
    public void refresh(List<ShortJobInfo> shortJobInfoList) {
        this.mShortJobInfoList.clear();
        this.mShortJobInfoList.addAll(shortJobInfoList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    class ShortJobInfoViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTitleTV;
        private TextView mPhoneTV;
        private TextView mContactTV;
        private TextView mPublishDateTV;

        public ShortJobInfoViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;

            // The phone and contact views are looked up here and filled in bind in the reverse
            // order, which does not matter since each is set on its own.
            mTitleTV = this.mView.findViewById(R.id.tv_title);
            mPhoneTV = this.mView.findViewById(R.id.tv_job_phone);
            mContactTV = this.mView.findViewById(R.id.tv_job_contact);
            mPublishDateTV = this.mView.findViewById(R.id.tv_publish_date);
        }
    }
}
