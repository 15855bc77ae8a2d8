/*
 * Adapter that binds recommended enterprises to rows. Each row shows a rounded logo, the name, a
 * position-count text with a highlighted range, and employee, type, industry and city fields.
 * refresh replaces the whole list. The count template comes from the constructor or from
 * refreshText, and both refresh and refreshText trigger a full rebind. Tapping a row passes that
 * enterprise's url to the listener set with setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestEnterprise;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 最新推荐企业的适配器
 */

public class NewestRecommendEnterpriseAdapter extends RecyclerView.Adapter<NewestRecommendEnterpriseAdapter.NewestRecommendEnterpriseHolder> {
    private OnClickItemListener mListener;
    /**
     * Application context, so the adapter does not hold on to the activity that created it.
     */
    private Context mContext;

    /**
     * The adapter's own copy of the data; refresh clears and refills it instead of keeping the
     * caller's list.
     */
    private List<NewestEnterprise> mEnterpriseList = new ArrayList<>();

    /**
     * Format template for the position count, filled with the enterprise's job count in
     * onBindViewHolder.
     */
    private String recruitPositionNumModel;

    public NewestRecommendEnterpriseAdapter(Context context) {
        this.mContext = context.getApplicationContext();

        // Read from the passed context rather than the stored application context, so the string
        // comes from that context's resources.
        recruitPositionNumModel = context.getString(R.string.enterprise_in_recruit);
    }

    @Override
    @NonNull
    public NewestRecommendEnterpriseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recommend_enterprise, parent, false);
        return new NewestRecommendEnterpriseHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewestRecommendEnterpriseHolder holder, int position) {
        final NewestEnterprise enterprise = mEnterpriseList.get(position);
        // A null entry leaves the holder as it is.
        if (enterprise == null) return;

        // A new hierarchy with a 4dp radius on all four corners is built and set on every bind.
        int cornerRadius = DensityUtil.dip2px(mContext, 4f);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
        final GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder
                .newInstance(mContext.getResources())
                .setRoundingParams(roundingParams)
                .build();
        holder.mEnterpriseShowIV.setHierarchy(hierarchy);
        // A null logo url is replaced by an empty string before Uri.parse.
        holder.mEnterpriseShowIV.setImageURI(Uri.parse(enterprise.getLogoUrl() == null ? "" : enterprise.getLogoUrl()));

        holder.mEnterpriseNameTV.setText(enterprise.getEnterpriseName());

        // A null template formats to an empty string, which is too short for the highlight below.
        String recruitPositionNum = String.format(recruitPositionNumModel == null ? "" : recruitPositionNumModel, enterprise.getJobCount());
        SpannableString recruitPositionNumSS = new SpannableString(recruitPositionNum);
        // 高亮文案中的职位数
        if (recruitPositionNumSS.length() > 9) {
            // The colored span runs from index 4 up to, but not including, five characters before
            // the end. For a 12-character text it covers indices 4 to 6. The length check above
            // keeps the end of the span beyond its start.
            recruitPositionNumSS.setSpan(new ForegroundColorSpan(Color.parseColor("#00c192")), 4, recruitPositionNumSS.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        holder.mEnterpriseInRecruitTV.setText(recruitPositionNumSS);

        holder.mEmployeesTV.setText(enterprise.getEmployees());
        holder.mEnterpriseTypeTV.setText(enterprise.getEnterpriseType());
        holder.mEnterpriseIndustryTV.setText(enterprise.getEnterpriseIndustry());
        holder.mCityTV.setText(enterprise.getCity());

        // The listener captures this position's enterprise, so a recycled holder reports the item
        // it was last bound to.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickItem(enterprise.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mEnterpriseList.size();
    }

    /**
     * Copies the given items into the adapter's own list and rebinds every row.
     */
    public void refresh(List<NewestEnterprise> enterpriseList) {
        mEnterpriseList.clear();
        mEnterpriseList.addAll(enterpriseList);
        notifyDataSetChanged();
    }

    /**
     * Stores the new template and rebinds every row so the shown counts use it.
     */
    public void refreshText(String recruitPositionNumModel) {
        this.recruitPositionNumModel = recruitPositionNumModel;
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    class NewestRecommendEnterpriseHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mEnterpriseShowIV;
        private TextView mEnterpriseNameTV;
        private TextView mEnterpriseInRecruitTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;
        private TextView mCityTV;

        public NewestRecommendEnterpriseHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mEnterpriseShowIV = this.mView.findViewById(R.id.iv_new_enterprise_show);
            this.mEnterpriseNameTV = this.mView.findViewById(R.id.tv_enterprise_name);
            this.mEnterpriseInRecruitTV = this.mView.findViewById(R.id.tv_enterprise_in_recruit);
            this.mEmployeesTV = this.mView.findViewById(R.id.tv_employees);
            this.mEnterpriseTypeTV = this.mView.findViewById(R.id.tv_enterprise_type);
            this.mEnterpriseIndustryTV = this.mView.findViewById(R.id.tv_enterprise_industry);
            this.mCityTV = this.mView.findViewById(R.id.tv_city);
        }
    }


    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
