/*
 * Lists résumé cards showing a photo, name, expected salary, sex, age, work years, education,
 * expected position and expected location, and passes a tapped card's URL to a listener. Age,
 * position and location are each formatted into one of three templates loaded from string
 * resources in the constructor. refreshText swaps all three templates at once and refresh swaps
 * the data, and each of them redraws every row.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.NewestResume;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("StringFormatInvalid")
public class NewestResumeAdapter extends RecyclerView.Adapter<NewestResumeAdapter.ResumeViewHolder> {

    private List<NewestResume> mResumeList = new ArrayList<>();

    private Context mContext;

    private OnClickItemListener mListener;

    /**
     * Each template receives one value from the résumé; a null template is formatted as an empty
     * one, leaving that field's line empty.
     */
    private String mAgeModel;
    private String mExpectPositionModel;
    private String mExpectLocationModel;

    public NewestResumeAdapter(Context context) {
        mContext = context;
        mAgeModel = context.getString(R.string.age);
        mExpectPositionModel = context.getString(R.string.expect_position);
        mExpectLocationModel = context.getString(R.string.expect_locatoin);
    }

    @NonNull
    @Override
    public ResumeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_job_newest_resume,
                parent, false);
        return new ResumeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ResumeViewHolder holder, int position) {
        // A null entry is skipped without touching the holder.
        final NewestResume resume = mResumeList.get(position);
        if (resume == null)
            return;

        // An empty string stands in for a null photo URL so that Uri.parse is never given null.
        holder.mResumeShowIV.setImageURI(Uri.parse(resume.getResumeShowUrl()==null? "":resume.getResumeShowUrl()));
        holder.mNameTV.setText(resume.getName());
        holder.mSalaryRequirementTV.setText(resume.getExpectSalary());
        holder.mSexTV.setText(resume.getSex());
        // Only age, expected position and expected location go through templates; every other
        // field is set as the raw value from the model.
        holder.mAgeTV.setText(String.format(mAgeModel == null? "":mAgeModel, resume.getAge()));
        holder.mWokYearsTV.setText(resume.getWorkYears());
        holder.mEducationTV.setText(resume.getEducation());
        holder.mExpectPositionTV.setText(String.format(mExpectPositionModel==null? "":mExpectPositionModel, resume.getExpectPosition()));
        holder.mExpectLocationTV.setText(String.format(mExpectLocationModel==null? "":mExpectLocationModel, resume.getExpectLocation()));

        // The listener is read when the card is tapped, so setting it after binding still works.
        holder.mView.setOnClickListener(v -> {
            if (this.mListener != null)
                this.mListener.onClickItem(resume.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return mResumeList.size();
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.mListener = listener;
    }

    /**
     * All three templates are replaced together, so a caller who changes one must pass the current
     * values of the other two; a null argument blanks that line on every card.
     */
    public void refreshText(String mAgeModel, String mExpectPositionModel, String mExpectLocationModel) {
        this.mAgeModel = mAgeModel;
        this.mExpectPositionModel = mExpectPositionModel;
        this.mExpectLocationModel = mExpectLocationModel;
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list; the argument must not be null, and an empty list clears
     * the cards.
     */
    public void refresh(List<NewestResume> newestResumeList) {
        this.mResumeList.clear();
        this.mResumeList.addAll(newestResumeList);
        notifyDataSetChanged();
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }

    class ResumeViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        private SimpleDraweeView mResumeShowIV;
        private TextView mNameTV;
        private TextView mSalaryRequirementTV;
        private TextView mSexTV;
        private TextView mAgeTV;
        private TextView mWokYearsTV;
        private TextView mEducationTV;
        private TextView mExpectPositionTV;
        private TextView mExpectLocationTV;

        public ResumeViewHolder(View itemView) {
            super(itemView);
            this.mView = itemView;
            this.mResumeShowIV = this.mView.findViewById(R.id.iv_resume_show);
            this.mNameTV = this.mView.findViewById(R.id.tv_name);
            this.mSalaryRequirementTV = this.mView.findViewById(R.id.tv_salary_requirement);
            this.mSexTV = this.mView.findViewById(R.id.tv_sex);
            this.mAgeTV = this.mView.findViewById(R.id.tv_age);
            this.mWokYearsTV = this.mView.findViewById(R.id.tv_work_years);
            this.mEducationTV = this.mView.findViewById(R.id.tv_education);
            this.mExpectPositionTV = this.mView.findViewById(R.id.tv_expect_position);
            this.mExpectLocationTV = this.mView.findViewById(R.id.tv_expect_location);
        }
    }
}
