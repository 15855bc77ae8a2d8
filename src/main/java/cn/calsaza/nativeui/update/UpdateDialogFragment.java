/*
 * Shows the update prompt and carries it through to installation. Confirming downloads the APK
 * from the AppVersion URL. Download progress goes to a horizontal ProgressDialog through a
 * main-looper handler. The file is written to the app's external apk directory, and the system
 * installer is then opened. On Android O and later without install permission, the unknown-sources
 * settings screen opens first, and onActivityResult resumes the install. Labels come from string
 * resources and may be replaced by multi-language JSON text.
 */
package cn.calsaza.nativeui.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.server.client.DownloadClientFactory;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

/**
 * 更新提醒窗口
 */

public class UpdateDialogFragment extends DialogFragment {
    private static final String TAG = "UpdateDialogFragment";
    /**
     * Bundle key for the Parcelable AppVersion set in newInstance and read in onCreate.
     */
    private static final String EXTRA_APP_VERSION = "cn.calsaza.nativeui.update.extra.UpdateDialogFragment.appVersion";
    /**
     * 是否是强制更新（false:非强制更新, true:强制更新）
     */
    private static final String EXTRA_IS_FORCE_UPDATE = "cn.calsaza.nativeui.update.extra.UpdateDialogFragment.extraIsForceUpdate";

    /**
     * Static, so one handler is shared and points at whichever instance last built its dialog. It
     * is recreated in onCreateDialog, and its queue is cleared in onDestroy.
     */
    private static UpdateHandler mHandler;
    private AppVersion mAppVersion;
    private boolean mIsForceUpdate = false;
    private TextView mCancelTV;
    private TextView mConfirmTV;
    private TextView mVersionTV;
    private TextView mCheckAndUpdateTextTV;
    private ProgressDialog mUpdateProgressDialog;
    /**
     * Set once the download is written. onActivityResult reuses it to install after the settings
     * screen returns.
     */
    private String destinationFilePath;
    /**
     * Message shown in the progress dialog. It starts from a string resource and may be replaced
     * in refreshText.
     */
    private String inDownloadModel;
    private Activity mActivity;

    private static final int MSG_UPDATE_PROGRESS = 101;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it.
     */
    private static final int CODE_INSTALL_APK = 110;

    private static class UpdateHandler extends HNWeakHandler<UpdateDialogFragment> {

        UpdateHandler(Looper looper, UpdateDialogFragment target) {
            super(looper, target);
        }

