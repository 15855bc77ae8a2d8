/*
 * Binds enterprise recruiting entries to a single row layout that shows the title, optional top
 * and hurry tags, salary, position, work years and education. The tag texts come from string
 * resources at construction and can be replaced with refreshText; refresh replaces the whole list.
 * Both methods redraw every row. A row click passes the entry's URL to the listener if one is set.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.JobEnterpriseRecruit;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业招聘信息的列表适配器
 *
 */

public class JobEnterpriseRecruitAdapter extends RecyclerView.Adapter<JobEnterpriseRecruitAdapter.EnterpriseRecruitViewHolder> {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Item的点击事件监听器
     */
    public OnClickItemListener mListener;

    /**
     * 企业招聘信息集合
     */
    private List<JobEnterpriseRecruit> mEnterpriseRecruitList=new ArrayList<>();

    /*****************************字符*****************************/

    private String mHurryModel;

    /**
     * The tag texts are written into each row on every bind, so a change from refreshText shows up
     * on the redraw that method triggers.
     */
    private String mTopModel;

    public JobEnterpriseRecruitAdapter(Context context) {

        // Stores the application context and reads both tag texts from it once.
        mContext = context.getApplicationContext();
        mHurryModel=mContext.getString(R.string.hurry);
        mTopModel=mContext.getString(R.string.top);
    }

    @NonNull
    @Override
    public EnterpriseRecruitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_enterprise_recruit, parent, false);

        return new EnterpriseRecruitViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull EnterpriseRecruitViewHolder holder, int position) {

        // A null entry returns at once and leaves the holder with whatever it showed before.
        JobEnterpriseRecruit enterpriseRecruit = mEnterpriseRecruitList.get(position);

        if (enterpriseRecruit == null) {
            return;
        }

        holder.mTitleTV.setText(enterpriseRecruit.getTitle());
        // The tag text is rewritten on every bind so each row shows the current label. Visibility
        // is set in both branches because holders are recycled.
        holder.mLabelTopTV.setText(mTopModel);
        if (enterpriseRecruit.isTop()) {
            holder.mLabelTopTV.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelTopTV.setVisibility(View.GONE);
        }

        holder.mLabelHurryTV.setText(mHurryModel);
        if (enterpriseRecruit.isHurry()) {
            holder.mLabelHurryTV.setVisibility(View.VISIBLE);
        } else {
            holder.mLabelHurryTV.setVisibility(View.GONE);
        }

        holder.mSalaryTV.setText(enterpriseRecruit.getSalary());
        holder.mJobPositionTV.setText(enterpriseRecruit.getPosition());
        holder.mWorkYearsTV.setText(enterpriseRecruit.getWorkYears());
        holder.mEducationTV.setText(enterpriseRecruit.getEducation());
        // The lambda captures this entry. mListener is read at click time, so a listener assigned
        // after binding still takes effect.
        holder.mView.setOnClickListener(view -> {

            if (mListener!=null){
                mListener.onClickItem(enterpriseRecruit.getUrl());
            }

        });

    }

    /**
     * 刷新字符
     * @param hurryModel
     * @param topModel
     */
    public void refreshText(String hurryModel, String topModel){

        mHurryModel=hurryModel;

        mTopModel=topModel;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mEnterpriseRecruitList.size();
    }

    /**
     * 刷新企业招聘信息列表数据
     * @param list
     */
    public void refresh(List<JobEnterpriseRecruit> list) {

        // Copies the elements into the adapter's own list; the caller's list object is not kept.
        mEnterpriseRecruitList.clear();
        mEnterpriseRecruitList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置Item的点击监听器
     *
     * @param listener 监听器
     */
    public void setOnClickItemListener(OnClickItemListener listener) {

        // mListener is public, so callers can also assign it directly and bypass this setter.
        mListener = listener;

    }

    /**
     * 监听Item的点击事件
     */
    public interface OnClickItemListener {

        /**
         * 点击Item的事件处理
         *
         * @param url 跳转的链接
         */
        void onClickItem(String url);
    }

    /**
     * A non-static inner class that caches one row's views, looked up once each time a row is
     * inflated.
     */
    class EnterpriseRecruitViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTitleTV;

        private TextView mLabelTopTV;

        private TextView mLabelHurryTV;

        private TextView mSalaryTV;

        private TextView mJobPositionTV;

        private TextView mWorkYearsTV;

        private TextView mEducationTV;

        public EnterpriseRecruitViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            mTitleTV=mView.findViewById(R.id.tv_title);
            mLabelTopTV=mView.findViewById(R.id.tv_label_top);
            mLabelHurryTV=mView.findViewById(R.id.tv_label_hurry);
            mSalaryTV=mView.findViewById(R.id.tv_job_salary);
            // The position text is bound to the view with id tv_job_type, so the row layout must
            // keep that id on the position field.
            mJobPositionTV=mView.findViewById(R.id.tv_job_type);
            mWorkYearsTV=mView.findViewById(R.id.tv_work_years);
            mEducationTV=mView.findViewById(R.id.tv_education);
        }
    }
}
