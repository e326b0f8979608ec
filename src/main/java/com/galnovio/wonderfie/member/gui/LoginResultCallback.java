package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;

/**
 * Callback for login result.
 */
final class LoginResultCallback implements LoadCallback {

    private final SmsLoginFragment fragment;

    LoginResultCallback(SmsLoginFragment f) {
        fragment = f;
    }

    /**
     * When isFailed() is true, the result message is shown in a dialog and the screen stays open.
     * Otherwise the fragment finishes with RESULT_OK.
     */
    @Override
    public final void onLoaded(LoadResult result) {
        if (result.isFailed()) {
            if (fragment.getActivity() != null) {
                ActionDialog dialog = new ActionDialog(fragment.getActivity());
                dialog.setMessage(MemberAvatar.getLocalizedString(result.getMessage()));
                dialog.setSecondaryButton(android.R.string.ok, null);
                dialog.show();
            }
        } else {
            fragment.finishWithResult();
        }
    }

}
