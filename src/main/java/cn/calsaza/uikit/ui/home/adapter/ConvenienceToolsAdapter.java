/*
 * Shows convenience tools as rows with a name and an icon loaded from a resource id, and reports
 * taps as the tapped view plus its list position. refresh replaces the tool list and redraws every
 * row. The listener may be set at any time, and taps are ignored until it is.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ConvenienceTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 便民服务列表数据适配器
 */
public class ConvenienceToolsAdapter extends RecyclerView.Adapter<ConvenienceToolsAdapter.ConvenienceToolsViewHolder> {
    private Context mContext;
    private List<ConvenienceTool> mConvenienceToolList;
    private OnClickToolListener mOnClickToolListener;

    public ConvenienceToolsAdapter(Context context) {
        mConvenienceToolList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ConvenienceToolsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_convenience_tools, parent, false);
        return new ConvenienceToolsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConvenienceToolsViewHolder holder, int position) {
        ConvenienceTool convenienceTool = mConvenienceToolList.get(position);
        // A null entry is skipped, leaving the row's views as they were.
        if (null == convenienceTool) {
            return;
        }
        holder.mToolNameTV.setText(convenienceTool.getToolName());
        // The icon comes from a resource id rather than a url, with
        // R.drawable.shape_holder_home_circle passed as the placeholder argument.
        GlideUtils.load(mContext, convenienceTool.getToolResId(), R.drawable.shape_holder_home_circle, holder.mToolIconIV);
        holder.mView.setOnClickListener(v -> {
            if (mOnClickToolListener != null) {
                // The position is the one captured at bind time; refresh calls
                // notifyDataSetChanged, which rebinds every row, so it matches the list after each
                // refresh.
                mOnClickToolListener.onClickTool(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mConvenienceToolList.size();
    }


    public void setOnClickToolListener(OnClickToolListener listener) {
        mOnClickToolListener = listener;
    }

    class ConvenienceToolsViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView mToolNameTV;
        private ImageView mToolIconIV;

        public ConvenienceToolsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mToolNameTV = mView.findViewById(R.id.tv_tool_name);
            mToolIconIV = mView.findViewById(R.id.iv_tool_icon);
        }
    }

    /**
     * Copies the incoming tools into the adapter's own list; positions reported to the listener
     * index into this copy.
     */
    public void refresh(List<ConvenienceTool> convenienceToolList) {
        mConvenienceToolList.clear();
        mConvenienceToolList.addAll(convenienceToolList);
        notifyDataSetChanged();
    }

    public interface OnClickToolListener {
        void onClickTool(View view, int position);
    }
}
