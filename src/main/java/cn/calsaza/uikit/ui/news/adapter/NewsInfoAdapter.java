/*
 * Binds a list of NewsInfo items to RecyclerView rows and picks one of six row layouts from each
 * item's getNewsType value: single-image ad, multi-image ad, normal image, multi-image, large
 * image and video. getItemViewType passes that value to onCreateViewHolder, which inflates the
 * layout and wraps it in a matching holder. It also passes it to onBindViewHolder, which casts the
 * holder back by the same value and fills it. The list, the click listener and the sticky and ad
 * label strings are shared adapter state, and refresh, loadMore and refreshText change them and
 * then redraw every row. Clicks are reported through the optional listener as the row position and
 * a URL.
 */
package cn.calsaza.uikit.ui.news.adapter;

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

import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.server.resp.LifeNewsGroupImgResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseRecyclerAdapter;
import cn.calsaza.uikit.base.OnClickItemListener;
import cn.calsaza.uikit.model.NewsInfo;
import cn.jzvd.JzvdStd;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BaseRecyclerAdapter<NewsInfo> {
    private final String TAG = NewsInfoAdapter.class.getSimpleName();
    private Context mContext;
    private List<NewsInfo> mNewsList;
    /**
     * Optional; it is checked for null only when a click happens, so it may be set before or after
     * rows are bound.
     */
    private OnClickItemListener<String> mListener;
    /**
     * Label text for sticky rows; it starts as the string resource and is replaced by the server
     * text passed to refreshText.
     */
    private String mStickyModel;
    /**
     * Label text for ad rows, set up and replaced the same way as mStickyModel.
     */
    private String mAdModel;

    /**
     * Reads the default sticky and ad labels from resources at construction. The context is kept
     * for inflating rows and for loading video thumbnails.
     */
    public NewsInfoAdapter(Context context){
        mNewsList = new ArrayList<>();
        mContext = context;
        mStickyModel = context.getString(R.string.sticky);
        mAdModel = context.getString(R.string.ad);
    }

    /**
     * Receives the value returned by getItemViewType and inflates the matching layout into parent
     * without attaching it, as RecyclerView requires. A value outside the six cases matches no
     * case and leaves holder null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType){
            case 10:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_single_image_ad, parent, false);
                holder = new SingleImageAdNewsHolder(view);
                break;
            case 11:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image_ads, parent, false);
                holder = new MultiImageAdsNewsHolder(view);
                break;
            case 22:
                view =  LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_normal_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            case 23:
                view =  LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_multi_image, parent, false);
                holder = new MultiImageNewsHolder(view);
                break;
            // Large-image rows reuse NormalImageNewsHolder with a different layout, so that layout
            // must define the same view ids the holder looks up.
            case 24:
                view = LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_large_image, parent, false);
                holder = new NormalImageNewsHolder(view);
                break;
            case 25:
                view =  LayoutInflater.from(mContext).inflate(R.layout.recycler_item_news_video, parent, false);
                holder = new VideoNewsHolder(view);
                break;
            default:break;
        }
        return holder;
    }

    /**
     * Fills a recycled holder for position. Because holders are reused, each image is set visible
     * when data is present and hidden otherwise, so no image from a previous item stays on screen.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NewsInfo news = mNewsList.get(position);
        if(news == null){
            return;
        }
        // The type is read again so that the cast below matches the holder class
        // onCreateViewHolder built for the same value.
        int viewType = getItemViewType(position);
        switch (viewType){
            case 10:
                SingleImageAdNewsHolder singleImageAdNewsHolder = (SingleImageAdNewsHolder)holder;
                singleImageAdNewsHolder.adTagTV.setText(mAdModel);
                singleImageAdNewsHolder.titleTV.setText(news.getTitle());
                // A null or empty image URL hides the image with GONE, which collapses its space
                // in the row.
                if(!TextUtils.isEmpty(news.getImageUrl())){
                    singleImageAdNewsHolder.adIV.setVisibility(View.VISIBLE);
                    singleImageAdNewsHolder.adIV.setImageURI(Uri.parse(news.getImageUrl()));
                }else {
                    singleImageAdNewsHolder.adIV.setVisibility(View.GONE);
                }
                // The lambda captures this bind's position and news. Every click in this adapter
                // passes 0 as the listener's second argument.
                singleImageAdNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 11:
                MultiImageAdsNewsHolder multiImageAdsNewsHolder = (MultiImageAdsNewsHolder)holder;
                multiImageAdsNewsHolder.adTagTV.setText(mAdModel);
                multiImageAdsNewsHolder.titleTV.setText(news.getTitle());
                // The first three group images fill ad1IV to ad3IV, and each image reports its own
                // link when clicked, while the row itself reports news.getUrl(). Example: with two
                // images, ad1IV and ad2IV are shown and ad3IV becomes INVISIBLE, which keeps its
                // slot in the layout.
                List<LifeNewsGroupImgResp> imgAdList = news.getGroupImgList();
                if(!imgAdList.isEmpty() && imgAdList.get(0) != null){
                    multiImageAdsNewsHolder.ad1IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad1IV.setImageURI(Uri.parse(imgAdList.get(0).getPath()));
                    multiImageAdsNewsHolder.ad1IV.setOnClickListener(view -> {
                        if(mListener != null){
                            mListener.onClickItem(position, 0, imgAdList.get(0).getLink());
                        }
                    });
                }else {
                    multiImageAdsNewsHolder.ad1IV.setVisibility(View.INVISIBLE);
                }

                if(!imgAdList.isEmpty() && imgAdList.size() >= 2 && imgAdList.get(1) != null){
                    multiImageAdsNewsHolder.ad2IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad2IV.setImageURI(Uri.parse(imgAdList.get(1).getPath()));
                    multiImageAdsNewsHolder.ad2IV.setOnClickListener(view -> {
                        if(mListener != null){
                            mListener.onClickItem(position, 0, imgAdList.get(1).getLink());
                        }
                    });
                }else {
                    multiImageAdsNewsHolder.ad2IV.setVisibility(View.INVISIBLE);
                }

                if(!imgAdList.isEmpty() && imgAdList.size() >= 3 && imgAdList.get(2) != null){
                    multiImageAdsNewsHolder.ad3IV.setVisibility(View.VISIBLE);
                    multiImageAdsNewsHolder.ad3IV.setImageURI(Uri.parse(imgAdList.get(2).getPath()));
                    multiImageAdsNewsHolder.ad3IV.setOnClickListener(view -> {
                        if(mListener != null){
                            mListener.onClickItem(position, 0, imgAdList.get(2).getLink());
                        }
                    });
                }else {
                    multiImageAdsNewsHolder.ad3IV.setVisibility(View.INVISIBLE);
                }

                multiImageAdsNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 22:
                NormalImageNewsHolder normalImageNewsHolder = (NormalImageNewsHolder)holder;
                // The label text is set on every bind so that text changed by refreshText appears,
                // and its visibility follows isTop().
                normalImageNewsHolder.stickyTV.setText(mStickyModel);
                normalImageNewsHolder.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                // Titles on non-ad rows are parsed as HTML, while ad rows set the title text as it
                // is.
                normalImageNewsHolder.titleTV.setText(Html.fromHtml(news.getTitle()));
                normalImageNewsHolder.typeTV.setText(news.getType());
                normalImageNewsHolder.viewNumTV.setText(news.getViewNum());
                normalImageNewsHolder.publishDateTV.setText(news.getPublishDate());
                if(!TextUtils.isEmpty(news.getImageUrl())){
                    normalImageNewsHolder.showIV.setVisibility(View.VISIBLE);
                    normalImageNewsHolder.showIV.setImageURI(Uri.parse(news.getImageUrl()));
                }else {
                    normalImageNewsHolder.showIV.setVisibility(View.GONE);
                }
                normalImageNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 23:
                MultiImageNewsHolder multiImageNewsHolder = (MultiImageNewsHolder)holder;
                multiImageNewsHolder.stickyTV.setText(mStickyModel);
                multiImageNewsHolder.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                multiImageNewsHolder.titleTV.setText(Html.fromHtml(news.getTitle()));
                multiImageNewsHolder.typeTV.setText(news.getType());
                multiImageNewsHolder.viewNumTV.setText(news.getViewNum());
                multiImageNewsHolder.publishDateTV.setText(news.getPublishDate());
                // Follows the same three-slot rule as the multi-image ad row, but the images have
                // no click handlers of their own; only the row reports news.getUrl().
                List<LifeNewsGroupImgResp> imgList = news.getGroupImgList();
                if(!imgList.isEmpty() && imgList.get(0) != null){
                    multiImageNewsHolder.show1IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show1IV.setImageURI(Uri.parse(imgList.get(0).getPath()));
                }else {
                    multiImageNewsHolder.show1IV.setVisibility(View.INVISIBLE);
                }

                if(!imgList.isEmpty() && imgList.size() >= 2 && imgList.get(1) != null){
                    multiImageNewsHolder.show2IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show2IV.setImageURI(Uri.parse(imgList.get(1).getPath()));
                }else {
                    multiImageNewsHolder.show2IV.setVisibility(View.INVISIBLE);
                }

                if(!imgList.isEmpty() && imgList.size() >= 3 && imgList.get(2) != null){
                    multiImageNewsHolder.show3IV.setVisibility(View.VISIBLE);
                    multiImageNewsHolder.show3IV.setImageURI(Uri.parse(imgList.get(2).getPath()));
                }else {
                    multiImageNewsHolder.show3IV.setVisibility(View.INVISIBLE);
                }

                multiImageNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            // Uses the same binding as case 22, on the holder that was built from the large-image
            // layout.
            case 24:
                NormalImageNewsHolder largeImageNewsHolder = (NormalImageNewsHolder)holder;
                largeImageNewsHolder.stickyTV.setText(mStickyModel);
                largeImageNewsHolder.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                largeImageNewsHolder.titleTV.setText(Html.fromHtml(news.getTitle()));
                largeImageNewsHolder.typeTV.setText(news.getType());
                largeImageNewsHolder.viewNumTV.setText(news.getViewNum());
                largeImageNewsHolder.publishDateTV.setText(news.getPublishDate());
                if(!TextUtils.isEmpty(news.getImageUrl())){
                    largeImageNewsHolder.showIV.setVisibility(View.VISIBLE);
                    largeImageNewsHolder.showIV.setImageURI(Uri.parse(news.getImageUrl()));
                }else {
                    largeImageNewsHolder.showIV.setVisibility(View.GONE);
                }
                largeImageNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            case 25:
                VideoNewsHolder videoNewsHolder = (VideoNewsHolder)holder;
                videoNewsHolder.stickyTV.setText(mStickyModel);
                videoNewsHolder.stickyTV.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);
                // Sets up the player with the video URL and an empty title. The thumbnail is
                // loaded separately through GlideUtils, and the start button gets a drawable from
                // this module's resources.
                videoNewsHolder.videoPlayer.setUp(news.getVideoUrl(), "", 0);
                GlideUtils.load(mContext, news.getImageUrl(), videoNewsHolder.videoPlayer.thumbImageView);
                videoNewsHolder.videoPlayer.startButton.setImageDrawable(ResourceUtils.getDrawable(mContext, R.drawable.img_news_video_switch));
                // Replaces the player's fullscreen button handler. Clicks are ignored while the
                // player state is 6. Otherwise the button enters fullscreen, or leaves it through
                // JzvdStd.backPress() when screen is 1.
                videoNewsHolder.videoPlayer.fullscreenButton.setOnClickListener(v -> {
                    if (videoNewsHolder.videoPlayer.state == 6){
                        return;
                    }

                    if (videoNewsHolder.videoPlayer.screen == 1) {
                        //quit fullscreen
                        JzvdStd.backPress();
                    } else {
                        videoNewsHolder.videoPlayer.gotoScreenFullscreen();
                    }
                });
                videoNewsHolder.titleTV.setText(Html.fromHtml(news.getTitle()));
                videoNewsHolder.typeTV.setText(news.getType());
                videoNewsHolder.viewNumTV.setText(news.getViewNum());
                videoNewsHolder.publishDateTV.setText(news.getPublishDate());
                videoNewsHolder.videoDurationTV.setText(news.getVideoDuration());

                videoNewsHolder.view.setOnClickListener(view -> {
                    if(mListener != null){
                        mListener.onClickItem(position, 0, news.getUrl());
                    }
                });
                break;
            default:break;
        }
    }

    /**
     * The view type is the item's own news type, so an item must exist at position and its type
     * must be one of the values onCreateViewHolder handles.
     */
    @Override
    public int getItemViewType(int position) {
        return mNewsList.get(position).getNewsType();
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    @Override
    public void refresh(Map<NewsInfo, Boolean> data) {

    }

    /**
     * Replaces the whole list with data and redraws every row. data must not be null, because
     * ArrayList.addAll throws on null.
     */
    @Override
    public void refresh(List<NewsInfo> data) {
        mNewsList.clear();
        mNewsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends data after the current items. notifyDataSetChanged then rebinds all rows, not only
     * the new ones.
     */
    public void loadMore(List<NewsInfo> data) {
        mNewsList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the server-supplied sticky and ad labels, then redraws so that rows already on
     * screen show them.
     */
    @Override
    public void refreshText(TextSiteConfigResp textSiteConfig) {
        mStickyModel = textSiteConfig.getTextSticky();
        mAdModel = textSiteConfig.getTextAd();
        notifyDataSetChanged();
    }

    public void setListener(OnClickItemListener<String> listener){
        this.mListener = listener;
    }

    /**
     * Holds the views of a video row; its layout must contain every id looked up here, including
     * the JzvdStd player.
     */
    class VideoNewsHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView stickyTV;
        private TextView titleTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private TextView videoDurationTV;
        private JzvdStd videoPlayer;

        public VideoNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = view.findViewById(R.id.tv_title);
            stickyTV = view.findViewById(R.id.tv_sticky);
            typeTV = view.findViewById(R.id.tv_type);
            viewNumTV = view.findViewById(R.id.tv_view_num);
            publishDateTV = view.findViewById(R.id.tv_time);
            videoDurationTV = view.findViewById(R.id.tv_video_duration);
            videoPlayer = view.findViewById(R.id.videoplayer);
        }
    }

    /**
     * Holds the title, meta text views and three image slots of a multi-image row.
     */
    class MultiImageNewsHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView titleTV;
        private TextView stickyTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView show1IV;
        private SimpleDraweeView show2IV;
        private SimpleDraweeView show3IV;

        public MultiImageNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = view.findViewById(R.id.tv_title);
            stickyTV = view.findViewById(R.id.tv_sticky);
            typeTV = view.findViewById(R.id.tv_type);
            viewNumTV = view.findViewById(R.id.tv_view_num);
            publishDateTV = view.findViewById(R.id.tv_time);
            show1IV = view.findViewById(R.id.iv_show1);
            show2IV = view.findViewById(R.id.iv_show2);
            show3IV = view.findViewById(R.id.iv_show3);
        }
    }

    /**
     * Serves both the normal and the large image layouts, which is why both must use these ids.
     */
    class NormalImageNewsHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView titleTV;
        private TextView stickyTV;
        private TextView typeTV;
        private TextView viewNumTV;
        private TextView publishDateTV;
        private SimpleDraweeView showIV;
        public NormalImageNewsHolder(View view) {
            super(view);
            this.view = view;
            titleTV = view.findViewById(R.id.tv_title);
            stickyTV = view.findViewById(R.id.tv_sticky);
            typeTV = view.findViewById(R.id.tv_type);
            viewNumTV = view.findViewById(R.id.tv_view_num);
            publishDateTV = view.findViewById(R.id.tv_time);
            showIV = view.findViewById(R.id.iv_show);
        }
    }

    /**
     * Holds the ad tag, title and three ad image slots; it looks them up under the same image ids
     * as the multi-image row.
     */
    class MultiImageAdsNewsHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView adTagTV;
        private TextView titleTV;
        private SimpleDraweeView ad1IV;
        private SimpleDraweeView ad2IV;
        private SimpleDraweeView ad3IV;

        public MultiImageAdsNewsHolder(View view) {
            super(view);
            this.view = view;
            adTagTV = view.findViewById(R.id.tv_ad_tag);
            titleTV = view.findViewById(R.id.tv_title);
            ad1IV = view.findViewById(R.id.iv_show1);
            ad2IV = view.findViewById(R.id.iv_show2);
            ad3IV = view.findViewById(R.id.iv_show3);
        }
    }

    /**
     * Holds the ad tag, title and single image of a one-image ad row.
     */
    class SingleImageAdNewsHolder extends RecyclerView.ViewHolder{
        private View view;
        private TextView adTagTV;
        private TextView titleTV;
        private SimpleDraweeView adIV;
        public SingleImageAdNewsHolder(View view) {
            super(view);
            this.view = view;
            adTagTV = view.findViewById(R.id.tv_ad_tag);
            titleTV = view.findViewById(R.id.tv_title);
            adIV = view.findViewById(R.id.iv_show);
        }
    }
}