        @Override
        protected void handleMessage(UpdateDialogFragment target, Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // msg.obj holds a boxed int percentage from 0 to 100, built in the download
                    // progress listener.
                    int progress = (int) msg.obj;
                    target.mUpdateProgressDialog.setProgress(progress);
                    break;

                default:
                    break;
            }
        }
    }

    public static UpdateDialogFragment newInstance(AppVersion appVersion, boolean isForceUpdate) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_APP_VERSION, appVersion);
        args.putBoolean(EXTRA_IS_FORCE_UPDATE, isForceUpdate);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Turns off back-button dismissal. Together with setCanceledOnTouchOutside(false) and the
        // hidden cancel button, a forced update leaves no cancel path in the UI.
        setCancelable(false);
        show(activity.getFragmentManager(), "UpdateDialogFragment");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // An IllegalStateException here, such as showing after the host's state was saved, is
            // swallowed, so the dialog just does not appear.
            super.show(manager, tag);
        } catch (IllegalStateException ignored) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inDownloadModel = getString(R.string.in_download);
        mActivity = getActivity();
        Bundle arguments = getArguments();
        // Without arguments, the dialog falls back to a non-forced AppVersion that carries the
        // installed version name and no URL. Confirming then does nothing.
        if (arguments == null) {
            mAppVersion = new AppVersion();
            mAppVersion.setIsForceUpdate(false);
            mAppVersion.setVersionCode(CommonUtil.getVersionName(mActivity));
            mIsForceUpdate = false;
        } else {
            this.mAppVersion = arguments.getParcelable(EXTRA_APP_VERSION);
            this.mIsForceUpdate = arguments.getBoolean(EXTRA_IS_FORCE_UPDATE, false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending progress messages so none reach this instance after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Created here on the main looper, so setProgress runs on the UI thread whatever thread
        // the download reports from.
        mHandler = new UpdateHandler(Looper.getMainLooper(), this);

        Activity activity = mActivity;

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();

        ViewGroup parent = null;
        if (window != null) {
            parent = (ViewGroup) window.getDecorView();
        }
        // Passing the decor view as parent with attachToRoot false lets the layout's root params
        // resolve without attaching it yet.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_update, parent, false);

        initView(rootView);
        // Runs after initView because it overwrites the texts initView set, and it needs those
        // views to exist.
        refreshText();

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rootView);
        return dialog;
    }

    private void initView(View rootView) {
        mCheckAndUpdateTextTV = rootView.findViewById(R.id.tv_text_check_and_update);

        //latest new version information
        TextView updateInfoTV = rootView.findViewById(R.id.tv_latest_update_info);
        updateInfoTV.setMovementMethod(ScrollingMovementMethod.getInstance());

        mVersionTV = rootView.findViewById(R.id.tv_latest_version_info);
        // The resource format takes the version string as its one argument. refreshText may
        // replace this text with a server-supplied format.
        mVersionTV.setText(String.format(mActivity.getString(R.string.formatter_latest_version_info), mAppVersion == null ? "" : String.valueOf(mAppVersion.getVersionCode())));
        if (mAppVersion != null && !TextUtils.isEmpty(mAppVersion.getUpdateNote())) {
            updateInfoTV.setText(mAppVersion.getUpdateNote());
        } else {
            updateInfoTV.setVisibility(View.GONE);
        }

        //cancel button
        mCancelTV = rootView.findViewById(R.id.tv_cancel);
        mCancelTV.setOnClickListener(v -> dismiss());
        if (mIsForceUpdate) {
            mCancelTV.setVisibility(View.GONE);
        } else {
            mCancelTV.setVisibility(View.VISIBLE);
        }
        //confirm button
        mConfirmTV = rootView.findViewById(R.id.tv_confirm);
        // Confirm starts the download and leaves this dialog open until installation begins in
        // openInstallApk.
        mConfirmTV.setOnClickListener(v -> downLoadApk());
    }

    private void refreshText() {
        if (getActivity() == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        // Gson returns null for null or empty JSON. In that case, or when there is no site config,
        // the resource texts set earlier stay.
        TextSiteConfigResp siteConfigResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class) == null ? null : new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class).getSiteConfig();
        if (siteConfigResp == null) {
            return;
        }
        mCheckAndUpdateTextTV.setText(siteConfigResp.getTextCheckAndUpdate() == null ? "" : siteConfigResp.getTextCheckAndUpdate());
        // The server's newest-version text is used as a format string with the version as its
        // argument. A null text becomes an empty string.
        mVersionTV.setText(String.format(siteConfigResp.getNewestVersion() == null ? "" : siteConfigResp.getNewestVersion(), String.valueOf(mAppVersion.getVersionCode())));
        mCancelTV.setText(siteConfigResp.getTextCancel() == null ? "" : siteConfigResp.getTextCancel());
        mConfirmTV.setText(siteConfigResp.getTextConfirm() == null ? "" : siteConfigResp.getTextConfirm());
        // Only affects progress dialogs created after this point, in downLoadApk.
        inDownloadModel = siteConfigResp.getTextInDownload() == null ? "" : siteConfigResp.getTextInDownload();
    }

    /**
     * 下载新版本apk文件
     */
    private void downLoadApk() {
        // Without a download URL the tap does nothing, and the update dialog stays.
        if (mAppVersion == null || TextUtils.isEmpty(mAppVersion.getUpdateUrl())) {
            return;
        }
        String downloadUrl = mAppVersion.getUpdateUrl();
        mUpdateProgressDialog = new ProgressDialog(mActivity);
        mUpdateProgressDialog.setMessage(inDownloadModel);
        mUpdateProgressDialog.setIndeterminate(false);
        mUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mUpdateProgressDialog.setCancelable(false);
        mUpdateProgressDialog.show();
        new DownloadClientFactory((currentBytes, contentLength, done) -> {
            Message msg = new Message();
            msg.what = MSG_UPDATE_PROGRESS;
            // The progress is an integer percentage. For example, 2,500,000 of 10,000,000 bytes
            // gives 25. An unknown or zero length reports 0.
            long progress = contentLength > 0 ? 100 * currentBytes / contentLength : 0;
            msg.obj = (int) progress;
            mHandler.sendMessage(msg);
        }).downloadNewerApk(downloadUrl, new HNCallback<ResponseBody, HNError>() {
            @Override
            public void onSuccess(ResponseBody data) {
                BufferedSink bufferedSink = null;
                try {
                    // getExternalFilesDir returns null when external storage is unavailable, and
                    // nothing is written then.
                    File filesDir = mActivity.getExternalFilesDir("apk");
                    if (filesDir == null) {
                        return;
                    }
                    String destinationFilePathDir = filesDir.getAbsolutePath() + "/";
                    String destinationFileName = mActivity.getPackageName() + ".apk";
                    // The fixed name <package>.apk means each download overwrites the previous
                    // file.
                    destinationFilePath = destinationFilePathDir + destinationFileName;
                    bufferedSink = Okio.buffer(Okio.sink(new File(destinationFilePath)));
                    // Copies the whole response body into the file before the progress dialog is
                    // closed and installation starts.
                    bufferedSink.writeAll(data.source());
                    mUpdateProgressDialog.dismiss();
                    try {
                        String[] chmodCmd = new String[]{"chmod", "644", destinationFilePath};
                        new ProcessBuilder(chmodCmd).start();
                    } catch (Exception e) {
                        Log.e(TAG, "安装失败, error=" + e.getMessage());
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //先判断用户是否已经授予了安装未知应用的权限
                        PackageManager pm = mActivity.getPackageManager();
                        // From Android O, installing needs the user's per-app permission to
                        // install unknown apps.
                        if (pm.canRequestPackageInstalls()) {
                            //如果应用被授予了安装权限,执行正常安装操作即可
                            openInstallApk(destinationFilePath);
                        } else {
                            Logger.i(TAG + ", 打开未知来源页面");
                            //引导用户手动授予安装未知应用的权限,并配合 startActivityForResult(intent, CODE_INSTALL_APK)方法进行回调.
                            Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                            // Using the fragment's startActivityForResult routes the result back
                            // to this fragment's onActivityResult.
                            startActivityForResult(intent, CODE_INSTALL_APK);
                        }
                    } else {
                        openInstallApk(destinationFilePath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The sink is closed on every path, including the early return and any
                    // exception.
                    if (bufferedSink != null) {
                        try {
                            bufferedSink.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void openInstallApk(String destinationFilePath) {
        // Closes the update dialog before handing off to the system installer.
        dismiss();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //7.0以后，系统要求授权提供私有文件的分享
            String PROVIDER = mActivity.getPackageName() + ".fileprovider";
            //将私有文件转换成分享的uri
            Uri uri = FileProvider.getUriForFile(mActivity, PROVIDER, new File(destinationFilePath));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // setFlags replaces the read-permission flag set above, so the next line adds it back
            // alongside NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(destinationFilePath)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mActivity.startActivity(intent);
    }

    /**
     * 处理未知来源安装权限页面的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG + ",onActivityResult resultCode=" + resultCode + "  requestCode=" + requestCode);
        //允许安装
        if (CODE_INSTALL_APK == requestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mActivity.getPackageManager().canRequestPackageInstalls()) {
            // resultCode is ignored. The install continues only if permission is actually granted
            // now, using the path saved when the download finished.
            openInstallApk(destinationFilePath);
        }
    }

}
