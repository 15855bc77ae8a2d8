/*
 * Runs a camera scan screen that returns the first decoded code to whoever launched it. Callers
 * use one of the open helpers, which start it for a result under Constant.CODE_SCAN_RESULT.
 * onStart opens the camera and begins spotting, and onStop closes it. When ZXingView reports a
 * decode through the delegate, the text and a barcode flag go back as RESULT_OK extras and the
 * screen closes.
 */
package cn.calsaza.uikit.ui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.RelativeLayout;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.calsaza.business.Constant;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.widget.zxing.ZXingView;

public class CaptureActivity extends HNBaseActivity implements QRCodeView.Delegate {
    private final static String TAG = CaptureActivity.class.getSimpleName();
    /**
     * Extra keys the caller reads from the returned Intent: SCAN_RESULT holds the decoded text,
     * and SCAN_IS_BARCODE holds the value of ZXingView.isBarCode() at decode time.
     */
    public final static String SCAN_RESULT = "result";
    public final static String SCAN_IS_BARCODE = "isBarCode";
    private ZXingView mZXingView;

    /**
     * Returns silently for a null or destroyed activity, so no scan starts and no result will
     * arrive.
     */
    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivityForResult(intent, Constant.CODE_SCAN_RESULT);
    }

    /**
     * Started through the fragment, so the result goes to the fragment's onActivityResult.
     */
    public static void open(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), CaptureActivity.class);
        fragment.startActivityForResult(intent, Constant.CODE_SCAN_RESULT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        RelativeLayout layout = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        layout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mZXingView = findViewById(R.id.zxingview);
        // Accepts all barcode types and sends decode callbacks to this activity.
        mZXingView.setType(BarcodeType.ALL, null);
        mZXingView.setDelegate(this);

        // Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
        findViewById(R.id.iv_back).setOnClickListener((v)->{finish();});
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        // Spotting begins only after the camera is opened. Both steps repeat on each onStart, so
        // returning to the screen resumes scanning.
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        // Releasing the camera in onStop frees it while the screen is hidden.
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        if (vibrator != null) {
            vibrator.vibrate(100);
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.i(TAG + ", scan result=" + result);

        // The first decode ends the activity, so each launch yields at most one result.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(SCAN_RESULT, result);
        bundle.putBoolean(SCAN_IS_BARCODE, mZXingView.isBarCode());
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        vibrate();
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged. The screen stays open and no result is set.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
