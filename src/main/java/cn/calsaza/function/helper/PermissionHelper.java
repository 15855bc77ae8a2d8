/*
 * Shows a cancelable dialog that explains a missing permission and offers to open this app's
 * system settings page. The caller supplies the hint text. The title and button labels are then
 * replaced with translated strings that Gson parses from the multi-language JSON.
 */
package cn.calsaza.function.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

public class PermissionHelper {

    private static void openSetting(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI selects this app's own entry on the application details screen.
        Uri uri= Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static void showPermissionDialog(Activity activity, String permissionHintStr) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_permission,null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        // The dialog is already showing, so the translated labels set below replace the layout
        // texts while it is visible.
        dialog.show();

        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_permissionHint = view.findViewById(R.id.tv_permissionHint);
        tv_permissionHint.setText(permissionHintStr);

        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        TextView tv_go_setting = view.findViewById(R.id.tv_go_setting);
        tv_go_setting.setOnClickListener(v -> {
            // Settings are opened first, then the dialog is dismissed so that it is gone when the
            // user returns.
            openSetting(activity);
            dialog.dismiss();
        });

        String translateStr = MultiLanguageUtils.getMultiLanguageJson(activity);
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(translateStr, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfig = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        // Without a site config the early return keeps the layout's default title and button
        // texts; the hint text is already set.
        if (textSiteConfig == null) {
            return;
        }

        tv_title.setText(textSiteConfig.getTextRequestPermission());
        tv_cancel.setText(textSiteConfig.getTextCancel());
        tv_go_setting.setText(textSiteConfig.getTextGoSetting());
    }
}
