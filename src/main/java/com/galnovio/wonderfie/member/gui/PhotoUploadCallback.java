/*
 * Receives the result of the avatar upload started in onActivityResult. On success it puts the
 * uploaded bitmap into the fragment's avatar view and broadcasts member_updatephoto; on failure it
 * shows a toast with the update-failed text and the server message.
 */
package com.galnovio.wonderfie.member.gui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiemember.R;

final class PhotoUploadCallback implements LoadCallback {
    PhotoUploadCallback(MemberProfileFragment fragment, Bitmap bitmap) {
        this.fragment = fragment;
        this.bitmap = bitmap;
    }

    final MemberProfileFragment fragment;
    final Bitmap bitmap;

    @Override
    public void onLoaded(LoadResult result) {
        // isFailed() true is the failure path here, and the avatar is left unchanged.
        if (result.isFailed()) {
            // The toast is skipped when the fragment has no activity, as after the screen has
            // closed.
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.wf_member_update_failed) + ":" + result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            fragment.avatarView.setImageBitmap(bitmap);

            WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.member_updatephoto", (Bundle) null);
        }
    }
}
