/*
 * Reacts to app-wide events for the book module: push messages, login, logout and payment. A push
 * message may raise a status-bar notification that opens the message list, and is then stored
 * through MessageDao and announced with an app broadcast. Login starts a background resync thread,
 * logout stops syncing and clears download notifications, and a payment restarts the sync queue.
 */
package com.galnovio.wonderfie.book;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.AppSettings;
import com.galnovio.wonderfie.apn.IApnTrigger;
import com.galnovio.wonderfie.apn.gui.ApnListActivity;
import com.galnovio.wonderfie.apn.data.MessageDao;
import com.galnovio.wonderfie.book.session.BookSyncControl;
import com.galnovio.wonderfie.book.session.BookSyncQueue;
import com.galnovio.wonderfie.book.session.DownloadNotificationManager;
import com.galnovio.wonderfie.member.IMemberTrigger;
import com.galnovio.wonderfie.payment.IPaymentTrigger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebook.R;

import org.json.JSONObject;

public class BookTrigger implements IApnTrigger, IMemberTrigger, IPaymentTrigger {

    @Override
    public void receiveMessage(JSONObject message) {
        // One catch covers the whole method, so an error while building the notification also
        // skips storing the message and sending the broadcast.
        try {
            // when we receive the message, show a notification on the status bar.
            if (AppSettings.isNewsAlertEnabled()) {
                // A message without an alert field yields an empty notification text.
                String alert = DensityUtil.getString(message, "alert", "");
                NotificationManager nm =
                        (NotificationManager) WFApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                String title = WFApp.getInstance().getString(R.string.wf_apn_center);
                // the notification is titled as the message center and opens it
                Intent intent = new Intent(WFApp.getInstance(), ApnListActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // and CLEAR_TOP brings an existing message list forward instead of stacking
                // another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent contentIntent = PendingIntent.getActivity(WFApp.getInstance(), 0, intent, 0);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(WFApp.getInstance());
                int resId = WFApp.getInstance().getResourceId("drawable", "ic_push");
                // A lookup result of 0 falls back to the launcher icon so the notification always
                // has a small icon.
                if (resId == 0) resId = R.drawable.ic_launcher;
                mBuilder.setSmallIcon(resId);
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(
                        WFApp.getInstance().getResources(),
                        R.drawable.ic_launcher
                ));
                mBuilder.setTicker(title);
                mBuilder.setContentTitle(title);
                mBuilder.setContentText(alert);
                mBuilder.setWhen(System.currentTimeMillis());
                mBuilder.setAutoCancel(true);
                mBuilder.setContentIntent(contentIntent);
                if (AppSettings.isSystemBeepEnabled()) {
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND);
                }
                Notification notification = mBuilder.build();
                // The id is a fixed constant, so each new message replaces the previous
                // notification rather than adding another.
                nm.notify(R.drawable.ic_launcher, notification);
            }

            // The message is stored whether or not the news alert setting is on.
            MessageDao messageDao = new MessageDao();
            messageDao.update3(message);

            WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.book.msg", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loginSuccess() {
        // The sync work runs on its own thread, so this callback returns without waiting for it.
        new Thread(new LoginSyncTask(this)).start();
    }

    @Override
    public void logoutSuccess() {
        BookSyncControl.stopSync();
        DownloadNotificationManager.getInstance().cancelAll();
    }

    @Override
    public void paymentSuccess() {
        BookSyncQueue.getInstance().restart();
    }
}
