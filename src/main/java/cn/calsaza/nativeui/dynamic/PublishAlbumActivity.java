/*
 * Collects a title and a set of media, then posts them as a new dynamic entry. Media arrive as
 * PublishAlbum lists in intent extras: onCreate reads them on first launch and onNewIntent reads
 * them when the page is reordered to the front. addAlbums sends them to the adapter as photos or
 * as a video. The adapter reports changes that enable the publish button, asks for full-screen
 * video playback, and asks to reopen AlbumActivity for more items. publish checks that the user is
 * logged in and that every item has an online URL, then sends the URLs through
 * HNClientFactory.postDynamic.
 */
package cn.calsaza.nativeui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.R;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.dynamic.dialog.AlbumInProcessDialogFragment;
import cn.calsaza.nativeui.dynamic.model.PublishAlbum;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 新建一条动态：标题加最多 9 张图片或 1 个视频。
 * 图片和视频加入后即开始上传，全部上传完成才能发布；发布时提交各自上传后的地址。
 * 页面已打开时再次打开会回到该页面，新选的图片或视频加入已有列表。
 */
public class PublishAlbumActivity extends HNBaseActivity {

    private final String TAG = PublishAlbumActivity.class.getSimpleName();

    /**
     * open writes these keys and addAlbums reads them.
     */
    private static final String EXTRA_ALBUMS = "cn.calsaza.nativeui.dynamic.PublishAlbumActivity.albums";
    private static final String EXTRA_IS_VIDEO = "cn.calsaza.nativeui.dynamic.PublishAlbumActivity.isVideo";

    private EditText mTitleET;
    private PublishAlbumAdapter mPublishAlbumAdapter;
    /**
     * One client is kept for the lifetime of the activity and used by publish.
     */
    private final HNClientFactory mClientFactory = new HNClientFactory();

    /**
     * 带图片打开发布页
     */
    public static void openWithPhoto(Activity activity, List<PublishAlbum> albums) {
        // Both public entry points differ only in the isVideo flag passed to open.
        open(activity, albums, false);
    }

    /**
     * 带视频打开发布页
     */
    public static void openWithVideo(Activity activity, List<PublishAlbum> albums) {
        open(activity, albums, true);
    }

    private static void open(Activity activity, List<PublishAlbum> albums, boolean isVideo) {
        Intent in = new Intent(activity, PublishAlbumActivity.class);
        // The list is copied because putParcelableArrayListExtra takes an ArrayList, and
        // PublishAlbum must be Parcelable for this to work.
        in.putParcelableArrayListExtra(EXTRA_ALBUMS, new ArrayList<>(albums));
        in.putExtra(EXTRA_IS_VIDEO, isVideo);
        // If this activity is already in the task, it is brought to the front and the intent
        // reaches onNewIntent, so no new onCreate runs.
        in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_album);
        // addAlbums uses mPublishAlbumAdapter, so initView has to come first.
        initView();
        addAlbums(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent. The items themselves
        // are read from the intent parameter.
        setIntent(intent);
        addAlbums(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any Jzvd playback is released when the page leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // 全屏播放视频时，返回键先退出播放
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void initView() {
        LinearLayout rootLayout = findViewById(R.id.layout_root);
        rootLayout.setPadding(0, super.getStatusBarHeight(), 0, 0);

        ImageView backIV = findViewById(R.id.iv_back);
        backIV.setOnClickListener(v -> finish());

        mTitleET = findViewById(R.id.et_title);

        TextView publishTV = findViewById(R.id.tv_publish);
        // The button starts disabled and is enabled only by the adapter's change listener.
        publishTV.setEnabled(false);
        publishTV.setOnClickListener(v -> publish());

        RecyclerView albumRecycler = findViewById(R.id.recycler_publish_album);
        albumRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        mPublishAlbumAdapter = new PublishAlbumAdapter(this);
        albumRecycler.setAdapter(mPublishAlbumAdapter);

        // 有图片或视频时才能发布
        mPublishAlbumAdapter.setOnAlbumChangeListener(() ->
                publishTV.setEnabled(mPublishAlbumAdapter.getRealAlbumCount() > 0));
        mPublishAlbumAdapter.setOnPlayVideoListener(uri ->
                JzvdStd.startFullscreenDirectly(this, JzvdStd.class, uri, ""));
        // 只能选图片时多选，否则图片和视频都能选（视频只能选 1 个）
        mPublishAlbumAdapter.setOnOpenAddAlbumPageListener((isPhoto, isSingleSelectionMode, count) ->
                AlbumActivity.open(this, isPhoto && !isSingleSelectionMode, count));
    }

    private void addAlbums(Intent intent) {
        // This returns null when the extra is missing, so an intent without items adds nothing.
        List<PublishAlbum> albums = intent.getParcelableArrayListExtra(EXTRA_ALBUMS);
        if (albums == null || albums.isEmpty()) {
            return;
        }
        // When the flag is missing it defaults to false, so the items are treated as photos.
        if (intent.getBooleanExtra(EXTRA_IS_VIDEO, false)) {
            mPublishAlbumAdapter.addVideo(albums);
        } else {
            mPublishAlbumAdapter.addPhoto(albums);
        }
    }

    /**
     * 发布动态：类型取图集的类型（2 图片，1 视频），内容是各项上传后的地址
     */
    private void publish() {
        // Login is checked before anything else, so a logged-out user only sees a toast.
        HNUserInfo userInfo = AccountUtils.getHNUserInfo();
        if (userInfo == null) {
            Toast.makeText(this, R.string.toast_please_login_first, Toast.LENGTH_SHORT).show();
            return;
        }

        List<PublishAlbum> albums = mPublishAlbumAdapter.getRealPublishAlbumList();
        if (albums == null || albums.isEmpty()) {
            return;
        }

        JsonArray data = new JsonArray();
        for (PublishAlbum album : albums) {
            // 还有未上传完成的图片或视频
            if (TextUtils.isEmpty(album.getOnlineUrl())) {
                // One item without an online URL stops the whole publish and shows the in-progress
                // dialog. Nothing partial is sent.
                AlbumInProcessDialogFragment.newInstance().show(this);
                return;
            }
            data.add(album.getOnlineUrl());
        }

        // Only the first item is used here, so all items are assumed to share one type.
        int type = albums.get(0).getAlbum().getType();
        // The stored user id has to be a decimal number string, because parseInt throws otherwise.
        int userId = Integer.parseInt(userInfo.getUserId());
        mClientFactory.postDynamic(userId, mTitleET.getText().toString(), type, data, new HNCallback<Void, HNError>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(PublishAlbumActivity.this, R.string.publish_success, Toast.LENGTH_SHORT).show();
                // On failure the page stays open with the title and items unchanged, so the user
                // can retry.
                finish();
            }

            @Override
            public void onFail(HNError e) {
                Logger.i(TAG + ", postDynamic failed, errCode:" + e.code() + "  errMsg:" + e.msg());
                // The server's message is shown to the user, and the error code is only logged.
                Toast.makeText(PublishAlbumActivity.this, e.msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
