/*
 * Shows life news entries in two row styles, chosen by each entry's news type. One is a text row
 * with an optional image and the other is a row with up to three images; any other type gets an
 * empty placeholder view. Titles are parsed as HTML, and the comment count is formatted through a
 * resource pattern that refreshText can replace. refresh replaces the list and redraws. A row
 * click passes the entry's URL to the listener if one is set.
 */
package cn.calsaza.uikit.ui.home.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.LifeNews;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 生活资讯适配器
 *
 */

public class LifeNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Item点击事件的监听器
     */
    private OnClickItemListener mListener;

    /**
     * 生活资讯集合
     */
    private List<LifeNews> mLifeInfoDetailList = new ArrayList<>();

    /*********************************************字符定义********************************************/

    /**
     * 资讯评论数目
     */
    private String mNewsCommentModel;

    /**
     * Reads the comment-count format pattern once. Each bind fills it with that entry's comment
     * count.
     */
    public LifeNewsAdapter(Context context) {
        mContext = context.getApplicationContext();
        mNewsCommentModel=mContext.getString(R.string.number_of_info_comment);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View itemView;
        // View types are raw newsType values: TYPE_TEXT is text news and TYPE_PICS is multi-picture
        // news. Any other type gets an empty placeholder holder.
        switch (viewType) {
            // 文字资讯
            case LifeNews.TYPE_TEXT:

                itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_text, parent, false);

                holder = new LifeInfoTextViewHolder(itemView);

                break;

            // 多图资讯
            case LifeNews.TYPE_PICS:

                itemView = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_life_news_pics, parent, false);

                holder = new LifeInfoPicsViewHolder(itemView);

                break;

            // 其他类型使用空白占位
            default:

                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract. The
                // bare View it wraps has no content, so such rows show nothing and receive no
                // binding below.
                holder = new RecyclerView.ViewHolder(new View(mContext)) {
                };

                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        LifeNews lifeNews = mLifeInfoDetailList.get(position);

        // A null entry reports -1 instead of reading a news type from the entry.
        int viewType=-1;

        if (lifeNews==null){
            return viewType;
        }

        viewType = lifeNews.getNewsType();

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final LifeNews lifeNews = mLifeInfoDetailList.get(position);

        // The type is recomputed from the same entry that chose the holder's view type, so the
        // cast in each case matches the holder created for it. Types outside the two cases fall
        // through with no binding.
        int viewType = getItemViewType(position);

        if (lifeNews==null){
            return;
        }

        switch (viewType) {
            // 文字资讯
            case LifeNews.TYPE_TEXT:

                final LifeInfoTextViewHolder textViewHolder = (LifeInfoTextViewHolder) holder;

                // The title is parsed as HTML, so markup and entities in it render as styled text
                // instead of raw tags.
                textViewHolder.mTitleTV.setText(Html.fromHtml(lifeNews.getTitle()));

                textViewHolder.mTypeTV.setText(lifeNews.getType());

                // A null pattern is replaced by an empty string, so format gets a non-null pattern
                // and the comment text becomes empty.
                textViewHolder.mCommentNumTV.setText(String.format(mNewsCommentModel==null?"":mNewsCommentModel,lifeNews.getCommentNum()));

                textViewHolder.mPublishDateTV.setText(lifeNews.getPublishDate());

                // The image is shown only when the URL is non-empty; otherwise GONE removes its
                // space. Both states are set because holders are recycled.
                if (!TextUtils.isEmpty(lifeNews.getLifeNewsShowUrl())){
                    textViewHolder.mNewsShowIV.setVisibility(View.VISIBLE);
                    textViewHolder.mNewsShowIV.setImageURI(Uri.parse(lifeNews.getLifeNewsShowUrl()));
                }else {
                    textViewHolder.mNewsShowIV.setVisibility(View.GONE);
                }

                textViewHolder.mView.setOnClickListener(view -> {

                    if (mListener != null) {
                        mListener.onClickItem(lifeNews.getUrl());
                    }
                });

                break;

            // 多图资讯
            case LifeNews.TYPE_PICS:

                final LifeInfoPicsViewHolder picsViewHolder = (LifeInfoPicsViewHolder) holder;

                picsViewHolder.mTitleTV.setText(Html.fromHtml(lifeNews.getTitle()));

                picsViewHolder.mTypeTV.setText(lifeNews.getType());

                picsViewHolder.mCommentNumTV.setText(String.format(Locale.getDefault(),mNewsCommentModel==null?"":mNewsCommentModel, lifeNews.getCommentNum()));

                picsViewHolder.mPublishDateTV.setText(lifeNews.getPublishDate());

                // This list must not be null, because isEmpty is called on it directly.
                List<String> groupUrl=lifeNews.getGroupImgShowUrlList();

                // Each of the three slots checks that its index exists and that its URL is
                // non-empty. Slots that fail the check become INVISIBLE rather than GONE, so they
                // keep their space and the row layout stays fixed. For example, a list of two URLs
                // fills slots 1 and 2 and hides slot 3.
                if (!groupUrl.isEmpty() && !TextUtils.isEmpty(groupUrl.get(0))){
                    picsViewHolder.mNewsShow1IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow1IV.setImageURI(Uri.parse(groupUrl.get(0)));
                }else {
                    picsViewHolder.mNewsShow1IV.setVisibility(View.INVISIBLE);
                }

                if (!groupUrl.isEmpty() && groupUrl.size()>=2 && !TextUtils.isEmpty(groupUrl.get(1))){
                    picsViewHolder.mNewsShow2IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow2IV.setImageURI(Uri.parse(groupUrl.get(1)));
                }else {
                    picsViewHolder.mNewsShow2IV.setVisibility(View.INVISIBLE);
                }

                if (!groupUrl.isEmpty() && groupUrl.size()>=3 && !TextUtils.isEmpty(groupUrl.get(2))){
                    picsViewHolder.mNewsShow3IV.setVisibility(View.VISIBLE);
                    picsViewHolder.mNewsShow3IV.setImageURI(Uri.parse(groupUrl.get(2)));
                }else {
                    picsViewHolder.mNewsShow3IV.setVisibility(View.INVISIBLE);
                }

                // Captures this entry's URL; mListener is read at click time, so a listener set
                // after binding still receives the click.
                picsViewHolder.mView.setOnClickListener(view -> {

                    if (mListener != null) {
                        mListener.onClickItem(lifeNews.getUrl());
                    }
                });

                break;
        }
    }

    @Override
    public int getItemCount() {
        return mLifeInfoDetailList.size();
    }

    /**
     * 刷新字符
     * @param newsComment
     */
    public void refreshText(String newsComment){

        // Replaces the comment-count pattern and redraws every row; a null value is tolerated
        // because binding falls back to an empty pattern.
        mNewsCommentModel=newsComment;

        notifyDataSetChanged();
    }

    /**
     * 刷新集合
     * @param list
     */
    public void refresh(List<LifeNews> list) {

        // Copies the elements into the adapter's own list, and a null argument throws in addAll.
        // The redraw also re-runs getItemViewType for every position.
        mLifeInfoDetailList.clear();
        mLifeInfoDetailList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 设置Item的点击监听器
     *
     * @param listener
     */
    public void setOnClickItemListener(OnClickItemListener listener) {

        mListener = listener;

    }

    /**
     * 监听Item的点击事件
     */
    public interface OnClickItemListener {
        /**
         * 点击Item事件
         *
         * @param url
         */
        void onClickItem(String url);
    }

    /**
     * 生活资讯holder
     */
    class LifeInfoTextViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTitleTV;

        private TextView mTypeTV;

        private TextView mCommentNumTV;

        private TextView mPublishDateTV;

        private SimpleDraweeView mNewsShowIV;

        /**
         * Looks up the text layout's views once. The fields shared with the picture holder use the
         * same ids in both layouts.
         */
        public LifeInfoTextViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitleTV = itemView.findViewById(R.id.tv_info_title);
            mTypeTV = itemView.findViewById(R.id.tv_info_type);
            mCommentNumTV = itemView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = itemView.findViewById(R.id.tv_info_time);
            mNewsShowIV=itemView.findViewById(R.id.iv_info_show);
        }
    }

    /**
     * 生活资讯holder
     */
    class LifeInfoPicsViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView mTitleTV;

        private TextView mTypeTV;

        private TextView mCommentNumTV;

        private TextView mPublishDateTV;

        private SimpleDraweeView mNewsShow1IV;

        private SimpleDraweeView mNewsShow2IV;

        private SimpleDraweeView mNewsShow3IV;

        /**
         * Uses the same ids as the text holder for the shared fields, plus three image slots that
         * are filled from indexes 0, 1 and 2 of the image URL list.
         */
        public LifeInfoPicsViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mTitleTV = itemView.findViewById(R.id.tv_info_title);
            mTypeTV = itemView.findViewById(R.id.tv_info_type);
            mCommentNumTV = itemView.findViewById(R.id.tv_info_comment);
            mPublishDateTV = itemView.findViewById(R.id.tv_info_time);
            mNewsShow1IV=itemView.findViewById(R.id.iv_info_show_1);
            mNewsShow2IV=itemView.findViewById(R.id.iv_info_show_2);
            mNewsShow3IV=itemView.findViewById(R.id.iv_info_show_3);
        }
    }
}
