/*
 * Shows the dating home module: three text views, an arrow icon that opens a link, and a
 * horizontal row of user avatars filled by DatingAvatarAdapter. The constructor chain inflates the
 * layout into this view and wires the recycler once. After that, the refresh methods update text,
 * arrow and avatars independently and in any order. Arrow taps go to the OnClickDatingListener
 * stored by setOnClickDatingListener.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.ui.home.adapter.DatingAvatarAdapter;

import java.util.List;

/**
 * Describe:约会动态组件
 */
public class DatingLayout extends HomeModuleLayout {

    private final String TAG = DatingLayout.class.getSimpleName();

    private Context mContext;

    private TextView mDatingTextTV;

    private TextView mNearbyDynamicTextTV;

    private TextView mDatingAdsTextTV;

    private ImageView mNextIV;

    private DatingAvatarAdapter mDatingAvatarAdapter;

    private OnClickDatingListener mListener;

    /**
     * Receives the link passed to the most recent refreshMore call that had one.
     */
    public interface OnClickDatingListener {
        void onClickMore(String link);
    }

    public DatingLayout(Context context) {
        this(context, null);
    }

    public DatingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance has its children inflated before any
     * refresh method runs.
     */
    public DatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {

        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // the lookups below search its own children.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_dating, this);

        mNextIV = mView.findViewById(R.id.iv_next);
        mDatingTextTV = mView.findViewById(R.id.tv_text_dating);
        mNearbyDynamicTextTV = mView.findViewById(R.id.tv_text_dating_dynamics);
        mDatingAdsTextTV = mView.findViewById(R.id.tv_text_dating_ads);

        RecyclerView mAvatarRecycler = mView.findViewById(R.id.recycler_avatar);
        mAvatarRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        mDatingAvatarAdapter = new DatingAvatarAdapter(mContext);
        mAvatarRecycler.setAdapter(mDatingAvatarAdapter);
    }

    @Override
    public String moduleCode() {
        return "dating";
    }

    public void refreshMore(String link) {
        // A null or empty link hides the arrow. Otherwise the lambda reads mListener when tapped,
        // so a listener set later still gets the link.
        if (TextUtils.isEmpty(link)) {
            mNextIV.setVisibility(GONE);
            return;
        }
        mNextIV.setVisibility(VISIBLE);
        mNextIV.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickMore(link);
            }
        });
    }

    public void refreshText(String datingText, String nearbyDynamicText, String datingAdsText) {
        mDatingTextTV.setText(datingText);
        mNearbyDynamicTextTV.setText(nearbyDynamicText);
        mDatingAdsTextTV.setText(datingAdsText);
    }

    public void refreshUserAvatarList(List<DatingUserAvatar> list) {
        // Null or empty input returns early, so the adapter keeps showing its previous avatars.
        if (list == null || list.isEmpty()) {
            return;
        }

        mDatingAvatarAdapter.refresh(list);
    }

    public void setOnClickDatingListener(OnClickDatingListener listener) {
        mListener = listener;
    }
}
