/*
 * Handles the reply to a first send or a resend of a verification code. On failure the message is
 * shown and the user stays on the current step. On success the sent hint is filled and the
 * 60-second countdown in CountdownRunnable starts. The first success also slides the code step in.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.Html;
import android.text.TextUtils;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfiemember.R;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class SendCodeCallback implements LoadCallback {
    final MobileRegisterFragment fragment;
    final String mobile;

    SendCodeCallback(MobileRegisterFragment fragment, String mobile) {
        this.fragment = fragment;
        this.mobile = mobile;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // Runs before the outcome is checked, so the send button works again on failure and on
        // success.
        this.fragment.sendCodeButton.setEnabled(true);
        // A true isFailed() shows the returned message and makes resend available at once, without
        // any countdown.
        if (result.isFailed()) {
            String localizedString = MemberAvatar.getLocalizedString(result.getMessage());
            if (this.fragment.getActivity() != null) {
                ActionDialog actionDialog = new ActionDialog(this.fragment.getActivity());
                actionDialog.setMessage(localizedString);
                actionDialog.setSecondaryButton(17039370, null);
                actionDialog.show();
            }
            this.fragment.resendCodeButton.setText(R.string.wf_verify_code_resend);
            this.fragment.resendCodeButton.setEnabled(true);
            return;
        }
        // With no activity, the success is dropped; the resend button keeps its sending label and
        // stays disabled.
        if (this.fragment.getActivity() == null) {
            return;
        }
        // The number is HTML-escaped before it is wrapped in the font tag, so a < or & in the
        // input shows as text instead of markup.
        this.fragment.sentHintText.setText(Html.fromHtml(this.fragment.getString(R.string.wf_verify_code_sent_mobile, "<font color=\"#3c7af2\">" + TextUtils.htmlEncode(this.mobile) + "</font>")));
        // Shows 60 at first; the first tick then shows 59, since (60000 - a few ms) / 1000
        // truncates.
        this.fragment.resendCodeButton.setText(this.fragment.getString(R.string.wf_verify_code_sent, Integer.valueOf(60)));
        this.fragment.countdownStartMillis = System.currentTimeMillis();
        // A running thread is reused and picks up the new start time on its next pass, so a later
        // success restarts the count instead of running two countdowns.
        if (this.fragment.countdownThread == null) {
            this.fragment.countdownThread = new Thread(new CountdownRunnable(this.fragment));
            this.fragment.countdownThread.start();
        }
        // Adds the code step only if it is not attached yet; HideFirstViewListener removes the
        // first step once the slide-in ends.
        if (this.fragment.secondView.getParent() == null) {
            this.fragment.formContainer.addView(this.fragment.secondView);
            if (this.fragment.getActivity() != null) {
                Animation leftIn = AnimationUtils.loadAnimation(this.fragment.getActivity(), R.anim.left_in);
                leftIn.setAnimationListener(new HideFirstViewListener(this.fragment));
                this.fragment.secondView.setAnimation(leftIn);
            }
        }
    }
}
