/*
 * Opens the UMeng share panel for a web link or for a single image. shareUmeng builds a web card
 * with title, summary and thumbnail, or shares just the image when the title is empty. shareImage
 * takes either an image URL or a data URI, whose Base64 part it decodes into bytes. Every path
 * compresses the image with SCALE, shows the same platform list and passes the caller's
 * UMShareListener as the callback. Facebook is added to that list only when the stored language is
 * neither empty nor zh-CN.
 */
package cn.calsaza.function.receiver;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Base64;

import cn.calsaza.function.command.base.Receiver;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;

import com.tencent.smtt.sdk.URLUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMengShareReceiver extends Receiver {

    /**
     * @param shareTitle       title
     * @param shareSummary     summary
     * @param shareUrl         url
     * @param shareImgUrl      url 缩略图
     * @param defaultImageRes  如果imgurl为空，用此
     */
    public void shareUmeng(Activity activity, String shareTitle, String shareSummary,
                           String shareUrl, String shareImgUrl, @DrawableRes int defaultImageRes, UMShareListener shareListener) {
        // Logging happens before the activity check, so a null activity still leaves a log line.
        Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareUmeng url=" + shareUrl
                + "  imageUrl=" + shareImgUrl + "  defaultImageRes=" + defaultImageRes);
        if (activity == null) {
            return;
        }

        ShareAction shareAction = new ShareAction(activity);
        final UMImage imageMedia;
        // A non-empty image URL wins. Otherwise -1, which UMengShareCommand sends when no default
        // image is given, makes the share URL itself the image source. Any other value is used as
        // a drawable resource.
        if (!TextUtils.isEmpty(shareImgUrl)) {
            imageMedia = new UMImage(activity, shareImgUrl);
        } else if (defaultImageRes == -1) {
            imageMedia = new UMImage(activity, shareUrl);
        } else {
            imageMedia = new UMImage(activity, defaultImageRes);
        }
        imageMedia.compressStyle = UMImage.CompressStyle.SCALE;

        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setThumb(imageMedia);
        web.setDescription(shareSummary);

        // An empty title shares the image alone instead of the link card, and the summary is
        // attached as text either way.
        if (TextUtils.isEmpty(shareTitle)) {
            shareAction.withMedia(imageMedia);
        } else {
            shareAction.withMedia(web);
        }
        shareAction.withText(shareSummary);

        if (isSimplyChineseLang(activity)) {
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        } else {
            shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
        }

        shareAction.setCallback(shareListener);
        shareAction.open();
    }


    /**
     * 分享图片
     * @param imageStr data:image/png;base64,xxxx 或 url
     */
    public void shareImage(Activity activity, String imageStr, UMShareListener shareListener) {

        Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage imageUrl=" + imageStr);
        // Anything isValidUrl rejects, including a null or empty string, goes to the data URI
        // branch, where empty input returns.
        if (URLUtil.isValidUrl(imageStr)) {
            shareImageUrl(activity, imageStr, shareListener);
        } else {
            if (TextUtils.isEmpty(imageStr)) {
                return;
            }
            // For "data:image/png;base64,xxxx" the split gives the header and "xxxx", so array[1]
            // is the Base64 payload; a string without a comma gives one element and returns.
            String[] array = imageStr.split(",");
            if (array.length < 2) {
                return;
            }
            String base64 = array[1];
            Logger.i(UMengShareReceiver.class.getSimpleName() + ", shareImage base64=" + base64);
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which
            // propagates to the caller.
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            BitmapFactory.decodeByteArray(decode, 0, decode.length);
            // The raw encoded image bytes are handed on, not a Bitmap, and UMImage is built from
            // them directly.
            shareImageBitmap(activity, decode, shareListener);

        }

    }


    private void shareImageBitmap(Activity activity, byte[] decode, UMShareListener shareListener) {
        if (activity == null) {
            return;
        }

        if (decode != null) {
            ShareAction shareAction = new ShareAction(activity);
            UMImage imageMedia = new UMImage(activity, decode);
            imageMedia.compressStyle = UMImage.CompressStyle.SCALE;
            shareAction.withMedia(imageMedia);
            if (isSimplyChineseLang(activity)) {
                shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
            }
            shareAction.setCallback(shareListener);
            shareAction.open();
        }
    }

    private void shareImageUrl(Activity activity, String imageUrl, UMShareListener shareListener) {
        if (activity == null) {
            return;
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            ShareAction shareAction = new ShareAction(activity);
            UMImage imageMedia = new UMImage(activity, imageUrl);
            imageMedia.compressStyle = UMImage.CompressStyle.SCALE;
            shareAction.withMedia(imageMedia);
            if (isSimplyChineseLang(activity)) {
                shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
            } else {
                shareAction.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.FACEBOOK);
            }
            shareAction.setCallback(shareListener);
            shareAction.open();
        }
    }

    // 語言為空或簡體中文時返回 true，其他語言額外顯示 Facebook
    private boolean isSimplyChineseLang(Context context) {
        if (context == null) {
            // Without a context, the panel falls back to the list without Facebook.
            return true;
        }
        String lang = AccountUtils.getLanguage(context);
        // The match is exact, so values such as "zh-TW" or "zh_CN" count as other languages and
        // get Facebook.
        return TextUtils.isEmpty(lang) || "zh-CN".equals(lang);
    }
}
