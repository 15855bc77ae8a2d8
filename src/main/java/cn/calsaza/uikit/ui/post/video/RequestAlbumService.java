/*
 * Loads every video in the media store on the IntentService worker thread, newest added first, and
 * delivers the list as one EventOnRequestVideoSuccess on the default EventBus. startRequestVideo
 * tags its Intent with a private action, and onHandleIntent ignores any Intent without that
 * action. Each request runs a fresh query, and requests queue one after another on the same worker
 * thread.
 */
package cn.calsaza.uikit.ui.post.video;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.calsaza.uikit.common.event.EventOnRequestVideoSuccess;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 在后台线程查询媒体库中的全部视频（由新到旧），查询完成后发出 {@link EventOnRequestVideoSuccess}。
 */
public class RequestAlbumService extends IntentService {

    private static final String ACTION_REQUEST_VIDEO = "cn.calsaza.uikit.ui.post.video.action.requestVideo";

    public RequestAlbumService() {
        super("RequestAlbumService");
    }

    /**
     * 开始查询本机视频
     */
    public static void startRequestVideo(Context context) {
        Intent intent = new Intent(context, RequestAlbumService.class);
        intent.setAction(ACTION_REQUEST_VIDEO);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_REQUEST_VIDEO.equals(intent.getAction())) {
            // The event is posted from the worker thread, so subscribers using EventBus's default
            // POSTING mode also run there.
            EventBus.getDefault().post(new EventOnRequestVideoSuccess(queryVideos()));
        }
    }

    private List<Album> queryVideos() {
        List<Album> videoList = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // query may return null. In that case an empty list is returned and the event is still
        // posted with it.
        if (cursor == null) {
            return videoList;
        }
        int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        while (cursor.moveToNext()) {
            String path = cursor.getString(dataIndex);
            // 缩略图直接取自视频文件
            videoList.add(new Album(path, path, cursor.getLong(durationIndex)));
        }
        cursor.close();
        return videoList;
    }
}
