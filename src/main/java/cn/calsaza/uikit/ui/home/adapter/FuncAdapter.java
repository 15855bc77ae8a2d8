/*
 * Shows FuncResp entries as icon-and-name cells in a RecyclerView, with the cell layout chosen by
 * the type passed to the constructor. refresh copies in a new list and rebinds every row. Each tap
 * reports the tapped view and its index to the listener set with setOnClickFuncListener, and with
 * no listener set a tap does nothing.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class FuncAdapter extends RecyclerView.Adapter<FuncAdapter.FuncViewHolder> {

    private Context mContext;
    /**
     * The type is fixed at construction and decides which layout every cell uses.
     */
    private int mType;

    private List<FuncResp> mFuncList = new ArrayList<>();
    private OnClickFuncListener mListener;

    public FuncAdapter(Context context, int type) {
        mContext = context.getApplicationContext();
        mType = type;
    }

    @Override
    public FuncViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Types 1 to 4 each select their own layout, while 0 and any other value use the default
        // home layout. Every one of these layouts must contain tv_func and iv_func, because
        // FuncViewHolder looks them up by those ids.
        switch (mType) {
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_house_home, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_resold_home, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_takeout_home, parent, false);
                break;
            case 4:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_common_nav, parent, false);
                break;
            case 0:
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_func_home, parent, false);
                break;
        }
        return new FuncViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FuncViewHolder holder, final int position) {
        final FuncResp funcRep = mFuncList.get(position);

        // A null entry keeps its slot in the count, but the recycled holder's views are left
        // unchanged.
        if (funcRep == null) {
            return;
        }

        holder.mFuncTV.setText(funcRep.getName());
        GlideUtils.load(mContext, funcRep.getIconUrl(), R.drawable.shape_holder_home_circle, holder.mFuncIV);
        // The index reported is the position at bind time. It stays in step with mFuncList because
        // refresh rebinds every row through notifyDataSetChanged.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickFunc(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFuncList.size();
    }

    /**
     * The list is cleared and refilled, so the adapter keeps its own list, independent of the
     * argument.
     */
    public void refresh(List<FuncResp> funcRespList) {
        mFuncList.clear();
        mFuncList.addAll(funcRespList);
        this.notifyDataSetChanged();
    }

    /* 点击事件监听*/
    public interface OnClickFuncListener {
        /* 点击item*/
        void onClickFunc(View view, int index);
    }

    public void setOnClickFuncListener(OnClickFuncListener listener) {
        mListener = listener;
    }

    class FuncViewHolder extends RecyclerView.ViewHolder {

        View mView;
        private TextView mFuncTV;
        private ImageView mFuncIV;

        FuncViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mFuncTV = mView.findViewById(R.id.tv_func);
            mFuncIV = mView.findViewById(R.id.iv_func);
        }
    }
}
