/*
 * Lists directory entries with an image, title, optional type label, address and optional call
 * button, and routes taps to one listener with two callbacks. A tap on the whole row sends the
 * entry's URL, and a tap on the call button sends its phone number. The type label and the call
 * button are shown or hidden for each entry depending on whether their text is empty. refresh
 * replaces the data and redraws all rows.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.YellowBook;

import java.util.ArrayList;
import java.util.List;

public class YellowBookAdapter extends RecyclerView.Adapter<YellowBookAdapter.YellowBookViewHolder> {

    private Context mContext;
    private List<YellowBook> mYellowBookList;

    private OnClickItemListener mListener;

    public YellowBookAdapter(Context context) {
        mYellowBookList = new ArrayList<>();
        mContext = context.getApplicationContext();
    }

    @NonNull
    @Override
    public YellowBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_yellow_book,
                parent, false);
        return new YellowBookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YellowBookViewHolder holder, int position) {
        // A null entry is skipped without touching the holder.
        final YellowBook yellowBook = mYellowBookList.get(position);
        if (yellowBook == null)
            return;

        // The image URL, a shape drawable from resources and the target view are handed to
        // GlideUtils; the same drawable is passed for every row.
        GlideUtils.load(mContext, yellowBook.getYellowBookShowUrl(), R.drawable.shape_holder_home_rect, holder.mYellowBookShowIV);

        holder.mYellowBookTitleTV.setText(yellowBook.getTitle());
        // Visibility is set in both branches, so a recycled row does not keep a type label from an
        // earlier entry.
        if (!TextUtils.isEmpty(yellowBook.getType())) {
            holder.mYellowBookTypeTV.setVisibility(View.VISIBLE);
            holder.mYellowBookTypeTV.setText(yellowBook.getType());
        } else
            holder.mYellowBookTypeTV.setVisibility(View.GONE);
        holder.mYellowBookAddressTV.setText(yellowBook.getAddress());

        // With no phone the call layout is hidden; any listener left on it from an earlier bind
        // stays attached, but a gone view receives no taps.
        if (TextUtils.isEmpty(yellowBook.getPhone())) {
            holder.mCallLayout.setVisibility(View.GONE);
        } else {
            holder.mCallLayout.setVisibility(View.VISIBLE);
            // The phone is read again at tap time from the entry bound here, and the listener is
            // looked up at that moment too.
            holder.mCallLayout.setOnClickListener(v -> {
                if (this.mListener != null)
                    this.mListener.onCallPhone(yellowBook.getPhone());
            });
        }

        // A tap on the call layout is handled by that layout's own listener, not by this row
        // listener.
        holder.mView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onClickItem(yellowBook.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mYellowBookList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * The argument must not be null; an empty list clears every row.
     */
    public void refresh(List<YellowBook> yellowBookList) {
        this.mYellowBookList.clear();
        this.mYellowBookList.addAll(yellowBookList);
        notifyDataSetChanged();
    }

    /**
     * Implementers must provide both callbacks, even if only row taps are used.
     */
    public interface OnClickItemListener {
        void onClickItem(String url);
        void onCallPhone(String phone);
    }

    class YellowBookViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private ImageView mYellowBookShowIV;
        private TextView mYellowBookTitleTV;
        private TextView mYellowBookTypeTV;
        private TextView mYellowBookAddressTV;
        private ImageView mCallPhoneIV;
        private LinearLayout mCallLayout;

        public YellowBookViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;

            mYellowBookShowIV = this.mView.findViewById(R.id.iv_yellow_book_show);
            mYellowBookTitleTV = this.mView.findViewById(R.id.tv_yellow_book_title);
            mYellowBookTypeTV = this.mView.findViewById(R.id.tv_yellow_book_type);
            mYellowBookAddressTV = this.mView.findViewById(R.id.tv_yellow_book_address);
            mCallPhoneIV = this.mView.findViewById(R.id.iv_call_phone);
            mCallLayout = this.mView.findViewById(R.id.layout_call);
        }
    }
}
