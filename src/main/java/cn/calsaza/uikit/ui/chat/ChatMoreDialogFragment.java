/*
 * Shows a bottom dialog of three per-chat switches (stealth, no dynamic, no album) and saves them
 * for the signed-in user. onCreate reads the starting flags and a hint text from the ChatInfoResp
 * argument, where only the value 1 counts as on. Each checkbox mirrors its state into a field;
 * when changes are not allowed, a tap is undone and the hint is shown. Confirm sends all three
 * flags through HNClientFactory and dismisses the dialog only on success.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import cn.calsaza.function.listener.FunctionCallback;
import cn.calsaza.function.util.AccountUtils;
import cn.calsaza.function.util.MultiLanguageUtils;
import cn.calsaza.nativeui.realm.HNUserInfo;
import cn.calsaza.nativeui.server.client.HNClientFactory;
import cn.calsaza.nativeui.server.resp.ChatInfoResp;
import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.R;

import com.google.gson.Gson;

// 聊天设置 DialogFragment 隐身 不看动态 不看相册
public class ChatMoreDialogFragment extends DialogFragment {

    final String TAG = ChatMoreDialogFragment.class.getSimpleName();

    /**
     * Key for the chat info argument; onCreate reads the Bundle built by newInstance.
     */
    private static final String EXTRA_CHAT_INFO = "cn.calsaza.uikit.ui.chat.DialogFragment.chatInfo";

    // 是否可以操作隐身
    private boolean mIsOperateHide = false;
    // 是否隐身
    private boolean mIsStealth = false;
    // 是否看不到动态
    private boolean mIsHideDynamic = false;
    // 是否看不见相册
    private boolean mIsHideAlbum = false;
    // 隐身提示
    private String mHideHint;

    private TextView mOnTheDirectionStealthTextTV;
    private TextView mRefuseOPenDynamicTextTV;
    private TextView mRefuseOPenAlbumTextTV;
    private TextView mConfirmTV;

    public static ChatMoreDialogFragment newInstance(ChatInfoResp chatInfoResp) {
        ChatMoreDialogFragment chatMoreDialogFragment = new ChatMoreDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHAT_INFO, chatInfoResp);
        chatMoreDialogFragment.setArguments(bundle);
        return chatMoreDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        ChatInfoResp chatInfoResp = bundle.getParcelable(EXTRA_CHAT_INFO);
        // With no chat info every flag keeps its false default, which also blocks every change.
        if (chatInfoResp == null) {
            return;
        }
        // Each int maps to true only when it equals 1, so 0 or any other value reads as off; for
        // example, getIsStealth() returning 2 leaves stealth off.
        mIsOperateHide = chatInfoResp.getIsOperateHide() == 1;
        mHideHint = chatInfoResp.getHideHint();
        mIsStealth = chatInfoResp.getIsStealth() == 1;
        mIsHideDynamic = chatInfoResp.getIsHideDynamic() == 1;
        mIsHideAlbum = chatInfoResp.getIsHideAlbum() == 1;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = dialog.getWindow();
        // The decor view serves only as the parent for layout params; attachToRoot is false, so
        // setContentView below attaches the view.
        ViewGroup container = dialogWindow != null ? (ViewGroup) dialogWindow.getDecorView() : null;

        View view = LayoutInflater.from(this.getActivity())
                .inflate(R.layout.dialog_fragment_chat_more, container, false);
        initView(view);

        // Text is refreshed after initView because it writes to the views initView looks up.
        refreshText();

        dialog.setCancelable(true); // 可通过back键取消对话框
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        // Applied after the content is set: the window spans the full width at the bottom, with
        // its height wrapping the content.
        setLocation(dialog);
        return dialog;
    }

    private void initView(View parent) {
        mOnTheDirectionStealthTextTV = parent.findViewById(R.id.tv_text_on_the_direction_stealth); // 定向隐身
        mRefuseOPenAlbumTextTV = parent.findViewById(R.id.tv_text_refuse_to_open_album); // 拒绝打开相册
        mRefuseOPenDynamicTextTV = parent.findViewById(R.id.tv_text_refuse_to_open_dynamic); // 拒绝打开动态

        CheckBox hideCB = parent.findViewById(R.id.check_hide); // 隐身
        // The initial state is set before the checked-change listener is attached, so it does not
        // pass through that listener.
        hideCB.setChecked(mIsStealth);
        // A CheckBox toggles before its click listener runs. When changes are not allowed, a tap
        // on an unchecked box first fires the change listener with true; setChecked(false) then
        // fires it again with false, so the flag ends up off.
        hideCB.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                hideCB.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(),
                        mHideHint,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Keeps mIsStealth equal to the box, which is the value confirm sends.
        hideCB.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsStealth = isChecked;
        });

        CheckBox cantSeeDynamicCB = parent.findViewById(R.id.check_no_dynamic); // 不看动态
        cantSeeDynamicCB.setChecked(mIsHideDynamic);
        // Same revert-and-hint rule as the stealth box.
        cantSeeDynamicCB.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                cantSeeDynamicCB.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(),
                        mHideHint,
                        Toast.LENGTH_SHORT).show();
            }
        });
        cantSeeDynamicCB.setOnCheckedChangeListener((buttonView, isChecked) -> mIsHideDynamic = isChecked);

        CheckBox cantSeeAlbumCB = parent.findViewById(R.id.check_no_album); // 不看相册
        cantSeeAlbumCB.setChecked(mIsHideAlbum);
        cantSeeAlbumCB.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                cantSeeAlbumCB.setChecked(false);
                Toast.makeText(getActivity().getApplicationContext(),
                        mHideHint,
                        Toast.LENGTH_SHORT).show();
            }
        });
        cantSeeAlbumCB.setOnCheckedChangeListener((buttonView, isChecked) -> mIsHideAlbum = isChecked);

        mConfirmTV = parent.findViewById(R.id.tv_confirm); // 确定
        // A blocked confirm shows the hint and keeps the dialog open; with no signed-in user the
        // tap does nothing.
        mConfirmTV.setOnClickListener(v -> {
            if (!mIsOperateHide) {
                Toast.makeText(getActivity().getApplicationContext(),
                        mHideHint,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            HNUserInfo hnUserInfo = AccountUtils.getHNUserInfo();
            if (hnUserInfo == null) {
                return;
            }
            String userId = hnUserInfo.getUserId();
            HNClientFactory clientFactory = new HNClientFactory();
            // The user id must be a decimal integer string, since parseInt throws otherwise; all
            // three flags are sent together in one call.
            clientFactory.setChatStealth(Integer.parseInt(userId),
                    mIsStealth, mIsHideDynamic, mIsHideAlbum, new FunctionCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            // Dismisses only if the dialog still exists; on failure the dialog
                            // stays open with the user's choices.
                            Dialog dialog = getDialog();
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                        @Override
                        public void onFailed(Throwable throwable) {

                        }
                    });
        });
    }

    /**
     * 弹窗显示在底部
     *
     * @param dialog
     */
    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT; //窗口高度
        wl.width = WindowManager.LayoutParams.MATCH_PARENT; //窗口宽度
        wl.gravity = Gravity.BOTTOM;
        window.setAttributes(wl);
    }


    private void refreshText() {
        // Skipped when the fragment has no activity; each missing string becomes empty text.
        if (getActivity() == null) {
            return;
        }
        String multiLanguageJson = MultiLanguageUtils.getMultiLanguageJson(getActivity());
        MultiLanguageTextResp multiLanguageTextResp = new Gson().fromJson(multiLanguageJson, MultiLanguageTextResp.class);
        TextSiteConfigResp textSiteConfigResp = multiLanguageTextResp == null ? null : multiLanguageTextResp.getSiteConfig();
        if (textSiteConfigResp == null) {
            return;
        }
        mOnTheDirectionStealthTextTV.setText(textSiteConfigResp.getTextOnTheDirectionalStealth() == null ? "" : textSiteConfigResp.getTextOnTheDirectionalStealth());
        mRefuseOPenDynamicTextTV.setText(textSiteConfigResp.getTextRefuseToOpenDynamic() == null ? "" : textSiteConfigResp.getTextRefuseToOpenDynamic());
        mRefuseOPenAlbumTextTV.setText(textSiteConfigResp.getTextRefuseToOpemAlbum() == null ? "" : textSiteConfigResp.getTextRefuseToOpemAlbum());
        mConfirmTV.setText(textSiteConfigResp.getTextConfirm() == null ? "" : textSiteConfigResp.getTextConfirm());
    }
}
