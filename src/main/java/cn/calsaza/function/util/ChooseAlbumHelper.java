/*
 * Launches system pickers and camera apps for images and videos; the chosen or captured media
 * comes back to the Activity's onActivityResult under the requestCode passed in. Album methods
 * prefer a gallery pick on the media store and fall back to a document chooser when no app
 * resolves that intent. Capture methods first create an empty temp file in app-specific external
 * storage, share it through a FileProvider URI as the output target, hand its absolute path to the
 * callback, and only then start the camera. Every entry point does nothing for a null or destroyed
 * Activity.
 */
package cn.calsaza.function.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.calsaza.nativeui.common.callback.HNValueCallback;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChooseAlbumHelper {

    public static void openAlbumImage(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent;
        // Below API 19 a generic GET_CONTENT with an image MIME type is used; from 19 on,
        // ACTION_PICK on the external images URI targets gallery apps.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        PackageManager pm = activity.getPackageManager();
        // Checking for a resolving activity first avoids ActivityNotFoundException; an empty
        // result switches to openFileImage with the same requestCode.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            openFileImage(activity, requestCode);
        }
    }

    public static void openAlbumVideo(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            // setDataAndType is called after the constructor so the video MIME type travels with
            // the media-store URI. Like the image picker, it falls back to the document picker when
            // nothing resolves the intent.
            intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        }
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfos != null && !resolveInfos.isEmpty()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            openFileVideo(activity, requestCode);
        }
    }

    public static void openFileImage(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // CATEGORY_OPENABLE limits results to items that can be opened as a stream; unlike the
        // album methods, startActivityForResult is called without a resolve check.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openFileVideo(Activity activity, int requestCode) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("video/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openPhotoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            // An IOException leaves photoFile null, and a null file returns early; in both cases
            // no camera starts and the callback is never called.
            photoFile = createImageFile(activity);
            if (photoFile == null) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (photoFile != null) {
            // The authority must match a FileProvider declared for this package whose paths cover
            // the target directory, or getUriForFile throws IllegalArgumentException.
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("authority=" + authority);
            Uri photoURI = FileProvider.getUriForFile(activity, authority, photoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            if (callback != null) {
                // The path is delivered before the camera starts, so it arrives even if the user
                // cancels, and the empty file from createTempFile then stays on disk.
                callback.onReceive(photoFile.getAbsolutePath());
            }

            activity.startActivityForResult(captureIntent, requestCode);
        }
    }

    private static File createImageFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // The name is "JPEG_", a yyyyMMdd_HHmmss stamp and "_"; createTempFile appends a random
        // part and ".jpg", so two shots in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir can return null when storage is unavailable; createTempFile then
        // uses the system temp directory instead.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        );
    }

    public static void openVideoCapture(Activity activity, int requestCode, HNValueCallback<String> callback) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File videoFile = null;
        try {
            videoFile = createVideoFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (videoFile != null) {
            String authority = activity.getPackageName() + ".fileprovider";
            Logger.i("CommonUtil, authority=" + authority);
            Uri videoURI = FileProvider.getUriForFile(activity, authority, videoFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);
            // Value 1 asks the camera app for high quality; 0 would request low quality.
            captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            if (callback != null) {
                callback.onReceive(videoFile.getAbsolutePath());
            }
            activity.startActivityForResult(captureIntent, requestCode);
        }
    }

    private static File createVideoFile(Activity activity) throws IOException {
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        // Create a video file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        String imageFileName = "VIDEO_" + timeStamp + "_";
        // Videos go under the DCIM subdirectory of app-specific storage while photos go under
        // Pictures, so the FileProvider paths must cover both.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        return File.createTempFile(imageFileName, /* prefix */
                ".mp4", /* suffix */
                storageDir /* directory */
        );
    }
}
