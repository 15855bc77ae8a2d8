/*
 * Lets the user pick several images from album data shown in a three-column grid, and returns the
 * chosen image URIs to the caller. open starts the screen for a result. onCreate builds the views,
 * then asks AlbumHelper for the albums, which go into MultiImageAdapter, then applies localized
 * texts. The finish button returns RESULT_OK with the adapter's selected Uri list under
 * EXTRA_MULTI_IMAGE. The back key and the toolbar back icon both return RESULT_CANCELED with no
 * data.
 */
package cn.calsaza.uikit.ui.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.business.Constant;
import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.function.util.ResourceUtils;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.BaseError;
import cn.calsaza.nativeui.common.widget.HorizontalDividerItemDecoration;
import cn.calsaza.nativeui.common.widget.VerticalDividerItemDecoration;
import cn.calsaza.nativeui.dynamic.helper.AlbumHelper;
import cn.calsaza.nativeui.dynamic.model.Album;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.base.BaseActivity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectMultiImageActivity extends BaseActivity {

    private final String TAG = SelectMultiImageActivity.class.getSimpleName();
    private Context mContext;

    /**
     * Key for the selected Uri list in the result Intent; callers read it back with
     * getParcelableArrayListExtra.
     */
    public static final String EXTRA_MULTI_IMAGE = "SelectMultiImageActivity.multiImage";

    private RecyclerView mMultiImageRecycler;
    private MultiImageAdapter mMultiImageAdapter;
    private TextView mTitleTV;
    private TextView mFinishTV;

    /**
     * A null or destroyed caller is ignored and nothing opens. Otherwise the result reaches the
     * caller's onActivityResult under request code Constant.CODE_SELECT_MULTI_IMAGE.
     */
    public static void open(Activity activity) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }

        Intent intent = new Intent(activity, SelectMultiImageActivity.class);
        activity.startActivityForResult(intent, Constant.CODE_SELECT_MULTI_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = SelectMultiImageActivity.this;
        setContentView(R.layout.activity_select_multi_image);
        // initView must run first: initData's callback refreshes the adapter created there, and
        // refreshText writes into the TextViews found there.
        initView();
        initData();
        refreshText();
    }

    @Override
    protected void registerStores() {
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        finish();
    }

    private void initView() {
        LinearLayout mContainerLL = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        mContainerLL.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mTitleTV = findViewById(R.id.tv_title);
        // The toolbar back icon goes through onBackPressed, so it also ends with RESULT_CANCELED.
        findViewById(R.id.iv_back).setOnClickListener(view -> SelectMultiImageActivity.this.onBackPressed());
        mMultiImageRecycler = findViewById(R.id.recycler_image);
        mMultiImageRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));

        // One transparent 2dp paint serves both decorations, so the dividers act as 2dp gaps
        // between grid cells. showLastDivider also adds a gap after the last row and column.
        Paint hPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hPaint.setStrokeWidth(DensityUtil.dip2px(mContext, 2));
        hPaint.setColor(ResourceUtils.getColor(mContext, R.color.transparent));
        VerticalDividerItemDecoration verticalDividerItemDecoration = new VerticalDividerItemDecoration.Builder(mContext).showLastDivider(true).paint(hPaint).build();
        HorizontalDividerItemDecoration horizontalDividerItemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).paint(hPaint).showLastDivider(true).verticalDivider(verticalDividerItemDecoration).build();

        mMultiImageRecycler.addItemDecoration(horizontalDividerItemDecoration);
        mMultiImageRecycler.addItemDecoration(verticalDividerItemDecoration);

        mMultiImageAdapter = new MultiImageAdapter(mContext);
        mMultiImageRecycler.setAdapter(mMultiImageAdapter);

        mFinishTV = getView(R.id.tv_finish);
        mFinishTV.setOnClickListener(view -> {
            // The cast below needs the adapter to return an ArrayList. Nothing blocks finishing
            // with an empty selection, which returns RESULT_OK with an empty list.
            List<Uri> uris = SelectMultiImageActivity.this.mMultiImageAdapter.getSelectImageUrlList();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra(EXTRA_MULTI_IMAGE, (ArrayList<? extends Parcelable>) uris);
            SelectMultiImageActivity.this.setResult(RESULT_OK, intent);
            SelectMultiImageActivity.this.finish();
        });

    }

    @Override
    protected void initData() {

        //请求相册数据 相册数据为自定义数据
        AlbumHelper.requestAlbumPicture(mContext, new HNCallback<List<Album>, BaseError>() {
            @Override
            public void onSuccess(List<Album> data) {
                mMultiImageAdapter.refresh(data);
            }

            // A failed album request leaves the grid empty and shows no message.
            @Override
            public void onFail(BaseError err) {

            }
        });
    }

    private void refreshText() {
        // If the JSON parses to null or has no site config, the title and finish button keep the
        // texts from the layout.
        String jsonStr = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp languageTextBean = gson.fromJson(jsonStr, MultiLanguageTextResp.class);
        TextSiteConfigResp configResp = languageTextBean == null ? null : languageTextBean.getSiteConfig();
        if (configResp == null) {
            return;
        }
        mTitleTV.setText(configResp.getTextAlbum());
        mFinishTV.setText(configResp.getTextFinish());
    }

}
