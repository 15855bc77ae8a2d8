/*
 * Binds a list of job-seeking entries into a RecyclerView. Each row shows the position, salary,
 * city, work years, education, a job-type label, the update date, the company logo and details,
 * and up to four perks in a nested horizontal list. Entries whose isTop is true use a separate
 * layout; getItemViewType makes that choice and onCreateViewHolder acts on it. refresh replaces
 * the whole list and refreshText replaces the four job-type labels, and each one then redraws
 * every row. A row click passes the entry's link to the listener if one is set.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.server.resp.CompanyInfoResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobApplyHunting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 求职信息适配器
 *
 */

public class JobApplyHuntingAdapter extends RecyclerView.Adapter<JobApplyHuntingAdapter.JobApplyHuntingHolder> {

    private final String TAG = JobApplyHuntingAdapter.class.getSimpleName();

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder. They can be
     * case labels even though they are instance fields, because they are final and set to
     * constants.
     */
    public final int TYPE_NORMAL = 0, TYPE_TOP = 1;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Item的点击事件监听器
     */
    private OnClickItemListener mListener;

    /**
     * 求职信息集合
     */
    private List<JobApplyHunting> mJobApplyHuntingList = new ArrayList<>();

    /***************************文本***************************/
    private String mFullTimeJobModel;

    /**
     * The four job-type labels are picked by code 0 to 3 in onBindViewHolder. They are loaded from
     * string resources at construction and can be replaced through refreshText.
     */
    private String mPartTimeJobModel;

    private String mTemporaryJobModel;

    private String mPractiseJobModel;

    /**
     * Keeps the application context for inflation, image loading and holder setup. The four labels
     * are read once from the passed context and change afterwards only through refreshText.
     */
    public JobApplyHuntingAdapter(Context context) {
        mContext = context.getApplicationContext();
        mFullTimeJobModel=context.getString(R.string.full_time_job);
        mPartTimeJobModel=context.getString(R.string.part_time_job);
        mTemporaryJobModel=context.getString(R.string.temporary_job);
        mPractiseJobModel=context.getString(R.string.practise_job);
    }

