/*
 * Handles the reply to the sign-in URL request for a PostHomeFragment: a failure hides the
 * fragment's check-in view, and a success makes tapping that view open the returned URL through
 * the fragment's detail-page opener.
 */
package cn.calsaza.uikit.ui.postHome;

import android.view.View;

import cn.calsaza.nativeui.common.callback.HNCallback;
import cn.calsaza.nativeui.common.error.HNError;

class CheckInCallback implements HNCallback<String, HNError> {

    final PostHomeFragment fragment;

    CheckInCallback(PostHomeFragment instance) {
        this.fragment = instance;
    }

    @Override
    public void onFail(HNError err) {
        if (fragment.mCheckInTV != null) {
            fragment.mCheckInTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String url) {
        if (fragment.mCheckInTV == null) {
            return;
        }
        fragment.mCheckInTV.setOnClickListener(v -> {
            fragment.openDetailPage(url);
        });
    }
}
