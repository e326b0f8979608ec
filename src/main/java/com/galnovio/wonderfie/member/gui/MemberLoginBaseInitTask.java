/*
 * Creates the activity's FacebookShareManager from its saved bundle at most once, while holding
 * activity.lock, and then notifies the optional callback with a null message.
 */
package com.galnovio.wonderfie.member.gui;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.social.FacebookShareManager;
import com.galnovio.wonderfie.util.MessageCallback;

final class MemberLoginBaseInitTask implements Runnable {
    final MemberLoginBaseActivity activity;
    final MessageCallback callback;

    MemberLoginBaseInitTask(MemberLoginBaseActivity memberloginbaseactivity, MessageCallback messagecallback) {
        activity = memberloginbaseactivity;
        callback = messagecallback;
    }

    @Override
    public final void run() {
        // Together with the null check below, the lock keeps two runs from both creating a
        // controller; the callback is called while the lock is still held.
        synchronized (activity.lock) {
            // Besides a missing controller, creation needs one of three things: no logged-in
            // member, a Facebook login type, or a pending login prompt. Otherwise nothing is
            // created and the callback is skipped.
            if (activity.accountController == null && (!MemberManager.getInstance().isLoggedIn() || MemberManager.getInstance().getLoginType().equalsIgnoreCase(MemberManager.LOGIN_TYPE_FB) || activity.shouldShowLoginPrompt())) {
                Logger.log(getClass(), "start init fb");
                activity.accountController = new FacebookShareManager(activity, activity.savedBundle);
                Logger.log(getClass(), "end init fb");
                if (callback != null) {
                    callback.deliver(null);
                }
            }
        }
    }
}
