/*
 * Shows a list of chat friends in which one row at a time can be marked selected. refresh replaces
 * the data with every friend unselected, and onBindViewHolder fills each row's avatar and name and
 * paints its background from that row's flag. A row tap moves the selection, rebinds all rows and
 * passes the tapped friend to the listener set with setOnClickItemListener. chatFriendInfoMap is
 * the only shared state: its keys are the rows and its values are the selection flags.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

import java.util.List;
import java.util.Map;

public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.FriendHolder> {

    private Context mContext;
    /**
     * Adapter position p is index p of this map, read with keyAt and written with setValueAt.
     * Equal friends share one key, so duplicates in a refreshed list produce a single row.
     */
    private ArrayMap<ChatFriendInfo, Boolean> chatFriendInfoMap = new ArrayMap<>();

    public FriendAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public FriendHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_friend, viewGroup, false);
        return new FriendHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FriendHolder holder, final int position) {
        final ChatFriendInfo info = chatFriendInfoMap.keyAt(position);

        if (info == null) {
            return;
        }

        GlideUtils.loadCircle(mContext, 46, 46, info.getAvatar(), R.drawable.shape_holder_home_circle, holder.avatarIV);
        holder.nameTV.setText(info.getName());
        // The listener captures the position it was bound with, so a tap selects whatever key sits
        // at that index. notifyDataSetChanged then rebinds every row, so the row losing the
        // selection is repainted white.
        holder.view.setOnClickListener(view -> {
            refreshSelect(position);
            notifyDataSetChanged();

            if (FriendAdapter.this.mListener != null) {
                FriendAdapter.this.mListener.onClickItem(info);
            }
        });

        if (chatFriendInfoMap.get(info)) {
            holder.itemBackgroundLayout.setBackgroundColor(ResourceUtils.getColor(mContext, R.color.color_f5f5f7));
        } else {
            holder.itemBackgroundLayout.setBackgroundColor(ResourceUtils.getColor(mContext, R.color.color_ffffff));
        }
    }

    /**
     * Clears every true flag before setting the one at position, so at most one entry is true. For
     * example, flags [false, true, false] become [false, false, true] when row 2 is tapped.
     */
    private void refreshSelect(int position) {
        for (Map.Entry<ChatFriendInfo, Boolean> map : chatFriendInfoMap.entrySet()) {
            if (map.getValue()) {
                map.setValue(false);
            }
        }
        chatFriendInfoMap.setValueAt(position, true);
    }

    @Override
    public int getItemCount() {
        return chatFriendInfoMap.size();
    }

    private OnClickItemListener mListener;

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    /**
     * Replaces all rows, and every friend starts unselected, so no row is highlighted until the
     * first tap.
     */
    public void refresh(List<ChatFriendInfo> list) {
        chatFriendInfoMap.clear();

        for (ChatFriendInfo info : list) {
            chatFriendInfoMap.put(info, false);
        }
        notifyDataSetChanged();
    }

    class FriendHolder extends RecyclerView.ViewHolder {
        private View view;
        private LinearLayout itemBackgroundLayout;
        private ImageView avatarIV;
        private TextView nameTV;

        public FriendHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            itemBackgroundLayout = this.view.findViewById(R.id.layout_item_bg);
            avatarIV = this.view.findViewById(R.id.iv_avatar);
            nameTV = this.view.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickItemListener {
        void onClickItem(ChatFriendInfo info);
    }
}
