/*
 * Lists the current user's friends and lets them search for more; tapping a row in either list
 * opens SendFriendDialogFragment to send that friend as a card. open() passes the user id and name
 * as extras, and onCreate reads them, builds the views, loads the friend list through
 * HNChatClientFactory and applies localized text parsed from JSON. A handler registered with
 * KumanMsgKit finishes the screen when message 17 arrives, and onDestroy clears and unregisters
 * it. Search results appear in an overlay after a search and are hidden when the search box is
 * emptied.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.HNBaseActivity;
import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;
import cn.calsaza.nativeui.common.handler.HNWeakHandler;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.nativeui.server.client.HNChatClientFactory;
import cn.calsaza.nativeui.server.resp.ChatFriendInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;
import cn.calsaza.uikit.ui.chat.adapter.FriendAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class RecommendFriendActivity extends HNBaseActivity {
    private static final String TAG = "RecommendFriendActivity";

    //intent extra
    public final static String EXTRA_CURRENT_ID = "cn.calsaza.uikit.ui.chat.RecommendFriendActivity.currentId";
    public final static String EXTRA_CURRENT_NAME  = "cn.calsaza.uikit.ui.chat.RecommendFriendActivity.currentName";


    private RecyclerView mFriendRecycler;
    private FriendAdapter mFriendAdapter;

    private FrameLayout mSearchFriendLayout;
    private EditText mSearchFriendET;
    private RecyclerView mSearchFriendRecycler;
    private FriendAdapter mSearchFriendAdapter;

    /**
     * One client is used both for the initial friend list and for every search.
     */
    private HNChatClientFactory chatClientFactory = new HNChatClientFactory();
    /**
     * Each screen keeps its own handler, and onDestroy removes only that handler.
     */
    private RecommendFriendHandler mHandler;
    /**
     * The application context, not the activity, is given to the layout managers and adapters.
     */
    private Context mContext;

    /**
     * Stays null when the intent exists but lacks the extra; the "" fallback only covers a null
     * intent.
     */
    private String mCurrentUserId;
    private String mCurrentUserName;

    private TextView mTitleTV;
    private TextView mSearchTV;
    private TextView mNoDataTV;


    /**
     * Returns silently for a null or destroyed activity, so callers need no check of their own.
     */
    public static void open(Activity activity, String currentUserId, String currentUserName) {
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, RecommendFriendActivity.class);
        intent.putExtra(EXTRA_CURRENT_ID, currentUserId);
        intent.putExtra(EXTRA_CURRENT_NAME, currentUserName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_friend_card);
        mContext = this.getApplicationContext();
        // Bound to the main looper so finish() in handleMessage runs on the UI thread.
        mHandler = new RecommendFriendHandler(getMainLooper(),this);
        KumanMsgKit.addEventHandler(mHandler);

        Intent intent = getIntent();
        mCurrentUserId = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_ID);
        mCurrentUserName = intent == null ? "" : intent.getStringExtra(EXTRA_CURRENT_NAME);

        // initView must run first: the data callback and refreshText write to views and adapters
        // assigned there.
        initView();
        initData();
        refreshText();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before unregistering, so no queued close event reaches a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        KumanMsgKit.removeEventHandler(mHandler);
    }

    private void initData() {
        chatClientFactory.getFriendsList(mCurrentUserId, new HNCallback<List<ChatFriendInfoResp>, HNError>() {
            @Override
            public void onSuccess(List<ChatFriendInfoResp> data) {
                List<ChatFriendInfo> chatFriendInfos = new ArrayList<>();
                // Each response is copied into a ChatFriendInfo built from id, name and avatar, in
                // that order.
                for (ChatFriendInfoResp resp : data) {
                    ChatFriendInfo chatFriend = new ChatFriendInfo(resp.getUserId(), resp.getName(), resp.getAvatar());
                    chatFriendInfos.add(chatFriend);
                }
                mFriendAdapter.refresh(chatFriendInfos);
            }

            // On failure the friend list is left untouched and nothing is shown to the user.
            @Override
            public void onFail(HNError error) {

            }
        });
    }

    private void initView() {
        View rootView = findViewById(R.id.layout_root);
        // Top padding equals the status bar height, so the content starts below the bar.
        rootView.setPadding(0, super.getStatusBarHeight(), 0, 0);
        findViewById(R.id.iv_back).setOnClickListener((view)->{
            this.finish();
        });
        mTitleTV = findViewById(R.id.tv_title);

        //搜索好友
        mSearchFriendET = findViewById(R.id.et_search);
        mSearchFriendET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptying the box reacts here; typing alone never starts a search.
                if (TextUtils.isEmpty(s.toString())){
                    mSearchFriendLayout.setVisibility(View.GONE);
                }
            }
        });
        mSearchTV = findViewById(R.id.tv_search);
        // Searching starts only on tapping the search text, and an empty query is ignored.
        mSearchTV.setOnClickListener((view)->{
            String search = mSearchFriendET.getText().toString();
            if (!TextUtils.isEmpty(search)){
                showSearchResult(search);
            }
        });
        mFriendRecycler = findViewById(R.id.recycler_friend);
        mFriendRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mFriendAdapter = new FriendAdapter(mContext);
        mFriendRecycler.setAdapter(mFriendAdapter);
        // Both lists open the same dialog, tagged with the class's simple name, and pass the
        // current user's name for its title.
        mFriendAdapter.setOnClickItemListener((ChatFriendInfo request)->{
            SendFriendDialogFragment.newInstance(request, mCurrentUserName).show(getFragmentManager(), SendFriendDialogFragment.class.getSimpleName());

        });

        //搜索 到的好友
        mSearchFriendLayout = findViewById(R.id.layout_search_friend);
        mSearchFriendRecycler = findViewById(R.id.recycler_search_friend);
        mSearchFriendRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSearchFriendAdapter = new FriendAdapter(mContext);
        mSearchFriendRecycler.setAdapter(mSearchFriendAdapter);
        mSearchFriendAdapter.setOnClickItemListener((ChatFriendInfo request)->{
            SendFriendDialogFragment.newInstance(request, mCurrentUserName).show(getFragmentManager(), SendFriendDialogFragment.class.getSimpleName());
        });

        mNoDataTV = findViewById(R.id.tv_no_data);
    }

    public void refreshText(){
        // If the JSON is missing or has no site config, the method returns early and the layout's
        // own texts stay in place.
        String fromJson = MultiLanguageUtils.getMultiLanguageJson(this.getApplicationContext());
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(fromJson, MultiLanguageTextResp.class);
        TextSiteConfigResp text = resp == null ? null : resp.getSiteConfig();
        if (text == null)return;
        mNoDataTV.setText(text.getTextNoData());
        mTitleTV.setText(text.getTextRecommendFriend());
        mSearchTV.setText(text.getTextSearch());
        mSearchFriendET.setHint(text.getTextSearchFriend());
    }

    /**
     * Both outcomes show the overlay: failure shows the no-data text, while success shows the
     * list, even when the list is empty.
     */
    private void showSearchResult(String search) {
        chatClientFactory.searchFriend(search, new HNCallback<List<ChatFriendInfoResp>, HNError>() {
            @Override
            public void onFail(HNError error) {
                mSearchFriendLayout.setVisibility(View.VISIBLE);
                mNoDataTV.setVisibility(View.VISIBLE);
                mSearchFriendRecycler.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(List<ChatFriendInfoResp> data) {
                mSearchFriendLayout.setVisibility(View.VISIBLE);
                mNoDataTV.setVisibility(View.GONE);
                mSearchFriendRecycler.setVisibility(View.VISIBLE);

                List<ChatFriendInfo> friendInfos = new ArrayList<>();
                for (ChatFriendInfoResp chatFriendInfoResp : data) {
                    ChatFriendInfo info = new ChatFriendInfo(chatFriendInfoResp.getUserId(), chatFriendInfoResp.getName(), chatFriendInfoResp.getAvatar());
                    friendInfos.add(info);
                }
                mSearchFriendAdapter.refresh(friendInfos);
            }
        });
    }



    /**
     * handleMessage receives the owning activity from the base class rather than through a field.
     */
    private static class RecommendFriendHandler extends HNWeakHandler<RecommendFriendActivity> {

        public RecommendFriendHandler(Looper looper, RecommendFriendActivity owner) {
            super(looper, owner);
        }

        @Override
        protected void handleMessage(RecommendFriendActivity owner, Message msg) {
            // Only code 17 is handled; every other message is ignored.
            switch (msg.what){
                // event that closes the friend card page
                case 17:
                    owner.finish();
                    break;
            }
        }
    }


}
