/*
 * Stand-in for BGA QRCode (cn.bingoogolapple.qrcode.core), which can't be had here: the scanner is
 * a plain View with no camera preview; a picture handed to decodeQRCode is decoded for real with
 * zxing and reported to the delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码控件基类
 */
public abstract class QRCodeView extends FrameLayout {

    /** 二维码格式，其余为一维码（条形码） */
    private static final EnumSet<BarcodeFormat> TWO_DIMENSION = EnumSet.of(BarcodeFormat.QR_CODE,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC, BarcodeFormat.MAXICODE);

    private Delegate mDelegate;

    private Map<DecodeHintType, Object> mHintMap;

    private boolean mIsBarCode;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * @param hintMap 识别参数，null 表示按 barcodeType 识别全部格式
     */
    public void setType(BarcodeType barcodeType, Map<DecodeHintType, Object> hintMap) {
        // barcodeType is ignored in this stub, so only hintMap steers decoding; a null hintMap
        // lets MultiFormatReader try every format it supports. The library also keeps the barcode
        // type.
        mHintMap = hintMap;
    }

    /**
     * 打开后置摄像头。设备没有摄像头时回调 onScanQRCodeOpenCameraError；有摄像头也不出预览画面。
     */
    public void startCamera() {
        if (Camera.getNumberOfCameras() == 0) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mDelegate != null) {
                    mDelegate.onScanQRCodeOpenCameraError();
                }
            });
        }
    }

    /**
     * 开始识别并显示扫描框。没有相机画面可识别，也不画扫描框；图片经 decodeQRCode 识别。
     */
    public void startSpotAndShowRect() {
    }

    /**
     * 没有打开的摄像头需要关闭。
     */
    public void stopCamera() {
    }

    public void onDestroy() {
        mDelegate = null;
    }

    /**
     * 最近一次识别结果是否为条形码（一维码）
     */
    public boolean isBarCode() {
        return mIsBarCode;
    }

    /**
     * 识别图片中的码，识别成功时在主线程回调 onScanQRCodeSuccess。
     */
    public void decodeQRCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        final Result result;
        try {
            result = new MultiFormatReader().decode(binaryBitmap, mHintMap);
        } catch (NotFoundException e) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            mIsBarCode = !TWO_DIMENSION.contains(result.getBarcodeFormat());
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result.getText());
            }
        });
    }

    /**
     * 扫码结果代理
     */
    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
