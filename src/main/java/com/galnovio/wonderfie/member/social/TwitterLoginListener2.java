/*
 * Delivers null to the wrapped MessageCallback when the Twitter auth dialog reports that
 * authorization finished; with a null callback it does nothing.
 */
package com.galnovio.wonderfie.member.social;

import com.galnovio.wonderfie.member.social.web.AuthCallback;
import com.galnovio.wonderfie.util.MessageCallback;

final class TwitterLoginListener2 implements AuthCallback {

    private MessageCallback callback;

    TwitterLoginListener2(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthFinished() {
        if (callback != null) {
            callback.deliver(null);
        }
    }
}
