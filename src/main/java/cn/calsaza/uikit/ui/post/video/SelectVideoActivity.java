/*
 * Shows a list of videos in a three-column grid and returns the tapped one to the activity that
 * opened this screen. onCreate registers with EventBus before starting the video request, so the
 * list arrives through onRequestVideoSuccess on the main thread and fills the adapter. Choosing an
 * item puts it in the result as a Parcelable under EXTRA_VIDEO with RESULT_OK and finishes the
 * activity.
 */
package cn.calsaza.uikit.ui.post.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calsaza.function.util.Logger;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.common.event.EventOnRequestVideoSuccess;

import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoActivity extends HNBaseActivity {

    private final String TAG = SelectVideoActivity.class.getSimpleName();

    public static final String EXTRA_VIDEO = "cn.calsaza.nativeui.post.video.selectVideo";

    /**
     * Request code given to startActivityForResult, so the caller can match this result in
     * onActivityResult.
     */
    public static final int CODE_SELECT_VIDEO = 0x6d;

    private Context mContext;

    private VideoAdapter mVideoAdapter;

    private RecyclerView mVideoRecycler;

    private TextView mSelectVideoTextTV;

    public static void open(Activity context) {
        Intent intent = new Intent(context, SelectVideoActivity.class);
        context.startActivityForResult(intent, CODE_SELECT_VIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the request starts so the success event is not missed; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
        mContext = this;
        setContentView(R.layout.activity_select_video);
        initView();
        refreshText();
        RequestAlbumService.startRequestVideo(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        LinearLayout root = findViewById(R.id.layout_root);
        // Top padding equal to the status bar height keeps the content below the status bar.
        root.setPadding(0, super.getStatusBarHeight(), 0, 0);

        mSelectVideoTextTV = findViewById(R.id.tv_text_select_video);
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(view -> finish());

        mVideoRecycler = findViewById(R.id.recycler_video);
        mVideoRecycler.setLayoutManager(new GridLayoutManager(mContext, 3));
        mVideoAdapter = new VideoAdapter(mContext);
        mVideoRecycler.setAdapter(mVideoAdapter);
        // The tapped video goes back to the caller; the back icon finishes without setting any
        // result data.
        mVideoAdapter.setOnSelectListener((view, position, video) -> {
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putParcelable(EXTRA_VIDEO, video);
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK, mIntent);
            finish();
        });
    }

    private void refreshText() {

        String  json = MultiLanguageUtils.getMultiLanguageJson(getApplicationContext());

        MultiLanguageTextResp resp =    new Gson().fromJson(json,MultiLanguageTextResp.class);
        // A missing response or site config leaves the layout's own title text in place.
        TextSiteConfigResp textSiteConfigResp =  null == resp ? null : resp.getSiteConfig();

        if(null == textSiteConfigResp){
            return;
        }

        // A null title text is shown as an empty string.
        mSelectVideoTextTV.setText(textSiteConfigResp.getTextChooseVideo() == null ? "" : textSiteConfigResp.getTextChooseVideo());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoSuccess(EventOnRequestVideoSuccess event) {
        // The raw list from the event is logged by size and passed to the adapter unchanged.
        List videoList = event.getVideoList();
        Logger.i(TAG + ",video num=" + videoList.size());
        // initView normally sets the adapter before the request starts, so this branch only covers
        // a null adapter.
        if (mVideoAdapter == null) {
            mVideoAdapter = new VideoAdapter(mContext);
            mVideoRecycler.setAdapter(mVideoAdapter);
            mVideoAdapter.refresh(videoList);
        } else {
            mVideoAdapter.refresh(videoList);
        }
    }
}
