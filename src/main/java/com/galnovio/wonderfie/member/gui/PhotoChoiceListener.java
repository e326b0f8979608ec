/*
 * Handles the choice in the change-avatar dialog. Index 0 opens the image picker; index 1 starts a
 * capture and stores its Uri in the fragment's photoUri for the crop step in onActivityResult.
 */
package com.galnovio.wonderfie.member.gui;

import android.content.DialogInterface;

import com.galnovio.wonderfie.util.BrowserUtil;
import com.galnovio.wonderfiemember.R;

final class PhotoChoiceListener implements DialogInterface.OnClickListener {
    PhotoChoiceListener(MemberProfileFragment fragment, String[] items) {
        this.fragment = fragment;
        this.items = items;
    }

    final MemberProfileFragment fragment;
    final String[] items;

    // 选择头像时的dialog点击事件监听器
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same items array the dialog was built with, so the chosen label is
        // passed along.
        fragment.showMessage(R.string.ga_member_profile_changephoto, items[which]);
        if (which == 0) {
            BrowserUtil.pickImage(fragment.getActivity());
        } else if (which == 1) {
            fragment.photoUri = BrowserUtil.captureImage(fragment.getActivity());
        }
    }
}
