package com.galnovio.wonderfie.member.gui;

import android.view.View;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.member.MemberAvatar;

final class PasswordChangeCallback implements LoadCallback {
    PasswordChangeCallback(PasswordChangeListener listener) {
        this.listener = listener;
    }

    final PasswordChangeListener listener;

    @Override
    public void onLoaded(LoadResult result) {
        // isFailed() false is success and closes the dialog. Otherwise the server message is
        // localized and shown in the dialog.
        if (!result.isFailed()) {
            // 关闭当前Dialog
            listener.dialog.dismiss();
        } else {
            // 提示用户错误
            listener.progressBar.setVisibility(View.GONE);

            listener.errorText.setVisibility(View.VISIBLE);
            listener.errorText.setText(MemberAvatar.getLocalizedString(result.getMessage()));
        }
    }
}
