/*
 * Hands each received broadcast to PushManager, passing the intent's extras bundle unchanged to
 * onMessage.
 */
package com.galnovio.wonderfie.apn.rabbitmq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.PushManager;
import com.galnovio.wonderfie.log.Logger;

public class RabbitmqReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {
        Logger.debug(getClass(), "broadcast receive:" + WFApp.getInstance().getPackageName());

        // getExtras returns null when the intent carries no extras, and that null is forwarded as
        // it is.
        Bundle extras = intent.getExtras();
        PushManager.getInstance().onMessage(extras);
    }
}
