/*
 * Lets the user pick device images or videos from a four-column grid, then sends the picks to the
 * publish page or opens the recorder. Loading chains two AlbumHelper queries, pictures first and
 * then videos, and wraps each result in a SelectAlbum for the adapter. The adapter's select and
 * unselect callbacks keep mSelectAlbumList in the order of selection, and publishSelected turns
 * that list into PublishAlbum items. The confirm path and the capture path each finish this
 * activity after starting the next one, and the options arrive as the intent extras that open
 * writes.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.R;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.dynamic.helper.AlbumHelper;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.dynamic.model.SelectAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态的相册选择页：首格是拍摄入口，其后是相册中的图片和视频。
 * 选好后把图片或视频交给发布页，点拍摄入口则打开拍摄页。
 */
public class AlbumActivity extends HNBaseActivity {

    private final String TAG = AlbumActivity.class.getSimpleName();

    /**
     * These keys are written by open and read back in onCreate, so each pair must stay the same.
     */
    private static final String EXTRA_IS_ONLY_PHOTO = "cn.calsaza.nativeui.dynamic.AlbumActivity.isOnlyPhoto";
    private static final String EXTRA_MAX_COUNT = "cn.calsaza.nativeui.dynamic.AlbumActivity.maxCount";

    /**
     * This is created in initView, and showAlbum uses it from the load callbacks, so initView has
     * to run before requestAlbum.
     */
    private AlbumAdapter mAlbumAdapter;
    /**
     * 已选的图片或视频，按选择的先后
     */
    private final List<Album> mSelectAlbumList = new ArrayList<>();

    /**
     * @param isOnlyPhoto 是否只能选图片
     * @param maxCount    最多能选的图片数，视频最多 1 个
     */
    static void open(Activity activity, boolean isOnlyPhoto, int maxCount) {
        // No intent flags are set, so the calling activity stays below this one on the back stack.
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(EXTRA_IS_ONLY_PHOTO, isOnlyPhoto);
        intent.putExtra(EXTRA_MAX_COUNT, maxCount);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // These defaults apply when the activity starts without the extras: both photos and videos
        // are allowed, up to 9.
        boolean isOnlyPhoto = getIntent().getBooleanExtra(EXTRA_IS_ONLY_PHOTO, false);
        int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        // The order matters, because requestAlbum's callbacks reach mAlbumAdapter, which is
        // created in initView.
        initView(isOnlyPhoto, maxCount);
        requestAlbum();
    }

    private void initView(boolean isOnlyPhoto, int maxCount) {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        // The top padding is the status bar height from HNBaseActivity, so the content starts
        // below the status bar.
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> finish());

        TextView okTV = findViewById(R.id.tv_ok);
        okTV.setOnClickListener(v -> publishSelected());

        RecyclerView albumRecycler = findViewById(R.id.recycler_album);
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // This activity makes no count or type checks of its own; the mode and limit only go to
        // the adapter.
        mAlbumAdapter = new AlbumAdapter(this, isOnlyPhoto, maxCount);
        albumRecycler.setAdapter(mAlbumAdapter);

        mAlbumAdapter.setOnSelectAlbumListener(new AlbumAdapter.OnSelectAlbumListener() {
            @Override
            public void onPhotoSelect(Album current) {
                // Adds append and removes take items out, so the list keeps the order of
                // selection. Album does not override equals, so remove only matches the same
                // instance that was passed on select.
                mSelectAlbumList.add(current);
            }

            @Override
            public void onPhotoUnselected(Album current) {
                mSelectAlbumList.remove(current);
            }

            @Override
            public void onVideoSelect(Album current) {
                mSelectAlbumList.add(current);
            }

            @Override
            public void onVideoUnselected(Album current) {
                mSelectAlbumList.remove(current);
            }
        });
        mAlbumAdapter.setOnClickCaptureListener(onlyPhoto -> {
            // 只能选图片时只拍照，否则拍照和录像都可以
            ShortVideoRecordActivity.open(this, !onlyPhoto, true);
            // Finishing here takes the picker off the back stack, so leaving the recorder does not
            // return to it.
            finish();
        });
    }

    /**
     * 先取图片再取视频，图片在前、视频在后
     */
    private void requestAlbum() {
        // Videos are requested only after the picture query succeeds. If pictures fail, nothing is
        // requested or shown.
        AlbumHelper.requestAlbumPicture(this, new HNCallback<List<Album>, BaseError>() {
            @Override
            public void onSuccess(List<Album> pictures) {
                AlbumHelper.requestAlbumVideo(AlbumActivity.this, new HNCallback<List<Album>, BaseError>() {
                    @Override
                    public void onSuccess(List<Album> videos) {
                        // The pictures list is copied rather than appended to. Pictures come
                        // before videos, and each part keeps its own newest-first order.
                        List<Album> albums = new ArrayList<>(pictures);
                        albums.addAll(videos);
                        showAlbum(albums);
                    }

                    @Override
                    public void onFail(BaseError err) {
                        Logger.e(TAG + ", request video failed, errMsg:" + err.msg());
                        // If the video query fails, the pictures are still shown on their own.
                        showAlbum(pictures);
                    }
                });
            }

            @Override
            public void onFail(BaseError err) {
                // A picture failure is only logged, and the grid is left unchanged.
                Logger.e(TAG + ", request picture failed, errMsg:" + err.msg());
            }
        });
    }

    private void showAlbum(List<Album> albums) {
        // Each Album gets its own SelectAlbum wrapper, and the adapter is refreshed with the whole
        // list at once.
        List<SelectAlbum> selectAlbums = new ArrayList<>();
        for (Album album : albums) {
            SelectAlbum selectAlbum = new SelectAlbum();
            selectAlbum.setAlbum(album);
            selectAlbums.add(selectAlbum);
        }
        mAlbumAdapter.refresh(selectAlbums);
    }

    /**
     * 把已选的图片或视频交给发布页
     */
    private void publishSelected() {
        // If nothing is selected, the confirm button does nothing and the page stays open.
        if (mSelectAlbumList.isEmpty()) {
            return;
        }
        // 图片和视频不会同时被选中
        boolean isVideo = mSelectAlbumList.get(0).getType() == 1;
        List<PublishAlbum> publishAlbums = new ArrayList<>();
        for (Album album : mSelectAlbumList) {
            publishAlbums.add(new PublishAlbum(isVideo ? PublishAlbum.PUBLISH_VIDEO : PublishAlbum.PUBLISH_PHOTO, album));
        }
        if (isVideo) {
            PublishAlbumActivity.openWithVideo(this, publishAlbums);
        } else {
            PublishAlbumActivity.openWithPhoto(this, publishAlbums);
        }
        // The publish page is opened with REORDER_TO_FRONT, so an existing instance receives these
        // items through onNewIntent.
        finish();
    }
}
