/*
 * Binds a list of short-term job entries into RecyclerView rows and reports a row tap as that
 * entry's URL. The caller supplies data through refresh, which replaces the adapter's own list. It
 * can change the shared dial label through refreshText, and both calls redraw every row.
 * onCreateViewHolder inflates a row whose child views the holder looks up once. onBindViewHolder
 * then fills them from the entry at that position, numbering rows from one.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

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

public class ShortRecruitApplyAdapter extends RecyclerView.Adapter<ShortRecruitApplyAdapter.ShortRecruitApplyHolder> {
    private final String TAG = ShortRecruitApplyAdapter.class.getSimpleName();
    /**
     * The adapter's own copy of the entries. refresh clears and refills it, so later changes to
     * the caller's list do not show up here until refresh is called again.
     */
    private List<ShortJobInfo> mShortJobInfoList = new ArrayList<>();
    private Context mContext;
    private OnClickItemListener mListener;
    /**
     * Label shown in the dial text of every row. It starts as the phone string resource and is
     * replaced by refreshText.
     */
    private String mDialModel;

    public ShortRecruitApplyAdapter(@NonNull Context context) {
        // Only the application context is kept, so the adapter holds no Activity. Rows are
        // inflated with this context.
        mContext = context.getApplicationContext();
        mDialModel = mContext.getString(R.string.phone);
    }

    @NonNull
    @Override
    public ShortRecruitApplyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_short_recruit_apply, viewGroup, false);
        return new ShortRecruitApplyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortRecruitApplyHolder holder, int position) {

        final ShortJobInfo info = mShortJobInfoList.get(position);

        // A null entry returns before any text or click handler is set for that row.
        if (info == null) {
            return;
        }

        holder.mDialTextTV.setText(mDialModel);
        // Positions are zero-based, so position 0 shows "1" and position 4 shows "5".
        holder.mSerialNumTV.setText(String.valueOf(position + 1));
        holder.mTitleTV.setText(info.getTitle());
        holder.mPhoneTV.setText(info.getPhone());
        holder.mContactTV.setText(info.getContact());
        holder.mUpdateRecentDateTV.setText(info.getPublishRecentDate());

        // The listener is read when the row is tapped, not when it is bound. A listener set after
        // binding still receives taps, and with none set the tap is ignored.
        holder.mView.setOnClickListener(view -> {

            if (mListener != null) {
                mListener.onClickItem(info.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortJobInfoList.size();
    }

    class ShortRecruitApplyHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mSerialNumTV;
        private TextView mTitleTV;
        private TextView mPhoneTV;
        private TextView mContactTV;
        private TextView mUpdateRecentDateTV;
        private TextView mDialTextTV;

        public ShortRecruitApplyHolder(@NonNull View itemView) {
            super(itemView);

            mView = itemView;
            mSerialNumTV = mView.findViewById(R.id.tv_serial_num);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mPhoneTV = mView.findViewById(R.id.tv_phone);
            mContactTV = mView.findViewById(R.id.tv_contact);
            mUpdateRecentDateTV = mView.findViewById(R.id.tv_update_recent_date);
            mDialTextTV = mView.findViewById(R.id.tv_dial_text);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    /**
     * Every bound row shows this label, so the whole list is redrawn rather than a single item.
     */
    public void refreshText(String s) {
        mDialModel = s;
        notifyDataSetChanged();
    }
    /**
     * Replaces all entries and redraws. The argument must not be null, because ArrayList.addAll
     * throws on a null collection.
     */
    public void refresh(List<ShortJobInfo> shortJobInfoList) {
        mShortJobInfoList.clear();
        mShortJobInfoList.addAll(shortJobInfoList);
        notifyDataSetChanged();
    }
}
