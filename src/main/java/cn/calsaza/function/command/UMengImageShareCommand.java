/*
 * Shares an image through Umeng: execute reads the activity, the image (a URL or a base64 data
 * URI) and a UMShareListener from the parameter map and passes them to
 * UMengShareReceiver.shareImage.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.business.Constant;
import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.UMengShareReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

/**
 * 友盟分享图片：参数 activity、umShareImage（图片地址或 data:image/...;base64,...）、umShareListener
 */
public class UMengImageShareCommand extends Command<Object, UMengShareReceiver> {

    public UMengImageShareCommand(UMengShareReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        Activity activity = (Activity) params.get(Constant.PARAM_ACTIVITY);
        Object image = params.get(Constant.PARAM_UM_SHARE_IMAGE);
        UMShareListener shareListener = (UMShareListener) params.get(Constant.PARAM_UM_SHARE_LISTENER);
        // An absent image becomes ""; the share outcome goes to the UMShareListener, and
        // resultListener is not used.
        receiver.shareImage(activity, image == null ? "" : image.toString(), shareListener);
    }
}
