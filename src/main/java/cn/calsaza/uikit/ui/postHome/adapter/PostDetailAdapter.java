/*
 * Feeds a RecyclerView with a list of posts, choosing one of four row layouts for each post from
 * the type code the post reports, then filling in avatar, author, date, title, origin, location,
 * counters and media. Callers push data with refresh or loadMore, which copy the posts into the
 * adapter's own list and ask for a full rebind; refreshText swaps the format templates for the
 * read count and image count. getItemViewType, onCreateViewHolder and onBindViewHolder must agree
 * on the codes: 10, 21 and 22 get the video, multi-image and single-image rows, and anything else,
 * null entries included, gets the text row. Taps on a row or on its share counter go to the one
 * listener set through setOnClickItemListener.
 */
package cn.calsaza.uikit.ui.postHome.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.PostInfo;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class PostDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = PostDetailAdapter.class.getName();

    /**
     * Owned by the adapter: refresh and loadMore copy elements in with addAll, so later changes to
     * a caller's list are not seen here.
     */
    private List<PostInfo> mInfoList;

    /**
     * Holds the application context, not the one passed in, and uses it for every inflation and
     * image load for as long as the adapter lives.
     */
    private Context mContext;

    /**
     * May stay null; every click handler reads it at click time, so clicks before a listener is
     * set do nothing.
     */
    private OnClickItemListener mListener;

    /**
     * Format templates, each filled with one argument (read count or image total); a null template
     * makes the matching label empty.
     */
    private String mPersonReadCountModel, mImgCountModel;

    /**
     * onClickItem receives the post's link, while onClickShare receives the whole post.
     */
    public interface OnClickItemListener{
        void onClickItem(String url);

        void onClickShare(PostInfo info);
    }

    /**
     * The two templates are read from the given context's resources once; refreshText can replace
     * them later. The list starts empty, so getItemCount is 0 until refresh or loadMore.
     */
    public PostDetailAdapter(Context context) {
        mInfoList = new ArrayList<>();

        mContext = context.getApplicationContext();
        mPersonReadCountModel = context.getString(R.string.person_read_num);
        mImgCountModel = context.getString(R.string.img_num);
    }

    @Override
    public int getItemViewType(int position) {
        // null entries fall back to the plain text layout
        int postType = 30;
        // RecyclerView only asks for positions below getItemCount, so get stays in range; a null
        // element is allowed and handled below.
        PostInfo info = mInfoList.get(position);
        if (info != null){
            postType = info.postType();
        }
        return postType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 10:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_video, parent, false);
                holder = new PostVideoHolder(view);
                break;
            case 22:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_image_single, parent, false);
                holder = new PostImageHolder(view);
                break;
            case 21:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_image_multiple, parent, false);
                holder = new PostImageHolder(view);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_post_info, parent, false);
                holder = new PostTextHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PostInfo info = mInfoList.get(position);
        // A null entry was given a text holder in onCreateViewHolder and gets nothing bound here.
        if (info == null) return;

        // The code is recomputed exactly as at creation, so each cast matches the holder class
        // made for that code; mapping a code differently in the two switches would throw
        // ClassCastException.
        int type = getItemViewType(position);
        switch (type){
            case 10:
                bindPostVideoView((PostVideoHolder) holder, info);
                break;
            case 21:
                bindPostImageMultipleView((PostImageHolder) holder, info);
                break;
            case 22:
                bindPostImageSingleView((PostImageHolder) holder, info);
                break;
            default:
                bindPostTextView((PostTextHolder) holder, info);
                break;
        }
    }

    private void bindPostVideoView(PostVideoHolder holder, PostInfo info){
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_post_avatar_holder, holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());
        // The top tag drawable is fetched on every bind but only passed to the title when isTop is
        // true; otherwise null leaves the title without it.
        Drawable drawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? drawable : null);

        // Visibility is set in both branches because holders are recycled: a row that showed a
        // video must be hidden again when rebound to a post with a null or empty URL.
        if (TextUtils.isEmpty(info.getVideoUrl())){
            holder.mVideoLayout.setVisibility(View.GONE);
        }else {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            GlideUtils.loadVideoCover(mContext, info.getVideoUrl(), R.drawable.shape_holder_home_rect, holder.mVideoCoverIV);
        }
        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        // With a null template the format string is "", so format returns "" whatever getClick
        // holds and the read count view shows nothing.
        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        // Listeners are replaced on every bind, so a recycled row always reports the post it now
        // shows.
        holder.mShareNumTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickShare(info);
            }
        });
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(info.getLink());
            }
        });
    }

    private void bindPostImageMultipleView(PostImageHolder holder, PostInfo info){
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_post_avatar_holder, holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());
        Drawable drawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? drawable : null);
        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        // Null or empty image group hides the whole image block; otherwise up to three slots are
        // filled from the front of the array.
        String[] imgArray = info.getImgGroup();
        if(imgArray == null || imgArray.length == 0) {
            holder.mImageLayout.setVisibility(View.GONE);
        }else {
            holder.mImageLayout.setVisibility(View.VISIBLE);

            int totalNum = imgArray.length;
            // Example: 5 images fill slots 1 to 3 with images 0 to 2 and format the total label
            // with 5; 2 images show slots 1 and 2 and hide slot 3; 1 image shows only slot 1.
            if (totalNum >= 3){
                holder.mPostImageLayout3.setVisibility(View.VISIBLE);
                holder.mPostImageIV3.setImageURI(Uri.parse(imgArray[2]));
                // The total label lives inside the third slot's frame and is only updated when
                // that frame is shown.
                holder.mTotalImageNumTV.setText(String.format(mImgCountModel == null ? "" : mImgCountModel, totalNum));
            }else {
                holder.mPostImageLayout3.setVisibility(View.GONE);
            }

            if (totalNum >= 2){
                holder.mPostImageIV2.setVisibility(View.VISIBLE);
                holder.mPostImageIV2.setImageURI(Uri.parse(imgArray[1]));
            }else {
                holder.mPostImageIV2.setVisibility(View.GONE);
            }

            // Slot 1 is made visible here because the array is known to be non-empty in this
            // branch.
            holder.mPostImageIV1.setVisibility(View.VISIBLE);
            holder.mPostImageIV1.setImageURI(Uri.parse(imgArray[0]));
        }

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickShare(info);
            }
        });
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(info.getLink());
            }
        });
    }

    /**
     * Same header and counters as the multi-image row, but only the first image of the group is
     * shown, in the first slot.
     */
    private void bindPostImageSingleView(PostImageHolder holder, PostInfo info){
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_post_avatar_holder, holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());
        Drawable drawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? drawable : null);
        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        String[] imgArray = info.getImgGroup();
        if(imgArray == null || imgArray.length == 0) {
            holder.mImageLayout.setVisibility(View.GONE);
        }else {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            // Only the enclosing block's visibility is switched here; the first slot's own
            // visibility is left as the layout sets it.
            holder.mPostImageIV1.setImageURI(Uri.parse(imgArray[0]));
        }

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickShare(info);
            }
        });
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(info.getLink());
            }
        });
    }

    /**
     * Text-only row: the same header and counters as the other rows, with no media block.
     */
    private void bindPostTextView(PostTextHolder holder, PostInfo info){
        GlideUtils.loadCircle(mContext, 38, 38, info.getAvatarUrl(), R.drawable.img_post_avatar_holder, holder.mAvatarIV);
        holder.mUsernameTV.setText(info.getUsername());
        holder.mPublishDateTV.setText(info.getPublishDate1());
        Drawable drawable = ResourceUtils.getDrawable(mContext, R.drawable.img_post_top_tag);
        holder.mTitleTV.setEndMixedText(info.getTitle(), info.isTop() ? drawable : null);
        holder.mSourceTV.setText(info.getType());
        holder.mAddressTV.setText(info.getIpAddress());

        holder.mReadNumTV.setText(String.format(mPersonReadCountModel == null ? "" : mPersonReadCountModel, info.getClick()));
        holder.mCommentNumTV.setText(info.getReply());
        holder.mShareNumTV.setText(info.getShare());

        holder.mShareNumTV.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickShare(info);
            }
        });
        holder.view.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickItem(info.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts null entries too, since they stay in the list and render as empty text rows.
        return mInfoList.size();
    }

    /**
     * Appends after the current posts; addAll throws NullPointerException on a null list.
     * notifyDataSetChanged rebinds every row, not only the new ones.
     */
    public void loadMore(List<PostInfo> infoList){
        mInfoList.addAll(infoList);
        this.notifyDataSetChanged();
    }

    /**
     * Clears before copying, so the list afterwards holds exactly the given posts in their order.
     */
    public void refresh(List<PostInfo> infoList){
        mInfoList.clear();
        mInfoList.addAll(infoList);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces both templates and rebinds all rows so visible counters use the new text; passing
     * null blanks the matching labels.
     */
    public void refreshText(String readCount, String imgCount){
        mPersonReadCountModel = readCount;
        mImgCountModel = imgCount;
        this.notifyDataSetChanged();
    }

    /**
     * Caches the video row's child views once at creation; view keeps the root so the bind code
     * can set the row click listener.
     */
    class PostVideoHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;
        private ImageView mVideoCoverIV;
        private FrameLayout mVideoLayout;

        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        public PostVideoHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);
            mVideoCoverIV = this.view.findViewById(R.id.iv_video_cover);
            mVideoLayout = this.view.findViewById(R.id.layout_video);

            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Used for both the single and multi-image layouts; the single-image bind only touches the
     * block and the first slot.
     */
    class PostImageHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;
        private LinearLayout mImageLayout;
        private SimpleDraweeView mPostImageIV1, mPostImageIV2, mPostImageIV3;
        private FrameLayout mPostImageLayout3;
        private TextView mTotalImageNumTV;

        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        /**
         * Every field is looked up once here, so binding does no view searches.
         */
        public PostImageHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);

            mImageLayout = this.view.findViewById(R.id.layout_img);
            mPostImageIV1 = this.view.findViewById(R.id.iv_post_image1);
            mPostImageIV2 = this.view.findViewById(R.id.iv_post_image2);
            mPostImageIV3 = this.view.findViewById(R.id.iv_post_image3);
            mPostImageLayout3 = this.view.findViewById(R.id.layout_post_image3);
            mTotalImageNumTV = this.view.findViewById(R.id.tv_total_img_num);

            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Holds only the header, title and counter views shared by all four row types.
     */
    class PostTextHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView mAvatarIV;
        private TextView mUsernameTV;
        private TextView mPublishDateTV;
        private TextView mSourceTV;
        private TextView mAddressTV;
        private MixedContentTextView mTitleTV;

        private TextView mReadNumTV;
        private TextView mShareNumTV;
        private TextView mCommentNumTV;

        public PostTextHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mUsernameTV = this.view.findViewById(R.id.tv_username);
            mPublishDateTV = this.view.findViewById(R.id.tv_publish_date);
            mSourceTV = this.view.findViewById(R.id.tv_source);
            mAddressTV = this.view.findViewById(R.id.tv_address);
            mTitleTV = this.view.findViewById(R.id.tv_title);

            mReadNumTV = this.view.findViewById(R.id.tv_read_num);
            mShareNumTV = this.view.findViewById(R.id.tv_share_num);
            mCommentNumTV = this.view.findViewById(R.id.tv_comment_num);
        }
    }

    /**
     * Can be called at any time, even after rows are bound, since handlers read the field when
     * clicked; passing null stops click forwarding.
     */
    public void setOnClickItemListener(OnClickItemListener listener){
        mListener = listener;
    }
}
