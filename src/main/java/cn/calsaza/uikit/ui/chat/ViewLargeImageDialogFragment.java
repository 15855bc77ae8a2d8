/*
 * Full-screen viewer for a single image. newInstance stores the URL in the arguments, and onCreate
 * reads it back, using "" when it is absent. onCreateDialog inflates a SimpleDraweeView, loads the
 * URL through FrescoUtils and stretches the window to fill the screen. Tapping the image, pressing
 * back or touching outside closes it. The class extends the support-library DialogFragment.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.calsaza.function.util.FrescoUtils;
import cn.calsaza.uikit.R;

import com.facebook.drawee.view.SimpleDraweeView;

public class ViewLargeImageDialogFragment extends DialogFragment {
    // intent extra
    private final static String EXTRA_IMAGE_PATH = "cn.calsaza.uikit.ui.chat.ViewLargeImageDialogFragment.imagePath";

    private String mImageUrl;

    public static ViewLargeImageDialogFragment newInstance(String imageUrl) {
        ViewLargeImageDialogFragment dialogFragment = new ViewLargeImageDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_IMAGE_PATH, imageUrl);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mImageUrl = bundle == null ? "" : bundle.getString(EXTRA_IMAGE_PATH, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a live activity no dialog is built, and null is returned.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return null;
        }
        Dialog dialog = new Dialog(getActivity(), R.style.ViewLargeImageDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        ViewGroup viewGroup = window == null ? null : (ViewGroup) window.getDecorView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        View view = inflater.inflate(R.layout.dialog_fragment_view_large_image, viewGroup, false);
        SimpleDraweeView mImageSDV = view.findViewById(R.id.iv_large_image);
        FrescoUtils.loadImage(mImageUrl,mImageSDV);
        // Because the image fills the whole window, tapping it is the main way to close the
        // dialog.
        mImageSDV.setOnClickListener(v->this.dismiss());
        setLocation(dialog);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    private void setLocation(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // -1 is the value of MATCH_PARENT, so the window spans the full width and height.
        lp.width = -1;// 宽度和高度都修改为match
        lp.height = -1;
        window.setAttributes(lp);
    }
}
