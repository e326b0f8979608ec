/*
 * Reports a QQ or Qzone share result with a long toast on the activity: the SDK's error text on
 * failure, a fixed success string on completion, and nothing on cancel.
 */
package com.galnovio.wonderfie.member.social;

import android.app.Activity;
import android.widget.Toast;

import com.galnovio.wonderfiemember.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class TencentShareListener implements IUiListener {

    private final TencentHelper helper;
    private final Activity activity;

    TencentShareListener(TencentHelper tencentHelper, Activity activity) {
        this.helper = tencentHelper;
        this.activity = activity;
    }

    @Override
    public void onError(UiError error) {

        // The SDK's error text is shown as it comes, without a localized prefix.
        Toast.makeText(
                activity,
                error.errorMessage,
                Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object arg0) {
        Toast.makeText(
                activity,
                R.string.wf_member_share_success,
                Toast.LENGTH_LONG).show();
    }
}
