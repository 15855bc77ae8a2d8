/*
 * Shows a list of news type labels, one text row per item, and reports a tapped row's URL to a
 * single listener. Callers fill it only through refresh, which swaps the whole list and redraws
 * every row; a tap goes to whichever listener is set at that moment.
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
import cn.calsaza.uikit.model.LifeNewsType;

import java.util.ArrayList;
import java.util.List;

public class LifeNewsTypeAdapter extends RecyclerView.Adapter<LifeNewsTypeAdapter.LifeNewsTypeViewHolder> {

    /**
     * Owned by the adapter; refresh copies items into it, so later changes to the caller's list do
     * not show until refresh is called again.
     */
    private List<LifeNewsType> mLifeNewsTypeList = new ArrayList<>();

    private Context mContext;

    private OnClickItemListener mListener;

    public LifeNewsTypeAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public LifeNewsTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_type,
                parent, false);
        return new LifeNewsTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LifeNewsTypeViewHolder holder, int position) {
        // A null entry is skipped, and the holder is left as it was.
        final LifeNewsType lifeNewsType = mLifeNewsTypeList.get(position);
        if (lifeNewsType == null)
            return;

        holder.mLifeNewsTypeTV.setText(lifeNewsType.getType());

        // The listener is read when the row is tapped, not when it is bound, so a listener set
        // after binding still receives clicks; with none set the tap does nothing.
        holder.mView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onClickItem(lifeNewsType.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mLifeNewsTypeList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * The argument must not be null; an empty list clears every row.
     */
    public void refresh(List<LifeNewsType> lifeNewsTypeList) {
        this.mLifeNewsTypeList.clear();
        this.mLifeNewsTypeList.addAll(lifeNewsTypeList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    class LifeNewsTypeViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private TextView mLifeNewsTypeTV;

        public LifeNewsTypeViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            mLifeNewsTypeTV = mView.findViewById(R.id.tv_life_news_type);
        }
    }
}
