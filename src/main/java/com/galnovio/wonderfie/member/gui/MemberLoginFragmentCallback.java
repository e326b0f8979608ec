/*
 * Receives the result of the email login request. On failure it shows the server message,
 * localized by MemberAvatar, in an ActionDialog with an OK button that has no listener; this is
 * skipped when the fragment has no activity. On success it calls finishWithResult.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;

final class MemberLoginFragmentCallback implements LoadCallback {
    final MemberLoginFragment fragment;

    MemberLoginFragmentCallback(MemberLoginFragment memberLoginFragment) {
        fragment = memberLoginFragment;
    }

    @Override
    public final void onLoaded(LoadResult loadResult) {
        if (loadResult.isFailed()) {
            if (fragment.getActivity() != null) {
                ActionDialog dialog = new ActionDialog(fragment.getActivity());
                dialog.setMessage(MemberAvatar.getLocalizedString(loadResult.getMessage()));
                dialog.setSecondaryButton(android.R.string.ok, null);
                dialog.show();
            }
        } else {
            fragment.finishWithResult();
        }
    }
}
