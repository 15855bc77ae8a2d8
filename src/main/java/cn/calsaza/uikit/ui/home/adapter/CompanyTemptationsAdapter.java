/*
 * Shows a list of plain strings, one per inflated row, with no click handling; refresh replaces
 * the strings and redraws every row.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 硬广-企业Tag数据适配器
 */
public class CompanyTemptationsAdapter extends RecyclerView.Adapter<CompanyTemptationsAdapter.TemptationHolder> {
    private Context mContext;
    private List<String> mTemptationList;

    /**
     * Only the application context is kept, and it is used to inflate rows.
     */
    public CompanyTemptationsAdapter(Context context) {
        mTemptationList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public TemptationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_company_temptation, parent,
                false);
        return new TemptationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemptationHolder holder, int position) {
        String temptation = mTemptationList.get(position);
        holder.mTemptationTV.setText(temptation);
    }

    @Override
    public int getItemCount() {
        return mTemptationList.size();
    }

    /**
     * Holds the row view and its single text view, looked up once per row so that rebinding skips
     * the lookup.
     */
    class TemptationHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mTemptationTV;

        public TemptationHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTemptationTV = mView.findViewById(R.id.tv_temptation);
        }
    }

    /**
     * The caller's strings are copied, so editing the passed list later changes nothing until the
     * next refresh.
     */
    public void refresh(List<String> temptationList) {
        mTemptationList.clear();
        mTemptationList.addAll(temptationList);
        notifyDataSetChanged();
    }
}
