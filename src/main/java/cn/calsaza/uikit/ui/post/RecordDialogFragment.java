/*
 * Shows a full-screen, title-less recording dialog that holds a RecordView and a RecordHintView.
 * The record view reports hint changes through a listener, which drives the hint view and closes
 * the dialog on a too-short recording or when the hint is hidden. The fragment stays registered on
 * the default EventBus from onCreate to onDestroy. A page-slide event toggles paging in the record
 * view and whether an outside touch cancels the dialog, and a record-finish event closes the
 * dialog. The dating flag, read from the arguments in onCreate, is passed to the record view when
 * the dialog is built.
 */
package cn.calsaza.uikit.ui.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.nativeui.common.event.EventOnIsPageCanSlide;
import cn.calsaza.nativeui.common.event.EventOnRecordFinish;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.ui.post.record.RecordHintListener;
import cn.calsaza.uikit.ui.widget.RecordHintView;
import cn.calsaza.uikit.ui.widget.RecordView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordDialogFragment extends DialogFragment {
	private final String TAG = RecordDialogFragment.class.getSimpleName();
	private static final String EXTRA_IS_DATING_VOICE_INTRO = "cn.calsaza.uikit.ui.post.RecordDialogFragment.isDatingVoiceIntro";
	private boolean mIsVoiceDatingIntro = false;
	private Dialog mRecordDialog;
	private RecordView mRecordView;
	private RecordHintView mRecordHintView;

	public static RecordDialogFragment newInstance(boolean isDatingVoiceIntro) {
		RecordDialogFragment fragment = new RecordDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putBoolean(EXTRA_IS_DATING_VOICE_INTRO, isDatingVoiceIntro);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The decor view serves only as the parent for layout parameters, since attachToRoot is
		// false. The view itself is attached later by setContentView.
		mRecordDialog = new Dialog(getActivity(), R.style.BottomRecordDialog);
		mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = mRecordDialog.getWindow();
		ViewGroup container = window != null ? (ViewGroup) window.getDecorView() : null;
		View view = LayoutInflater
				.from(getActivity())
				.inflate(R.layout.dialog_fragment_record, container, false);
		initView(view);

		mRecordDialog.setContentView(view);
		mRecordDialog.setCanceledOnTouchOutside(true);

		// Sizes the window MATCH_PARENT in both directions. If the dialog has no window,
		// setLocation leaves it unchanged.
		setLocation(mRecordDialog);
		return mRecordDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mIsVoiceDatingIntro = bundle.getBoolean(EXTRA_IS_DATING_VOICE_INTRO, false);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// mRecordView is assigned in initView during onCreateDialog, so this relies on the dialog
		// having been built. The record view is released each time the dialog closes.
		mRecordView.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView(View contentView) {
		// A click on the root view that no child consumes closes the dialog.
		contentView.setOnClickListener(view -> dismiss());
		mRecordView = contentView.findViewById(R.id.view_record);
		mRecordView.setShowRecordHintListener(new RecordHintListener() {
			@Override
			public void onShowSlideCancel() {
				mRecordHintView.showSlideCancel();
			}

			@Override
			public void onShowLoosenCancel() {
				mRecordHintView.showLoosenCancel();
			}

			@Override
			public void onShowRecordTooShort() {
				mRecordHintView.showRecordTooShort();
				// A too-short recording shows its hint and then closes the dialog within the same
				// call.
				dismiss();
			}

			@Override
			public void onHideHint() {
				mRecordHintView.hide();
				dismiss();
			}
		});
		// onCreate has already read mIsVoiceDatingIntro, because onCreate runs before
		// onCreateDialog.
		mRecordView.initPage(getActivity());
		mRecordView.setRecordDating(mIsVoiceDatingIntro);

		mRecordHintView = contentView.findViewById(R.id.view_record_hint);
		// The hint view starts hidden until the record view asks for a hint.
		mRecordHintView.hide();
	}

	private void setLocation(Dialog dialog) {
		Window window = dialog.getWindow();
		if (window == null) {
			return;
		}

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(layoutParams);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoSlide(EventOnIsPageCanSlide ep) {
		mRecordView.setPagerSlide(ep.isPageCanSlide());
		mRecordDialog.setCanceledOnTouchOutside(ep.isPageCanSlide());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRecordStop(EventOnRecordFinish ep) {
		// Any EventOnRecordFinish posted while this fragment is registered closes it, including
		// the one RecordPlayDialogFragment posts on confirm.
		dismiss();
	}
}
