/*
 * Shows one page of faces in a RecyclerView, one image cell per Face, and passes taps on a cell to
 * a single registered listener. The caller fills the adapter with refresh and may register the
 * listener before or after that, because each click looks up the listener only when it happens.
 */
package cn.calsaza.uikit.ui.post.face;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.calsaza.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class FaceAdapter extends RecyclerView.Adapter<FaceAdapter.FaceViewHolder> {
    private final Context mContext;
    private final List<Face> mFaceList = new ArrayList<>();
    private OnClickFaceListener mOnClickFaceListener;

    FaceAdapter(Context context) {
        // Keeps only the application context, so the adapter holds no reference to the hosting
        // activity.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FaceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycler_item_face, viewGroup, false);
        return new FaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FaceAdapter.FaceViewHolder holder, int position) {
        Face face = mFaceList.get(position);
        holder.mFaceIV.setImageResource(face.getFaceResId());
        holder.mFaceIV.setTag(face.getName());
        //添加监听
        holder.mView.setOnClickListener(view -> {
            if (mOnClickFaceListener != null) {
                mOnClickFaceListener.onSelectFace(face);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFaceList.size();
    }

    public void refresh(List<Face> list) {
        // Replaces the whole list with the given entries and redraws every cell. A null list would
        // throw from addAll.
        mFaceList.clear();
        mFaceList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnClickFaceListener(OnClickFaceListener listener) {
        mOnClickFaceListener = listener;
    }

    class FaceViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mFaceIV;

        FaceViewHolder(View view) {
            super(view);
            mView = view;
            mFaceIV = view.findViewById(R.id.iv_face);
        }
    }

    interface OnClickFaceListener {
        void onSelectFace(Face face);
    }
}
