/*
 * Stand-in for Tiny (com.zxy.tiny), which Maven Central does not serve: a small working
 * replacement of the members this app calls.
 */
package com.zxy.tiny.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程把图片文件解码、按长边缩小，再以 JPEG 写入临时目录的新文件，结果回到主线程。
 */
public class FileCompressEngine {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final String mFilePath;
    private Tiny.FileCompressOptions mOptions = new Tiny.FileCompressOptions();

    FileCompressEngine(String filePath) {
        mFilePath = filePath;
    }

    public FileCompressEngine withOptions(Tiny.FileCompressOptions options) {
        mOptions = options;
        return this;
    }

    /**
     * 异步压缩，完成后在主线程回调
     */
    public void compress(FileCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            String outfile = null;
            Throwable error = null;
            try {
                outfile = compressToFile();
            } catch (IOException | RuntimeException e) {
                error = e;
            }
            final String result = outfile;
            final Throwable t = error;
            mainHandler.post(() -> callback.callback(result != null, result, t));
        });
    }

    private String compressToFile() throws IOException {
        if (mFilePath == null || !new File(mFilePath).isFile()) {
            throw new FileNotFoundException("source file not found: " + mFilePath);
        }
        // 先只读尺寸，按 2 的幂采样到长边接近上限，再精确缩放
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFilePath, bounds);
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + mFilePath);
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (longSide / (decode.inSampleSize * 2) >= mOptions.maxLongSide) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(mFilePath, decode);
        if (bitmap == null) {
            throw new IOException("decode failed: " + mFilePath);
        }
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (decodedLong > mOptions.maxLongSide) {
            float scale = mOptions.maxLongSide / (float) decodedLong;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        File out = File.createTempFile("tiny-", ".jpg");
        boolean ok = false;
        try (OutputStream os = new FileOutputStream(out)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, mOptions.quality, os);
        } finally {
            bitmap.recycle();
            if (!ok) {
                out.delete();
            }
        }
        if (!ok) {
            throw new IOException("compress failed: " + mFilePath);
        }
        return out.getAbsolutePath();
    }
}
