/*
 * Shows NewsInfo items as short-video cards, each with a cover image rounded on its top corners, a
 * title, the uploader's name and circular avatar, and an up checkbox showing the count. The
 * adapter owns its backing list: refresh replaces it, and loadMore appends to it, with both
 * redrawing every row. A tap on the checkbox or the card goes to the listener set through
 * setListener, tagged NAME_IS_UP with the item id or NAME_DETAIL_URL with its url.
 * refreshShortVideoUp then flips the up state in the model and rebinds that row.
 */
package cn.calsaza.uikit.ui.news.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class NewsShortVideoAdapter extends RecyclerView.Adapter<NewsShortVideoAdapter.ShortVideoHolder> {
    private Context mContext;
    private List<NewsInfo> mShortVideoInfoList = new ArrayList<>();
    private OnClickItemListener mListener;
    /**
     * Tags sent as the listener's second argument, so one OnClickItemListener can tell which view
     * was tapped and what the third argument holds.
     */
    public static final int NAME_IS_UP = 101;
    public static final int NAME_DETAIL_URL = 102;

    public NewsShortVideoAdapter(Context context) {
        // The application context is kept so the adapter holds no reference to the creating
        // activity; it is used for inflating views, reading resources and loading images.
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ShortVideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_short_video, parent, false);
        return new ShortVideoHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ShortVideoHolder holder, int position) {
        final NewsInfo newsInfo = mShortVideoInfoList.get(position);
        // A null entry binds nothing, so the holder keeps whatever it showed before.
        if (newsInfo == null) {
            return;
        }
        // Only the top-left and top-right corners are rounded, by 6dp converted to pixels; the
        // bottom corners stay square. A new hierarchy is built on every bind.
        float width = DensityUtil.dip2px(mContext, 6);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(width, width, 0, 0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.coverIV.setHierarchy(hierarchy);
        // A null image url becomes an empty string, so null is never passed to Uri.parse.
        holder.coverIV.setImageURI(Uri.parse(newsInfo.getImageUrl() == null ?  "" : newsInfo.getImageUrl()));
        holder.titleTV.setText(newsInfo.getTitle());
        holder.nameTV.setText(newsInfo.getUploader());
        GlideUtils.loadCircle(mContext, 20, 20, newsInfo.getUploaderAvatar(), R.drawable.shape_holder_home_circle, holder.avatarIV);
        // The checked state and the count mirror the model. A tap only reports to the listener;
        // the model changes when refreshShortVideoUp runs and rebinds this row.
        holder.upCB.setText(String.valueOf(newsInfo.getUpNum()));
        holder.upCB.setChecked(newsInfo.isUp());
        holder.upCB.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition is read at tap time, so the reported position follows any
                // inserts or removals made after this bind.
                mListener.onClickItem(holder.getAdapterPosition(), NAME_IS_UP, newsInfo.getId());
            }
        });
        holder.view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(holder.getAdapterPosition(), NAME_DETAIL_URL, newsInfo.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShortVideoInfoList.size();
    }

    /**
     * Clears and then refills the list, so it ends up holding the elements of the list passed in;
     * passing null throws from addAll after the old items are gone.
     */
    public void refresh(List<NewsInfo> list) {
        mShortVideoInfoList.clear();
        mShortVideoInfoList.addAll(list);
        notifyDataSetChanged();
    }

    public void loadMore(List<NewsInfo> list) {
        mShortVideoInfoList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Flips the up flag and then adjusts the count from the new flag. For example, isUp false with
     * upNum 5 becomes true with 6, and a second call gives false with 5. position must be inside
     * the list.
     */
    public void refreshShortVideoUp(int position) {
        NewsInfo newsInfo = mShortVideoInfoList.get(position);
        newsInfo.setUp(!newsInfo.isUp());
        newsInfo.setUpNum(newsInfo.isUp() ? newsInfo.getUpNum() + 1 : newsInfo.getUpNum() - 1);
        notifyItemChanged(position);
    }

    /**
     * Both click handlers check for null, so passing null stops click reporting.
     */
    public void setListener(OnClickItemListener<Object> mListener) {
        this.mListener = mListener;
    }

    /**
     * Looks up the card's child views once for each inflated item, so binds reuse them.
     */
    class ShortVideoHolder extends RecyclerView.ViewHolder {
        private View view;
        private SimpleDraweeView coverIV;
        private TextView titleTV;
        private ImageView avatarIV;
        private TextView nameTV;
        private CheckBox upCB;

        public ShortVideoHolder(View itemView) {
            super(itemView);
            view = itemView;
            coverIV = view.findViewById(R.id.iv_cover);
            titleTV = view.findViewById(R.id.tv_title);
            avatarIV = view.findViewById(R.id.iv_avatar);
            nameTV = view.findViewById(R.id.tv_name);
            upCB = view.findViewById(R.id.cb_up);
        }
    }
}
