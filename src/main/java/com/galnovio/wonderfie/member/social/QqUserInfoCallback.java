/*
 * Receives the QQ user info reply and passes the same Message to QqProfileTask on a new thread, so
 * registration runs off the delivering thread.
 */
package com.galnovio.wonderfie.member.social;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;

final class QqUserInfoCallback implements MessageCallback {

    final QqLoginListener parent;

    QqUserInfoCallback(QqLoginListener qqLoginListener) {
        this.parent = qqLoginListener;
    }


    @Override
    public void deliver(Message message) {
        new Thread(new QqProfileTask(this, message)).start();
    }
}
