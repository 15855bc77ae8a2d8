/*
 * Lists enterprise cards with a logo, a name with an optional VIP badge, a highlighted recruiting
 * line, staff size, type and industry, and hands a tapped card's URL to a listener. The recruiting
 * line comes from a format template read from string resources in the constructor, which
 * refreshText can replace. Both refreshText and refresh redraw every row. Part of the recruiting
 * text is colored and enlarged between fixed character offsets, and only when the text is long
 * enough.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("StringFormatInvalid")
public class NewestEnterpriseAdapter extends
        RecyclerView.Adapter<NewestEnterpriseAdapter.NewestEnterpriseViewHolder> {

    private List<NewestEnterprise> mNewEnterpriseList = new ArrayList<>();

    /**
     * Kept as passed in, not as the application context, and used both to inflate rows and to load
     * the VIP drawable.
     */
    private Context mContext;

    private OnClickItemListener mListener;

    /**
     * Format template for the recruiting line; a null value is formatted as an empty template,
     * which gives an empty line.
     */
    private String recruitPositionNumModel;

    public NewestEnterpriseAdapter(Context context) {
        mContext = context;
        recruitPositionNumModel = context.getString(R.string.enterprise_in_recruit);
    }

    @NonNull
    @Override
    public NewestEnterpriseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_new_enterprise,
                parent, false);
        return new NewestEnterpriseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull NewestEnterpriseViewHolder holder, int position) {
        // A null entry is skipped, and the holder keeps whatever it last showed.
        final NewestEnterprise enterprise = mNewEnterpriseList.get(position);
        if (enterprise == null)
            return;

        // The null check keeps a null logo URL from reaching Uri.parse; an empty string is parsed
        // in its place.
        holder.mEnterpriseShowIV.setImageURI(Uri.parse(enterprise.getLogoUrl() == null? "":enterprise.getLogoUrl()));
        holder.mEnterpriseNameTV.setText(enterprise.getEnterpriseName());
        // The drawable is set for a VIP item and cleared otherwise, so a recycled row does not
        // keep the badge for a non-VIP item.
        if (enterprise.isVIP()) {
            holder.mEnterpriseNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    ResourceUtils.getDrawable(mContext, R.drawable.img_vip), null);
            // The padding value is in pixels, so the gap between the name and the badge does not
            // scale with screen density.
            holder.mEnterpriseNameTV.setCompoundDrawablePadding(12);
        } else {
            holder.mEnterpriseNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        // The job count is formatted into the current template, so the template text around it
        // also ends up in this line.
        String content = String.format(recruitPositionNumModel==null? "":recruitPositionNumModel, enterprise.getJobCount());
        SpannableString spannableString = new SpannableString(content);
        // The spans cover characters from index 4 up to, but not including, length minus 5. For a
        // 12-character string that is indices 4 to 6. The length check keeps the end past the
        // start: at length 10 the range is 4 to 5, while at length 9 it would be empty.
        if (spannableString.length() > 9) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#00c192"));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
            // Both spans share the same range, so the color and the 1.1 times size apply to
            // exactly the same characters.
            spannableString.setSpan(colorSpan, 4, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(sizeSpan, 4, spannableString.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.mEnterpriseInRecruitTV.setText(spannableString);


        holder.mEmployeesTV.setText(enterprise.getEmployees());
        holder.mEnterpriseTypeTV.setText(enterprise.getEnterpriseType());
        holder.mEnterpriseIndustryTV.setText(enterprise.getEnterpriseIndustry());

        // The listener is read at tap time, so one set after binding still receives clicks.
        holder.mView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onClickItem(enterprise.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mNewEnterpriseList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * Replaces the template and rebinds every row so visible cards pick up the new text; passing
     * null blanks the recruiting line on all cards.
     */
    public void refreshText(String recruitPositionNumModel) {
        this.recruitPositionNumModel = recruitPositionNumModel;
        notifyDataSetChanged();
    }

    /**
     * Copies the given list into the adapter's own list; the argument must not be null, and an
     * empty list clears every card.
     */
    public void refresh(List<NewestEnterprise> newestEnterpriseList) {
        this.mNewEnterpriseList.clear();
        this.mNewEnterpriseList.addAll(newestEnterpriseList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    class NewestEnterpriseViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mEnterpriseShowIV;
        private TextView mEnterpriseNameTV;
        private TextView mEnterpriseInRecruitTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;

        public NewestEnterpriseViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mEnterpriseShowIV = this.mView.findViewById(R.id.iv_new_enterprise_show);
            this.mEnterpriseNameTV = this.mView.findViewById(R.id.tv_enterprise_name);
            this.mEnterpriseInRecruitTV = this.mView.findViewById(R.id.tv_enterprise_in_recruit);
            this.mEmployeesTV = this.mView.findViewById(R.id.tv_employees);
            this.mEnterpriseTypeTV = this.mView.findViewById(R.id.tv_enterprise_type);
            this.mEnterpriseIndustryTV = this.mView.findViewById(R.id.tv_enterprise_industry);
        }
    }
}
