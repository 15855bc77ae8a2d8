/*
 * Adapter for a list of recruit positions. Each row shows the job details plus the hiring
 * company's logo, name, details and up to four temptation tags. Items flagged as top use a
 * separate row layout, chosen in getItemViewType and inflated in onCreateViewHolder. refresh
 * replaces the list and loadMore extends it; refreshText swaps the four job-type labels. Each of
 * these three rebinds the whole list. A tap on the row passes the position's link to the listener,
 * while a tap on the company block passes the company url.
 */
package cn.calsaza.uikit.ui.recruit.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.CompanyInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;
import cn.calsaza.uikit.ui.home.adapter.CompanyTemptationsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewestRecruitPositionAdapter extends RecyclerView.Adapter<NewestRecruitPositionAdapter.JobApplyHuntingHolder> {

    /**
     * View type values returned by getItemViewType and matched in onCreateViewHolder.
     */
    public final int TYPE_NORMAL = 0;
    public final int TYPE_TOP = 1;
    private final String TAG = NewestRecruitPositionAdapter.class.getSimpleName();

    private OnClickItemListener mListener;
    private Context mContext;

    /**
     * The adapter's own list of positions; refresh clears it and loadMore appends to it.
     */
    private List<JobApplyHunting> mNewestRecruitPositionList = new ArrayList<>();


    /**
     * Labels for job types 0 to 3, picked by value in onBindViewHolder.
     */
    private String mFullTimeJobModel;
    private String mPartTimeJobModel;
    private String mTemporaryJobModel;
    private String mPractiseJobModel;

    public NewestRecruitPositionAdapter(Context context) {
        // The application context is kept, while the labels are read from the passed context.
        this.mContext = context.getApplicationContext();

        this.mFullTimeJobModel = context.getString(R.string.full_time_job);
        this.mPartTimeJobModel = context.getString(R.string.part_time_job);
        this.mTemporaryJobModel = context.getString(R.string.temporary_job);
        this.mPractiseJobModel = context.getString(R.string.practise_job);
    }

    @Override
    @NonNull
    public JobApplyHuntingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns TYPE_NORMAL or TYPE_TOP, so one of these two layouts is
        // inflated.
        switch (viewType) {
            case TYPE_NORMAL:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recruit_postion, parent, false);
                break;
            case TYPE_TOP:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_newest_recruit_position_top, parent, false);
                break;
        }
        return new JobApplyHuntingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobApplyHuntingHolder holder, int position) {
        final JobApplyHunting jobApplyHunting = mNewestRecruitPositionList.get(position);
        // A null item, or an item without company info, leaves the holder as it is.
        if (jobApplyHunting == null) return;

        final CompanyInfoResp newestEnterprise = jobApplyHunting.getCompanyInfo();
        if (newestEnterprise == null) return;

        String jobType = "";
        // 0 picks mFullTimeJobModel, 1 mPartTimeJobModel, 2 mTemporaryJobModel and 3
        // mPractiseJobModel. Any other value leaves the job type text empty.
        switch (jobApplyHunting.getJobType()) {
            case 0:
                jobType = mFullTimeJobModel;
                break;
            case 1:
                jobType = mPartTimeJobModel;
                break;
            case 2:
                jobType = mTemporaryJobModel;
                break;
            case 3:
                jobType = mPractiseJobModel;
                break;
            default:
                break;
        }

        holder.mJobPositionTV.setText(jobApplyHunting.getJobPosition());
        holder.mSalaryTV.setText(jobApplyHunting.getSalary());
        holder.mCityTV.setText(jobApplyHunting.getCity());
        holder.mWorkYearsTV.setText(jobApplyHunting.getWorkingYears());
        holder.mEducationTV.setText(jobApplyHunting.getEducation());
        holder.mJobTypeTV.setText(jobType);
        holder.mUpdateDateTV.setText(jobApplyHunting.getUpdateDate());

        GlideUtils.loadRound(mContext, 2, newestEnterprise.getCompanyImgUrl(),
                20, R.drawable.shape_holder_home_rect, holder.mCompanyLogoIV);
        holder.mCompanyNameTV.setText(newestEnterprise.getCompany());
        holder.mEmployeesTV.setText(newestEnterprise.getEmployeesNum());
        holder.mEnterpriseTypeTV.setText(newestEnterprise.getCompanyType());
        holder.mEnterpriseIndustryTV.setText(newestEnterprise.getCompanyIndustry());

        // At most the first four temptations are shown. Six tags become tags 0 to 3, while three
        // tags pass through whole. getTemptations must return an array here, since its length is
        // read directly.
        if (newestEnterprise.getTemptations().length > 4) {
            holder.mTemptationAdapter.refresh(Arrays.asList(Arrays.copyOfRange(newestEnterprise.getTemptations(), 0, 4)));
        } else {
            holder.mTemptationAdapter.refresh(Arrays.asList(newestEnterprise.getTemptations()));
        }

        // Both click listeners are set again on each bind and capture this item, so a recycled
        // holder reports the item it was last bound to. The company block has its own listener, so
        // taps inside it report the company url instead of the position link.
        holder.mView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickItem(jobApplyHunting.getLink());
        });
        holder.mEnterpriseLayout.setOnClickListener(v -> {
            if (mListener != null) mListener.onClickItem(jobApplyHunting.getCompanyUrl());
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the normal type; onBindViewHolder then skips it.
        JobApplyHunting jobApplyHunting = mNewestRecruitPositionList.get(position);
        if (jobApplyHunting != null && jobApplyHunting.isTop()) {
            return TYPE_TOP;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mNewestRecruitPositionList.size();
    }

    /**
     * Replaces the whole list with a copy of the given items.
     */
    public void refresh(List<JobApplyHunting> newestRecruitPositionList) {
        mNewestRecruitPositionList.clear();
        mNewestRecruitPositionList.addAll(newestRecruitPositionList);
        notifyDataSetChanged();
    }

    /**
     * Changes the labels for job types 0 to 3 and rebinds every row so the shown labels update.
     */
    public void refreshText(String fullTimeJob, String partTimeJob, String temporaryJob, String practiseJob) {
        mFullTimeJobModel = fullTimeJob;
        mPartTimeJobModel = partTimeJob;
        mTemporaryJobModel = temporaryJob;
        mPractiseJobModel = practiseJob;

        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, but still rebinds every row rather than only the added range.
     */
    public void loadMore(List<JobApplyHunting> newestRecruitPositionList) {
        mNewestRecruitPositionList.addAll(newestRecruitPositionList);
        notifyDataSetChanged();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * An inner class, so it can use the adapter's mContext when it builds its nested list.
     */
    class JobApplyHuntingHolder extends RecyclerView.ViewHolder {
        private View mView;

        private TextView mJobPositionTV;
        private TextView mSalaryTV;
        private TextView mCityTV;
        private TextView mWorkYearsTV;
        private TextView mEducationTV;
        private TextView mJobTypeTV;
        private TextView mUpdateDateTV;

        private ImageView mCompanyLogoIV;
        private TextView mCompanyNameTV;
        private TextView mEmployeesTV;
        private TextView mEnterpriseTypeTV;
        private TextView mEnterpriseIndustryTV;

        private RecyclerView mTemptationRecycler;
        private CompanyTemptationsAdapter mTemptationAdapter;

        private RelativeLayout mEnterpriseLayout;

        public JobApplyHuntingHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mJobPositionTV = this.mView.findViewById(R.id.tv_job_position);
            this.mSalaryTV = this.mView.findViewById(R.id.tv_salary);
            this.mCityTV = this.mView.findViewById(R.id.tv_city);
            this.mWorkYearsTV = this.mView.findViewById(R.id.tv_work_years);
            this.mEducationTV = this.mView.findViewById(R.id.tv_education);
            this.mJobTypeTV = this.mView.findViewById(R.id.tv_job_type);
            this.mUpdateDateTV = this.mView.findViewById(R.id.tv_update_recent_date);
            this.mCompanyLogoIV = this.mView.findViewById(R.id.iv_company_logo);
            this.mCompanyNameTV = this.mView.findViewById(R.id.tv_company_name);
            this.mEmployeesTV = this.mView.findViewById(R.id.tv_employees);
            this.mEnterpriseTypeTV = this.mView.findViewById(R.id.tv_enterprise_type);
            this.mEnterpriseIndustryTV = this.mView.findViewById(R.id.tv_enterprise_industry);
            this.mTemptationRecycler = this.mView.findViewById(R.id.recycler_temptation);
            // Each holder builds its own horizontal temptation list once; later binds only refresh
            // that list's adapter.
            this.mTemptationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A transparent 10dp vertical divider serves as spacing between tags.
            Paint dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 10f));
            dividerPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
            mTemptationRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext)
                    .paint(dividerPaint)
                    .build());
            this.mTemptationAdapter = new CompanyTemptationsAdapter(mContext);

            this.mTemptationRecycler.setAdapter(mTemptationAdapter);
            // The company block, whose tap reports the company url rather than the position link.
            this.mEnterpriseLayout = this.mView.findViewById(R.id.layout_enterprise);
        }
    }


    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
