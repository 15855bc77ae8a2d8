/*
 * Unpacks a share request from a string-keyed parameter map and hands it to
 * UMengShareReceiver.shareUmeng, which opens the share panel. Missing text fields become empty
 * strings, and a missing default image becomes -1, which the receiver reads as no drawable
 * resource. The result listener is never called here; the outcome reaches the caller only through
 * the UMShareListener taken from the map.
 */
package cn.calsaza.function.command;

import android.app.Activity;

import cn.calsaza.function.command.base.Command;
import cn.calsaza.function.listener.ResultListener;
import cn.calsaza.function.receiver.UMengShareReceiver;

import com.umeng.socialize.UMShareListener;

import java.util.Map;

public class UMengShareCommand extends Command<Object, UMengShareReceiver> {
    public UMengShareCommand(UMengShareReceiver receiver) {
        super(receiver);
    }

    @Override
    public void execute(Map<String, Object> params, ResultListener<Object> resultListener) {
        // A null activity is passed on unchanged, and shareUmeng then returns without sharing.
        Activity activity = (Activity) params.get("cn.calsaza.business.Constant.activity");
        Object umShareTitle = params.get("cn.calsaza.business.Constant.umShareTitle");
        Object umShareSummary = params.get("cn.calsaza.business.Constant.umShareSummary");
        Object umShareUrl = params.get("cn.calsaza.business.Constant.umShareUrl");
        Object umShareImageUrl = params.get("cn.calsaza.business.Constant.umShareImageUrl");
        Object umDefaultImage = params.get("cn.calsaza.business.Constant.umShareDefaultImage");
        UMShareListener umShareListener = (UMShareListener) params.get("cn.calsaza.business.Constant.umShareListener");
        receiver.shareUmeng(activity,
                umShareTitle == null ? "" : umShareTitle.toString(),
                umShareSummary == null ? "" : umShareSummary.toString(),
                umShareUrl == null ? "" : umShareUrl.toString(),
                umShareImageUrl == null ? "" : umShareImageUrl.toString(),
                umDefaultImage == null ? -1 : (int) umDefaultImage,
                umShareListener);
    }
}