    @Override
    @NonNull
    public JobApplyHuntingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_NORMAL or TYPE_TOP, so one of the two branches assigns
        // the view.
        View itemView = null;
        switch (viewType) {
            case TYPE_NORMAL:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting, parent, false);
                break;
            case TYPE_TOP:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_apply_hunting_top, parent, false);
                break;
        }
        return new JobApplyHuntingHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // A top entry gets the top layout and every other entry the normal one. Both layouts are
        // wrapped by the same holder class, so each must contain every id the holder looks up.
        return mJobApplyHuntingList.get(position).isTop()?TYPE_TOP:TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(@NonNull JobApplyHuntingHolder holder, final int position) {
        final JobApplyHunting hunting = mJobApplyHuntingList.get(position);
        // A null entry returns early. An entry without company info is bound with empty company
        // fields, so a recycled holder shows nothing of the row it held before.
        if (hunting == null) {
            return;
        }
        CompanyInfoResp job = hunting.getCompanyInfo();

        // The perk array is set explicitly because the length check further down reads it
        // directly.
        if (job == null) {
            job = new CompanyInfoResp();
            job.setTemptations(new String[0]);
        }

        // Stays empty for any code outside 0 to 3, so the job-type text is cleared instead of
        // keeping a recycled row's label. For example, code 2 selects mTemporaryJobModel.
        String jobType = "";

        switch (hunting.getJobType()) {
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
        }

        holder.mJobPositionTV.setText(hunting.getJobPosition());
        // Visibility is set in both branches because holders are reused; setting it in one branch
        // only would let a shown tag carry over to a later row.
        if (hunting.isDelivery()) {
            holder.mDeliveryTV.setVisibility(View.VISIBLE);
        } else {
            holder.mDeliveryTV.setVisibility(View.GONE);
        }
        holder.mSalaryTV.setText(hunting.getSalary());
        holder.mCityTV.setText(hunting.getCity());
        holder.mWorkYearsTV.setText(hunting.getWorkingYears());
        holder.mEducationTV.setText(hunting.getEducation());
        holder.mJobTypeTV.setText(jobType);
        holder.mUpdateDateTV.setText(hunting.getUpdateDate());
        GlideUtils.load(mContext,job.getCompanyImgUrl(), R.drawable.shape_holder_home_rect,holder.mCompanyLogoIV);
        holder.mCompanyNameTV.setText(job.getCompany());
        holder.mEmployeesTV.setText(job.getEmployeesNum());
        holder.mEnterpriseTypeTV.setText(job.getCompanyType());
        holder.mEnterpriseIndustryTV.setText(job.getCompanyIndustry());
        // Shows at most four perks. An array of six is cut by copyOfRange(..., 0, 4) to its first
        // four entries, while an array of four or fewer is passed whole.
        if (job.getTemptations().length > 4) {
            holder.mTemptationAdapter.refresh(Arrays.asList(Arrays.copyOfRange(job.getTemptations(), 0, 4)));
        } else {
            holder.mTemptationAdapter.refresh(Arrays.asList(job.getTemptations()));
        }


        // The lambda captures this row's entry, so rebinding a recycled holder replaces the click
        // handler with one for the new link. mListener is read at click time, so a listener set
        // after binding still receives clicks.
        holder.mView.setOnClickListener(view -> {

            if (mListener != null) {

                mListener.onClickItem(hunting.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mJobApplyHuntingList.size();
    }

    /**
     * 设置Item的点击事件监听器
     *
     * @param listener 监听事件
     */
    public void setOnClickItemListener(OnClickItemListener listener) {

        mListener = listener;

    }

    /**
     * 刷新字符
     * @param fullTimeJob
     * @param partTimeJob
     * @param temporaryJob
     * @param practiseJob
     */
    public void refreshText(String fullTimeJob, String partTimeJob, String temporaryJob, String practiseJob){

        // Replaces all four job-type labels at once. The full redraw makes rows that are already
        // visible show the new text.
        mFullTimeJobModel=fullTimeJob;

        mPartTimeJobModel=partTimeJob;

        mTemporaryJobModel=temporaryJob;

        mPractiseJobModel=practiseJob;

        notifyDataSetChanged();
    }

    /**
     * 刷新求职信息列表数据
     *
     * @param list 求职信息列表集合
     */
    public void refresh(List<JobApplyHunting> list) {

        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // appear only after the next refresh. A null argument throws in addAll.
        mJobApplyHuntingList.clear();
        mJobApplyHuntingList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 监听Item的点击事件
     */
    public interface OnClickItemListener {

        /**
         * item的点击事件
         *
         * @param url 链接
         */
        void onClickItem(String url);
    }

    /**
     * A non-static inner class, so it can reach the adapter's mContext. It looks up every view
     * once per inflated row and sets up that row's own nested perk list.
     */
    class JobApplyHuntingHolder extends RecyclerView.ViewHolder {

        /***************************布局***************************/
        private View mView;

        private TextView mJobPositionTV;

        private TextView mDeliveryTV;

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

        public JobApplyHuntingHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mJobPositionTV = mView.findViewById(R.id.tv_job_position);
            mDeliveryTV = mView.findViewById(R.id.tv_delivery);
            mSalaryTV = mView.findViewById(R.id.tv_salary);
            mCityTV = mView.findViewById(R.id.tv_city);
            mWorkYearsTV = mView.findViewById(R.id.tv_work_years);
            mEducationTV = mView.findViewById(R.id.tv_education);
            mJobTypeTV = mView.findViewById(R.id.tv_job_type);
            mUpdateDateTV = mView.findViewById(R.id.tv_update_date);
            mCompanyLogoIV = mView.findViewById(R.id.iv_company_logo);
            mCompanyNameTV = mView.findViewById(R.id.tv_company_name);
            mEmployeesTV = mView.findViewById(R.id.tv_employees);
            mEnterpriseTypeTV = mView.findViewById(R.id.tv_enterprise_type);
            mEnterpriseIndustryTV = mView.findViewById(R.id.tv_enterprise_industry);
            mTemptationRecycler = mView.findViewById(R.id.recycler_temptation);
            // Perks are laid out in a single horizontal line.
            mTemptationRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            // A 10 dp transparent paint is used as the divider, so perk items are spaced apart
            // without a visible line.
            Paint paint=new Paint();
            paint.setStrokeWidth(DensityUtil.dip2px(mContext,10.0F));
            paint.setColor(ResourceUtils.getColor(mContext,R.color.transparent));
            mTemptationRecycler.addItemDecoration(new VerticalDividerItemDecoration.Builder(mContext).
                    paint(paint).build());
            // Each holder owns its own perk adapter, and onBindViewHolder refills it on every
            // bind.
            mTemptationAdapter = new CompanyTemptationsAdapter(mContext);
            mTemptationRecycler.setAdapter(mTemptationAdapter);
        }
    }
}
