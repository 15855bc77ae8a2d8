/*
 * Backs a RecyclerView of album images, each row with a checkbox, and tracks selection by adapter
 * position in a SparseBooleanArray. refresh() replaces the data and resets every position to
 * unselected. Tapping a row or its checkbox flips that position and rebinds it, and
 * getSelectImageUrlList turns the checked positions into file Uris built from each album's path.
 */
package cn.calsaza.uikit.ui.album;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageAdapter extends RecyclerView.Adapter<MultiImageAdapter.MultiImageViewHolder> {

    class MultiImageViewHolder extends RecyclerView.ViewHolder {

        private final View view;
        private final ImageView coverIV;
        private final CheckBox selectCB;

        MultiImageViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            coverIV = view.findViewById(R.id.iv_cover);
            selectCB = view.findViewById(R.id.cb_image_select);
        }
    }

    private Context mContext;
    private List<Album> mImageList = new ArrayList<>();
    private OnClickItemListener<Album> mListener;
    /**
     * Maps adapter position to checked state; refresh fills keys 0 to n-1, so key i matches entry
     * i of mImageList.
     */
    private SparseBooleanArray mImageMap = new SparseBooleanArray();

    MultiImageAdapter(Context context) {
        // Keeps only the application context, so the adapter holds no reference to the activity it
        // was created with.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public MultiImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_select_multi_image, parent, false);
        return new MultiImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiImageViewHolder viewHolder, int position) {
        final Album album = mImageList.get(position);
        if (album == null)
            return;

        GlideUtils.load(mContext, album.getPath(), 22, R.drawable.shape_holder_home_rect, viewHolder.coverIV);
        // Both states are set explicitly because a recycled holder still shows the previous row's
        // checkbox state.
        if (mImageMap.get(position))
            viewHolder.selectCB.setChecked(true);
        else
            viewHolder.selectCB.setChecked(false);

        // The row and the checkbox toggle in the same way; for example, position 3 goes from false
        // to true, and notifyItemChanged rebinds it so the box shows the new state.
        viewHolder.selectCB.setOnClickListener(view -> {
            mImageMap.put(position, !mImageMap.get(position));
            notifyItemChanged(position);
        });
        viewHolder.view.setOnClickListener(view -> {
            mImageMap.put(position, !mImageMap.get(position));
            notifyItemChanged(position);
        });
    }

    /**
     * Walks keys 0 to size-1 of the selection map. After refresh, key i is position i, so a map of
     * {0:false, 1:true, 2:true} yields Uris for the second and third albums, in list order.
     */
    public List<Uri> getSelectImageUrlList() {
        List<Uri> list = new ArrayList<>();
        for (int i = 0; i < mImageMap.size(); i++) {
            if (mImageMap.get(i)) {
                Album album = mImageList.get(i);
                list.add(Uri.fromFile(new File(album.getPath())));
            }
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    /**
     * The selection map is rebuilt after the data swap, so checks never carry over to a new list;
     * an empty list leaves no entries.
     */
    public void refresh(List<Album> list) {
        mImageList.clear();
        mImageList.addAll(list);
        notifyDataSetChanged();
        mImageMap.clear();
        for (int i = 0; i < list.size(); i++)
            mImageMap.put(i, false);
    }

    public void setOnSelectListener(OnClickItemListener<Album> listener) {
        mListener = listener;
    }
}
