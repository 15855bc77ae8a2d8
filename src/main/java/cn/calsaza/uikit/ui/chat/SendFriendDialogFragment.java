/*
 * Confirmation dialog for sending one friend as a card. newInstance stores the friend and the
 * current user's name in the arguments, and onCreate reads them back. onCreateDialog then builds a
 * centered dialog, 250 dp wide, showing the friend's avatar, name and id under a title that
 * includes the current user's name. Send passes the friend's id, name and avatar to
 * KumanMsgKit.sendFriendCard and then dismisses; cancel or a touch outside only dismisses. A
 * missing friend is shown and sent as empty strings.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calsaza.function.util.DensityUtil;
import cn.calsaza.function.util.GlideUtils;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.ChatFriendInfo;

public class SendFriendDialogFragment extends DialogFragment {

    // intent extra
    private final static String EXTRA_CHAT_FRIEND = "cn.calsaza.uikit.ui.chat.SendFriendDialogFragment.chatFriend";
    private final static String EXTRA_CURRENT_USER_NAME = "cn.calsaza.uikit.ui.chat.SendFriendDialogFragment.currentUserName";

    /**
     * The hosting activity, captured in onCreate and used for dp conversion and for loading the
     * avatar.
     */
    private Context mContext;
    //会话的朋友
    private ChatFriendInfo mChatFriendInfo;
    //当前发送用户的名字
    private String mCurrentUserName;

    /**
     * The values go into the arguments bundle rather than fields, because the framework restores
     * arguments when it recreates the fragment.
     */
    public static SendFriendDialogFragment newInstance(ChatFriendInfo chatFriend, String currentUserName) {
        SendFriendDialogFragment dialogFragment = new SendFriendDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_CHAT_FRIEND, chatFriend);
        bundle.putString(EXTRA_CURRENT_USER_NAME, currentUserName);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        // A null bundle leaves the friend null, and every later read then falls back to "".
        mChatFriendInfo = bundle == null ? null : (ChatFriendInfo) bundle.getParcelable(EXTRA_CHAT_FRIEND);
        // The "" default also covers a bundle that lacks the key.
        mCurrentUserName = bundle == null ? "" : bundle.getString(EXTRA_CURRENT_USER_NAME, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.SendFriendDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // The decor view serves only as the layout parent, so the root's layout params resolve;
        // attachToRoot is false because setContentView attaches the view.
        ViewGroup viewGroup = window == null ? null : (ViewGroup) window.getDecorView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.dialog_fragment_send_card, viewGroup, false);
        initView(view);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        setLocation(dialog);
        return dialog;
    }


    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // 250 dp is converted to pixels for this screen's density.
        lp.width = DensityUtil.dip2px(mContext, 250);// 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void initView(View view) {

        TextView titleTV = view.findViewById(R.id.tv_title);
        titleTV.setText(getString(R.string.send_card_to_someone, mCurrentUserName));
        ImageView avatarIV = view.findViewById(R.id.iv_avatar);
        GlideUtils.loadCircle(mContext, 56, 56, mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar(), R.drawable.shape_holder_home_circle, avatarIV);
        TextView nameTV = view.findViewById(R.id.tv_name);
        nameTV.setText(mChatFriendInfo == null ? "" : mChatFriendInfo.getName());
        TextView idTV = view.findViewById(R.id.tv_id);
        idTV.setText(getString(R.string.user_id, mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId()));
        TextView cancelTV =  view.findViewById(R.id.tv_cancel);
        cancelTV.setOnClickListener(v->this.dismiss());
        TextView sendTV = view.findViewById(R.id.tv_send);
        sendTV.setOnClickListener(v->{
            // The dialog is dismissed right after the send call, whatever that call does.
            KumanMsgKit.sendFriendCard(mChatFriendInfo == null ? "" : mChatFriendInfo.getUserId(),
                    mChatFriendInfo == null ? "" : mChatFriendInfo.getName(),
                    mChatFriendInfo == null ? "" : mChatFriendInfo.getAvatar());
            this.dismiss();
        });
    }

}
