/*
 * Feeds a RecyclerView with activity cards. refresh copies a list into the adapter,
 * onCreateViewHolder inflates recycler_item_house_activity, CityActivityHolder looks up the row's
 * views once, and onBindViewHolder fills them from the item at each position. Two text templates
 * shape the sign-up count and the sign label on every row; the constructor loads them from
 * resources and refreshText can replace them. A tap on a row hands that item's link to the
 * listener set by setOnClickItemListener, and taps made before a listener is set do nothing.
 */
package cn.calsaza.uikit.ui.house.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.HouseActivity;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HouseActivityAdapter extends RecyclerView.Adapter<HouseActivityAdapter.CityActivityHolder> {

    private final String TAG = HouseActivityAdapter.class.getSimpleName();
    /**
     * The adapter owns this list and refresh refills it in place, so getItemCount and
     * onBindViewHolder read the same data.
     */
    private List<HouseActivity> mHouseActivityList = new ArrayList<>();
    private Context mContext;
    /**
     * Format template for the sign-up count, read at bind time, so a value set by refreshText
     * shows up after the rebind that refreshText triggers.
     */
    private String mSignNumModel;
    private String mSignModel;
    private OnClickItemListener mListener;

    public HouseActivityAdapter(@NonNull Context context) {
        // Only the application context is stored; the passed context is used just to read the two
        // initial templates.
        mContext = context.getApplicationContext();
        mSignNumModel = context.getString(R.string.activity_sign_num);
        mSignModel = context.getString(R.string.sign);
    }

    @NonNull
    @Override
    public CityActivityHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_house_activity, viewGroup, false);
        return new CityActivityHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityActivityHolder cityActivityHolder, int i) {
        final HouseActivity activity = mHouseActivityList.get(i);
        // Null entries in the list are skipped without binding text, image or click listener.
        if (activity == null) return;

        // Top-left and top-right corners get the radius DensityUtil.dip2px returns for 8, and both
        // bottom corners get 0, so only the top of the image is rounded; a new hierarchy is built
        // on every bind.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setCornersRadii(DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8), 0, 0);
        GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources()).setRoundingParams(roundingParams).build();
        cityActivityHolder.mActivityIV.setHierarchy(hierarchy);
        // Uri.parse throws on null, so a missing image URL is passed as an empty string instead.
        cityActivityHolder.mActivityIV.setImageURI(Uri.parse(activity.getActivityImgUrl() == null ? "" : activity.getActivityImgUrl()));
        cityActivityHolder.mActivityStartTimeTV.setText(activity.getBeginDate());
        cityActivityHolder.mTitleTV.setText(activity.getTitle());
        // String.format throws on a null format, so a null template, which refreshText can set,
        // gives empty text; the template's specifier must fit the type getSignNum returns.
        cityActivityHolder.mSignNumTV.setText(String.format(mSignNumModel == null ? "" : mSignNumModel, activity.getSignNum()));
        cityActivityHolder.mSignTV.setText(mSignModel);

        // A new listener is set on every bind and captures this item, so a recycled row reports
        // the link of the item it currently shows.
        cityActivityHolder.mView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickItem(activity.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHouseActivityList.size();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list don't
     * reach it; a null argument throws after the old items are already cleared.
     * notifyDataSetChanged then rebinds every row.
     */
    public void refresh(List<HouseActivity> houseActivityList) {
        mHouseActivityList.clear();
        mHouseActivityList.addAll(houseActivityList);
        notifyDataSetChanged();
    }

    /**
     * Replaces both templates and rebinds every row; null values are accepted and show as empty
     * text.
     */
    public void refreshText(String signNumModel, String signModel) {
        mSignNumModel = signNumModel;
        mSignModel = signModel;
        notifyDataSetChanged();
    }

    class CityActivityHolder extends RecyclerView.ViewHolder {
        private View mView;
        private SimpleDraweeView mActivityIV;
        private TextView mActivityStartTimeTV;
        private TextView mTitleTV;
        private TextView mSignNumTV;
        private TextView mSignTV;

        public CityActivityHolder(View view) {
            super(view);
            mView = view;

            mActivityIV = mView.findViewById(R.id.iv_activity);
            mActivityStartTimeTV = mView.findViewById(R.id.tv_start_time);
            mTitleTV = mView.findViewById(R.id.tv_title);
            mSignNumTV = mView.findViewById(R.id.tv_sign_num);
            mSignTV = mView.findViewById(R.id.tv_sign);
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        mListener = listener;
    }

    public interface OnClickItemListener {
        void onClickItem(String url);
    }
}
