/*
 * Worker-thread task started by reloadStats. It asks UserCountCache to refresh the current user's
 * counts and, when that returns true and the fragment is still attached, posts UiRefreshRunnable
 * to redraw. It then clears refreshing so a later reloadStats may start another refresh.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.api.UserCountCache;

final class RefreshRunnable implements Runnable {
    RefreshRunnable(MemberProfileFragment fragment) {
        this.fragment = fragment;
    }

    final MemberProfileFragment fragment;

    @Override
    public void run() {
        UserCountCache userCountCache = new UserCountCache();

        if (UserCountCache.refreshCounts((BaseActivity) fragment.getActivity(), MemberManager.getInstance().getUserNbr())) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new UiRefreshRunnable(this));
            }
        }

        fragment.refreshing = false;
    }
}
