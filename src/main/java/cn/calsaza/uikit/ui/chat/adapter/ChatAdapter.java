/*
 * Shows a chat conversation in a RecyclerView. Messages sit in mChatList, and each row's layout
 * comes from the message's own view type: 31 is left, 32 is right and 30 is center.
 * onBindViewHolder then fills that layout according to the content type, making one content block
 * visible after hiding the others. A time label appears when a message comes more than five
 * minutes after the row above it. Taps are passed to the OnClickMsgListener given through
 * setOnClickMsgListener. Voice playback state lives on each AudioChatContent: a tap sets it and
 * rebinds the row, and the caller calls refreshVoiceComplete to clear it and stop the row's
 * animation.
 */
package cn.calsaza.uikit.ui.chat.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.chat.model.ApplyChatContent;
import cn.calsaza.uikit.ui.chat.model.AudioChatContent;
import cn.calsaza.uikit.ui.chat.model.ChatContent;
import cn.calsaza.uikit.ui.chat.model.HNChatMsg;
import cn.calsaza.uikit.ui.chat.model.HintChatContent;
import cn.calsaza.uikit.ui.chat.model.ImageChatContent;
import cn.calsaza.uikit.ui.chat.model.LinkChatContent;
import cn.calsaza.uikit.ui.chat.model.LocationChatContent;
import cn.calsaza.uikit.ui.chat.model.RecFriendChatContent;
import cn.calsaza.uikit.ui.chat.model.TextChatContent;
import cn.calsaza.uikit.ui.chat.model.VideoChatContent;
import cn.calsaza.uikit.ui.widget.FaceTextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ChatAdapter.class.getSimpleName();

    /**
     * 两条消息循环的时间间隔 5min
     */
    private static final long LOOP_MSG_TIME = 5 * 60 * 1000;

    /**
     * Application context taken in the constructor; every inflation, string lookup, dp conversion
     * and image load in the adapter goes through it.
     */
    private final Context mContext;
    /**
     * Rows in display order, so an index here is the adapter position; binding also reads index
     * position - 1 to decide the time label. The list object is final and is changed in place by
     * addChat, refresh and addHistoryMsgList. A null entry is tolerated: its type is 0 and binding
     * skips it.
     */
    private final List<HNChatMsg> mChatList = new ArrayList<>();

    /**
     * May be null; every click handler checks it at click time, so a listener set after rows were
     * bound still receives their clicks.
     */
    private OnClickMsgListener mClickMsgListener;

    /**
     * Prefix glued in front of an apply message's text; it starts from R.string.apply_msg and is
     * replaced by refreshText.
     */
    private String mApplyMsgModel;
    /**
     * Format pattern given to String.format with the recommended friend's id.
     */
    private String mIDModel;

    /**
     * Both text templates are read once here rather than on every bind.
     */
    public ChatAdapter(Context context) {
        mContext = context.getApplicationContext();

        mApplyMsgModel = mContext.getString(R.string.apply_msg);
        mIDModel = mContext.getString(R.string.user_id);
    }

    /**
     * Picks the row layout from the view type that getItemViewType took from the message: 31
     * inflates the left layout, 32 the right and 30 the center. Any other value falls to default
     * and returns null, so every message must carry one of these three types.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // left message
            case 31:
                holder = new LeftViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_left, parent, false));
                break;
            // right message
            case 32:
                holder = new RightViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_right, parent, false));
                break;
            // center message
            case 30:
                holder = new CenterViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycler_item_chat_center, parent, false));
                break;
            default:
                break;
        }

        return holder;
    }

    /**
     * Fills a holder in three steps: the time label from the gap to the previous row, then the
     * side-specific avatar and listeners, then one content block chosen by the content type. The
     * holder's class is cast from the view type, which matches because onCreateViewHolder built it
     * for that same type.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // Row type and message are read at the bind position, which the holder was created for;
        // the adapter position can still be -1 or stale while updates are pending.
        final int viewType = getItemViewType(i);
        final int position = i;

        final HNChatMsg chatData = mChatList.get(position);
        // A null message or a message without content returns before anything is set, leaving the
        // holder's views as they are.
        if (chatData == null || chatData.getChatContent() == null) {
            return;
        }

        final ChatContent c = chatData.getChatContent();
        final ChatContent.ContentType contentType = c.getContentType();

        // A new formatter is made on every bind and gives month-day and a 24-hour time. When the
        // message time is 0, currentTime stays null, and a visible label would get null as its
        // text.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA);
        String currentTime = null;
        if (0 != chatData.getCurrentTime()) {
            currentTime = s.format(new Date(chatData.getCurrentTime()));
        }

        // preTime stays 0 for the first row or when the previous entry is null, so the gap equals
        // the message's own timestamp. With any millisecond epoch time above five minutes, the
        // first row always shows its label.
        long preTime = 0;
        HNChatMsg preMsg = null;
        if (position != 0) {
            preMsg = mChatList.get(position - 1);
        }
        if (preMsg != null) {
            preTime = preMsg.getCurrentTime();
        }

        long curTime = chatData.getCurrentTime();

        // The view type decides which holder class to cast to and which branch fills it.
        switch (viewType) {
            case 31:
                final LeftViewHolder f = (LeftViewHolder) viewHolder;

                // Example: the previous message is at 10:00:00 and this one at 10:04:59, a gap of
                // 299000 ms, which is not above 300000, so the label is hidden. At 10:05:01 the
                // gap is 301000 ms and the label shows this message's time.
                if ((curTime - preTime) > LOOP_MSG_TIME) {
                    f.mChatTimeTV.setVisibility(View.VISIBLE);
                    f.mChatTimeTV.setText(currentTime);
                } else {
                    f.mChatTimeTV.setVisibility(View.GONE);
                }

                GlideUtils.loadCircle(mContext, 40, 40, chatData.getChatContent().getAvatar(), f.mAvatarIV);

                // A left-side avatar tap reports onClickTargetUser, while the right side reports
                // onClickSendUser instead.
                f.mAvatarIV.setOnClickListener(view -> {
                    if (mClickMsgListener != null) {
                        mClickMsgListener.onClickTargetUser();
                    }
                });

                // Every content block is hidden before one is made visible, because a recycled
                // holder may still show the block of the message it held before. The row's click
                // is cleared too, since only a voice message sets it again.
                f.hideAll();
                f.view.setOnClickListener(null);

                // Each branch casts the content to the class that matches its type, so content
                // whose type and class disagree throws ClassCastException. Types with no branch
                // here, such as LINK, leave every block hidden, and only the time label and avatar
                // show.
                if (ChatContent.ContentType.TEXT.equals(contentType)) {
                    f.mTextTV.setVisibility(View.VISIBLE);
                    TextChatContent textContent = (TextChatContent) c;
                    f.mTextTV.setMixedText(textContent.getContent());
                } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
                    f.mImageIV.setVisibility(View.VISIBLE);
                    ImageChatContent imgContent = (ImageChatContent) c;

                    GlideUtils.loadFixRound(mContext, 4, 144, 144, imgContent.getImage(),
                            20, R.drawable.shape_holder_home_rect, f.mImageIV);

                    // The image URL is captured when the row is bound and handed to the listener
                    // on tap.
                    f.mImageIV.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onViewImageFile(imgContent.getImage());
                        }
                    });
                } else if (ChatContent.ContentType.VOICE.equals(contentType)) {

                    // The bind position is handed over so the voice tap can report it and rebind
                    // this row.
                    handleLeftVoiceMsg(f, i, c);
                } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
                    VideoChatContent videoContent = (VideoChatContent) c;

                    f.mVideoLayout.setVisibility(View.VISIBLE);
                    FrescoUtils.loadImage(videoContent.getCover(), f.mVideoCoverIV);

                } else if (ChatContent.ContentType.APPLY.equals(contentType)) {
                    f.mApplyTV.setVisibility(View.VISIBLE);
                    ApplyChatContent applyContent = (ApplyChatContent) c;
                    // The prefix is read on every bind, so after refreshText a rebind shows the
                    // new wording.
                    f.mApplyTV.setText(mApplyMsgModel + applyContent.getContent());
                } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
                    f.mLocationLayout.setVisibility(View.VISIBLE);
                    LocationChatContent locationContent = (LocationChatContent) c;
                    f.mLocationNameTV.setText(locationContent.getLocationName());
                    f.mLocationAddressTV.setText(locationContent.getLocationAddress());

                    // Fresco's corner order is top-left, top-right, bottom-right, bottom-left, so
                    // only the two bottom corners of the map are rounded by 4 dp. A new hierarchy
                    // is built and set on each bind.
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setCornersRadii(0, 0, DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 4));

                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                            .setRoundingParams(roundingParams).build();
                    f.mMapIV.setHierarchy(hierarchy);

                    // A null map image becomes an empty string, so Uri.parse gets a non-null
                    // argument.
                    f.mMapIV.setImageURI(Uri.parse(locationContent.getMapImage() == null ? "" : locationContent.getMapImage()));

                    f.mLocationLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onClickLocation(locationContent);
                        }
                    });
                } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {

                    f.mFriendCardLayout.setVisibility(View.VISIBLE);
                    RecFriendChatContent friendChatContent = (RecFriendChatContent) c;

                    f.mFriendNameTV.setText(friendChatContent.getFriendName());
                    // mIDModel is a format pattern, so the id is put in where its placeholder is.
                    f.mFriendIdTV.setText(String.format(mIDModel, friendChatContent.getFriendId()));

                    GlideUtils.loadCircle(mContext, 56, 56, friendChatContent.getFriendAvatar(), f.mFriendAvatarTV);

                    f.mFriendCardLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onClickFriendCard(friendChatContent);
                        }
                    });
                }
                break;
            // Mirrors the left branch. The differences are the avatar callback, a tap listener on
            // the video block and handleRightVoiceMsg for voice.
            case 32:
                final RightViewHolder t = (RightViewHolder) viewHolder;

                if ((curTime - preTime) > LOOP_MSG_TIME) {
                    t.mChatTimeTV.setVisibility(View.VISIBLE);
                    t.mChatTimeTV.setText(currentTime);
                } else {
                    t.mChatTimeTV.setVisibility(View.GONE);
                }

                GlideUtils.loadCircle(mContext, 40, 40, chatData.getChatContent().getAvatar(), t.mAvatarIV);

                t.mAvatarIV.setOnClickListener(view -> {
                    if (mClickMsgListener != null) {
                        mClickMsgListener.onClickSendUser();
                    }
                });

                // Clears the block left visible by whatever message this recycled holder last
                // showed.
                t.hideAll();
                if (ChatContent.ContentType.TEXT.equals(contentType)) {
                    t.mTextTV.setVisibility(View.VISIBLE);
                    TextChatContent textContent = (TextChatContent) c;

                    t.mTextTV.setMixedText(textContent.getContent());
                } else if (ChatContent.ContentType.IMAGE.equals(contentType)) {
                    t.mImageIV.setVisibility(View.VISIBLE);
                    ImageChatContent imgContent = (ImageChatContent) c;

                    GlideUtils.loadFixRound(mContext, 4, 144, 144, imgContent.getImage(),
                            20, R.drawable.shape_holder_home_rect, t.mImageIV);

                    t.mImageIV.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onViewImageFile(imgContent.getImage());
                        }
                    });
                } else if (ChatContent.ContentType.VOICE.equals(contentType)) {

                    handleRightVoiceMsg(t, i, c);
                } else if (ChatContent.ContentType.VIDEO.equals(contentType)) {
                    t.mVideoLayout.setVisibility(View.VISIBLE);
                    VideoChatContent videoContent = (VideoChatContent) c;

                    FrescoUtils.loadImage(videoContent.getCover(), t.mVideoCoverIV);

                    // The URL passed on for a video tap is the content's getAudio value.
                    t.mVideoLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onViewVideo(videoContent.getAudio());
                        }
                    });
                } else if (ChatContent.ContentType.APPLY.equals(contentType)) {
                    t.mApplyTV.setVisibility(View.VISIBLE);
                    ApplyChatContent applyContent = (ApplyChatContent) c;
                    t.mApplyTV.setText(mApplyMsgModel + applyContent.getContent());
                } else if (ChatContent.ContentType.LOCATION.equals(contentType)) {
                    t.mLocationLayout.setVisibility(View.VISIBLE);
                    LocationChatContent locationContent = (LocationChatContent) c;
                    t.mLocationNameTV.setText(locationContent.getLocationName());
                    t.mLocationAddressTV.setText(locationContent.getLocationAddress());

                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setCornersRadii(0, 0, DensityUtil.dip2px(mContext, 4), DensityUtil.dip2px(mContext, 4));

                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                            .setRoundingParams(roundingParams).build();
                    t.mMapIV.setHierarchy(hierarchy);

                    t.mMapIV.setImageURI(Uri.parse(locationContent.getMapImage() == null ? "" : locationContent.getMapImage()));

                    t.mLocationLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onClickLocation(locationContent);
                        }
                    });
                } else if (ChatContent.ContentType.REC_FRIEND.equals(contentType)) {

                    t.mFriendCardLayout.setVisibility(View.VISIBLE);
                    RecFriendChatContent friendChatContent = (RecFriendChatContent) c;

                    t.mFriendNameTV.setText(friendChatContent.getFriendName());
                    t.mFriendIdTV.setText(String.format(mIDModel, friendChatContent.getFriendId()));

                    GlideUtils.loadCircle(mContext, 56, 56, friendChatContent.getFriendAvatar(), t.mFriendAvatarTV);

                    t.mFriendCardLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onClickFriendCard(friendChatContent);
                        }
                    });
                }
                break;
            // Center rows have no avatar; only LINK gets the link card, and every other content
            // type goes to the hint branch.
            case 30:
                CenterViewHolder holder = (CenterViewHolder) viewHolder;

                if ((curTime - preTime) > LOOP_MSG_TIME) {
                    holder.mChatTimeTV.setVisibility(View.VISIBLE);
                    holder.mChatTimeTV.setText(currentTime);
                } else {
                    holder.mChatTimeTV.setVisibility(View.GONE);
                }

                holder.hideAll();
                if (ChatContent.ContentType.LINK.equals(contentType)) {
                    holder.mLinkLayout.setVisibility(View.VISIBLE);
                    LinkChatContent linkChatContent = (LinkChatContent) c;

                    // The link image is rounded by 4 dp on all four corners, unlike the map, which
                    // rounds only the bottom ones.
                    int dip4 = DensityUtil.dip2px(mContext, 4);
                    RoundingParams roundingParams = new RoundingParams();
                    roundingParams.setCornersRadii(dip4, dip4, dip4, dip4);

                    GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(mContext.getResources())
                            .setRoundingParams(roundingParams).build();
                    holder.mLinkImageIV.setHierarchy(hierarchy);

                    holder.mLinkImageIV.setImageURI(Uri.parse(linkChatContent.getImage() == null ? "" : linkChatContent.getImage()));
                    holder.mLinkTitleTV.setText(linkChatContent.getTitle());
                    // The price is parsed as HTML, so markup in it shows as styled text; a null
                    // price becomes an empty string first.
                    holder.mLinkPriceTV.setText(Html.fromHtml(linkChatContent.getPrice() == null ? "" : linkChatContent.getPrice()));

                    holder.mLinkLayout.setOnClickListener(view -> {
                        if (mClickMsgListener != null) {
                            mClickMsgListener.onClickLink(linkChatContent.getLink());
                        }
                    });
                } else {
                    // any other center message is shown as a hint
                    holder.mHintTV.setVisibility(View.VISIBLE);
                    // The cast throws ClassCastException if a center message that is not LINK
                    // holds content of another class.
                    HintChatContent hintChatContent = (HintChatContent) chatData.getChatContent();
                    holder.mHintTV.setText(hintChatContent.getContent());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sets up a left voice row. It sizes the bubble from the duration, fills in the duration text,
     * sets the row-wide tap and then starts or stops the GIF according to the content's play flag.
     */
    private void handleLeftVoiceMsg(LeftViewHolder f, int position, ChatContent c) {
        AudioChatContent audioContent = (AudioChatContent) c;

        f.mVoiceLayout.setVisibility(View.VISIBLE);
        int audioDuration = audioContent.getAudioDuration();

        ViewGroup.LayoutParams layoutParams = f.mVoiceContentTV.getLayoutParams();
        // The width grows 3 dp for each unit of duration on top of a 60 dp base: a duration of 10
        // gives 90 dp and 40 gives 180 dp, converted to pixels.
        layoutParams.width = DensityUtil.dip2px(mContext, 60 + audioDuration * 3);
        f.mVoiceContentTV.setLayoutParams(layoutParams);

        f.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(audioDuration)));

        // On the left side the tap listener goes on the whole row. onBindViewHolder clears it
        // before each bind, so rows that are not voice messages lose it.
        f.view.setOnClickListener(view -> {
            // While the flag is set, further taps do nothing, so onClickAudio fires once per
            // playback until refreshVoiceComplete clears the flag.
            if (audioContent.isPlay()) {
                return;
            }
            if (mClickMsgListener != null) {
                mClickMsgListener.onClickAudio(position, audioContent, audioContent.getAudio());
            }

            // The flag is set after the listener is told, and the row is then rebound so the GIF
            // branch below starts the animation.
            audioContent.setPlay(true);

            // The position is the one captured at bind; addHistoryMsgList rebinds shifted rows so
            // this value follows the row.
            notifyItemChanged(position);
        });

        GifDrawable gifDrawable;
        // The animation is derived from the flag on every bind: when playing it restarts from
        // frame 0, otherwise it is stopped. The drawable in the layout has to be a GifDrawable for
        // the cast.
        if (audioContent.isPlay()) {
            gifDrawable = (GifDrawable) f.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            gifDrawable = (GifDrawable) f.mVoiceGifGV.getDrawable();
            int numberOfFrames = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(numberOfFrames);
        }
    }

    /**
     * Same work as handleLeftVoiceMsg, except that the tap listener is set on the voice block
     * rather than on the whole row.
     */
    private void handleRightVoiceMsg(RightViewHolder f, int position, ChatContent c) {
        AudioChatContent audioContent = (AudioChatContent) c;

        f.mVoiceLayout.setVisibility(View.VISIBLE);
        int audioDuration = audioContent.getAudioDuration();

        ViewGroup.LayoutParams layoutParams = f.mVoiceContentTV.getLayoutParams();
        // Same width rule as the left side: 60 dp plus 3 dp for each unit of duration.
        layoutParams.width = DensityUtil.dip2px(mContext, 60 + audioDuration * 3);
        f.mVoiceContentTV.setLayoutParams(layoutParams);

        f.mVoiceDurationTV.setText(mContext.getResources().getString(R.string.voice_duration, String.valueOf(audioDuration)));

        // Only taps on the voice block start playback on the right side.
        f.mVoiceLayout.setOnClickListener(view -> {

            if (audioContent.isPlay()) {
                return;
            }

            if (mClickMsgListener != null) {
                mClickMsgListener.onClickAudio(position, audioContent, audioContent.getAudio());
            }

            audioContent.setPlay(true);

            notifyItemChanged(position);
        });

        GifDrawable gifDrawable;
        if (audioContent.isPlay()) {
            gifDrawable = (GifDrawable) f.mVoiceGifGV.getDrawable();
            gifDrawable.seekToFrame(0);
            gifDrawable.start();
        } else {
            gifDrawable = (GifDrawable) f.mVoiceGifGV.getDrawable();
            int numberOfFrames = gifDrawable.getNumberOfFrames();
            gifDrawable.stop();
            gifDrawable.seekToFrame(numberOfFrames);
        }
    }

    @Override
    public int getItemCount() {
        return mChatList.size();
    }

    /**
     * The layout type is stored on each message; a null entry gives 0.
     */
    @Override
    public int getItemViewType(int position) {
        HNChatMsg msg = mChatList.get(position);

        if (msg != null) {
            return msg.getViewType();
        } else {
            return 0;
        }
    }

    /**
     * Appends to the end and rebinds every row, so the last row's time gap and the voice click
     * positions are rebuilt too.
     */
    public void addChat(HNChatMsg msg) {
        mChatList.add(msg);
        notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the given list, which must not be null because addAll reads it; then
     * rebinds everything.
     */
    public void refresh(List<HNChatMsg> listData) {
        mChatList.clear();
        mChatList.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * 添加历史消息链表
     *
     * @param listData 历史消息链表
     */
    public void addHistoryMsgList(List<HNChatMsg> listData) {

        // Prepends older messages. It copies the current rows, empties the list, then adds the
        // history rows followed by the copy, so the history ends up above the existing rows.
        List<HNChatMsg> list = new ArrayList<>(mChatList);

        clearChat();

        mChatList.addAll(listData);
        mChatList.addAll(list);

        // Example: with 20 rows shown and 10 history rows, positions 0 to 9 are reported as
        // inserted, and the old rows, now at 10 to 29, are reported as changed.
        notifyItemRangeInserted(0, listData.size());
        // The rows below moved down; rebinding them gives their voice clicks the new positions.
        notifyItemRangeChanged(listData.size(), list.size());
    }

    /**
     * Swaps the apply prefix and rebinds every row so apply messages already on screen show the
     * new text.
     */
    public void refreshText(String applyMsg) {

        mApplyMsgModel = applyMsg;

        notifyDataSetChanged();
    }

    /**
     * Ends playback for a row. It clears the flag and rebinds the row so the GIF stops and a later
     * tap can start it again. The position should be the one onClickAudio reported; null content
     * returns without changes.
     */
    public void refreshVoiceComplete(int position, AudioChatContent audioContent) {

        if (audioContent == null) {
            return;
        }

        audioContent.setPlay(false);

        notifyItemChanged(position);
    }

    /**
     * Looks up the message at the position and casts its content to AudioChatContent, so the
     * position must hold a voice message. A null message returns early, and null content ends in
     * the other overload's null check.
     */
    public void refreshVoiceComplete(int position) {
        HNChatMsg msg = mChatList.get(position);

        if (msg == null) {
            return;
        }

        AudioChatContent audioChatContent = (AudioChatContent) msg.getChatContent();
        refreshVoiceComplete(position, audioChatContent);
    }

    /**
     * Callbacks for taps in the rows; each is called from a listener set during binding, and only
     * when a listener has been set.
     */
    public interface OnClickMsgListener {
        void onClickTargetUser();

        void onClickLocation(LocationChatContent locationContent);

        void onClickLink(String link);

        void onClickFriendCard(RecFriendChatContent friendChatContent);

        void onClickSendUser();

        void onViewImageFile(String url);

        void onViewVideo(String url);

        /**
         * The position is the value to pass back to refreshVoiceComplete when playback ends.
         */
        void onClickAudio(int position, AudioChatContent content, String url);
    }

    /**
     * Empties the list without notifying RecyclerView; addHistoryMsgList calls it and sends its
     * own notifications after refilling.
     */
    private void clearChat() {
        if (!mChatList.isEmpty()) {
            mChatList.clear();
        }
    }

    /**
     * Replaces the listener; rows already bound use the new one, since their handlers read the
     * field when tapped.
     */
    public void setOnClickMsgListener(OnClickMsgListener l) {
        mClickMsgListener = l;
    }

    /**
     * Finds every view of the left layout once, so binding does not look them up again.
     */
    class LeftViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;
        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarTV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final SimpleDraweeView mVideoCoverIV;

        LeftViewHolder(View v) {
            super(v);
            view = v;

            mChatTimeTV = this.view.findViewById(R.id.tv_chattime);
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mTextTV = this.view.findViewById(R.id.tv_text);
            mImageIV = this.view.findViewById(R.id.iv_img);
            mVoiceLayout = this.view.findViewById(R.id.layout_voice);
            mVoiceContentTV = this.view.findViewById(R.id.tv_voice);
            mVoiceGifGV = this.view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = this.view.findViewById(R.id.tv_voice_duration);
            mApplyTV = this.view.findViewById(R.id.tv_apply);
            mLocationLayout = this.view.findViewById(R.id.layout_location);
            mLocationNameTV = this.view.findViewById(R.id.tv_name);
            mLocationAddressTV = this.view.findViewById(R.id.tv_address);
            mMapIV = this.view.findViewById(R.id.iv_map);
            mFriendCardLayout = this.view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = this.view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarTV = this.view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = this.view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = this.view.findViewById(R.id.tv_friend_id);

            mVideoLayout = this.view.findViewById(R.id.layout_video);
            mVideoCoverIV = this.view.findViewById(R.id.iv_video_cover);
        }

        /**
         * Hides the seven content blocks but not the time label or avatar, since binding sets
         * those on every pass.
         */
        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the same set of views as LeftViewHolder, looked up by the same ids in the right
     * layout.
     */
    class RightViewHolder extends RecyclerView.ViewHolder {

        private final View view;

        private final TextView mChatTimeTV;
        private final ImageView mAvatarIV;
        private final FaceTextView mTextTV;
        private final ImageView mImageIV;
        private final FrameLayout mVoiceLayout;
        private final TextView mVoiceContentTV;
        private final GifImageView mVoiceGifGV;
        private final TextView mVoiceDurationTV;
        private final TextView mApplyTV;
        private final LinearLayout mLocationLayout;
        private final TextView mLocationNameTV;
        private final TextView mLocationAddressTV;
        private final SimpleDraweeView mMapIV;
        private final LinearLayout mFriendCardLayout;
        private final TextView mRecFriendTitleTV;
        private final ImageView mFriendAvatarTV;
        private final TextView mFriendNameTV;
        private final TextView mFriendIdTV;
        private final RelativeLayout mVideoLayout;
        private final SimpleDraweeView mVideoCoverIV;

        RightViewHolder(View v) {
            super(v);
            view = v;

            mChatTimeTV = this.view.findViewById(R.id.tv_chattime);
            mAvatarIV = this.view.findViewById(R.id.iv_avatar);
            mTextTV = this.view.findViewById(R.id.tv_text);
            mImageIV = this.view.findViewById(R.id.iv_img);
            mVoiceLayout = this.view.findViewById(R.id.layout_voice);
            mVoiceContentTV = this.view.findViewById(R.id.tv_voice);
            mVoiceGifGV = this.view.findViewById(R.id.gif_voice);
            mVoiceDurationTV = this.view.findViewById(R.id.tv_voice_duration);
            mApplyTV = this.view.findViewById(R.id.tv_apply);
            mLocationLayout = this.view.findViewById(R.id.layout_location);
            mLocationNameTV = this.view.findViewById(R.id.tv_name);
            mLocationAddressTV = this.view.findViewById(R.id.tv_address);
            mMapIV = this.view.findViewById(R.id.iv_map);
            mFriendCardLayout = this.view.findViewById(R.id.layout_friend_card);
            mRecFriendTitleTV = this.view.findViewById(R.id.tv_rec_friend_title);
            mFriendAvatarTV = this.view.findViewById(R.id.iv_friend_avatar);
            mFriendNameTV = this.view.findViewById(R.id.tv_friend_name);
            mFriendIdTV = this.view.findViewById(R.id.tv_friend_id);

            mVideoLayout = this.view.findViewById(R.id.layout_video);
            mVideoCoverIV = this.view.findViewById(R.id.iv_video_cover);
        }

        void hideAll() {
            mTextTV.setVisibility(View.GONE);
            mImageIV.setVisibility(View.GONE);
            mVoiceLayout.setVisibility(View.GONE);
            mApplyTV.setVisibility(View.GONE);
            mLocationLayout.setVisibility(View.GONE);
            mFriendCardLayout.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of the center layout: the time label, the hint text and the link card.
     */
    class CenterViewHolder extends RecyclerView.ViewHolder {

        private View view;

        private final TextView mChatTimeTV;
        private final TextView mHintTV;
        private final SimpleDraweeView mLinkImageIV;
        private final TextView mLinkTitleTV;
        private final TextView mLinkPriceTV;
        private final LinearLayout mLinkLayout;

        CenterViewHolder(View v) {
            super(v);
            view = v;

            mChatTimeTV = this.view.findViewById(R.id.tv_chattime);
            mHintTV = this.view.findViewById(R.id.tv_hint);
            mLinkImageIV = this.view.findViewById(R.id.iv_link_avatar);
            mLinkTitleTV = this.view.findViewById(R.id.tv_link_title);
            mLinkPriceTV = this.view.findViewById(R.id.tv_link_price);
            mLinkLayout = this.view.findViewById(R.id.layout_link);
        }

        /**
         * Hides both center blocks so a recycled row shows only the one the new message needs.
         */
        void hideAll() {
            mHintTV.setVisibility(View.GONE);
            mLinkLayout.setVisibility(View.GONE);
        }
    }

}
