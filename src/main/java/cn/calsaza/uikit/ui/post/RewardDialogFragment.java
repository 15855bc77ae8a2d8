/*
 * Shows a title-less dialog from the reward layout, whose only wired control, the cancel text,
 * closes it. Touching outside also closes it. The view is built in onCreateView, which uses the
 * Dialog that DialogFragment has already created.
 */
package cn.calsaza.uikit.ui.post;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.calsaza.uikit.R;

public class RewardDialogFragment extends DialogFragment {
	public static RewardDialogFragment newInstance() {
		return new RewardDialogFragment();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getDialog().getWindow();
		// Replaces the container argument with the dialog's decor view. The decor view serves only
		// for layout parameters, since attachToRoot is false.
		container = window != null ? (ViewGroup) window.getDecorView() : null;
		View view = inflater.inflate(R.layout.dialog_fragment_reward, container,
				false);

		initView(view);

		getDialog().setCanceledOnTouchOutside(true);
		return view;
	}

	private void initView(View contentView) {
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());
	}
}
