/*
 * Builds and drives a home-screen book widget whose flipper shows images supplied by
 * AppWidgetService_book. onUpdate lays out each widget id. It binds the flipper to the service and
 * points every button at a broadcast that comes back to this provider, tagged with an action
 * string and the widget id. onReceive dispatches on those actions. It opens the book, main or
 * settings screen, flips every widget instance forward or back, or, on an update broadcast, tells
 * the flipper's data to reload. refreshWidgets lets other screens start that reload after the
 * widget settings change.
 */
package com.galnovio.wonderfie.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;

public class AppWidgetProvider_book extends AppWidgetProvider {

    /**
     * Wraps an action into a broadcast PendingIntent aimed back at this provider, carrying the
     * widget id; request code 0 is shared by every call.
     */
    private static PendingIntent createPendingIntent(Context context, int wdAppWidgetId, Intent intent, String action) {
        Intent newIntent = new Intent(context, AppWidgetProvider_book.class);
        newIntent.setAction(action);
        newIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, wdAppWidgetId);
        // PendingIntents are matched by intent identity, which ignores extras, so the data URI
        // (the service intent serialised, including its widget-id extra) keeps each action and
        // widget id from overwriting another's PendingIntent.
        newIntent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return PendingIntent.getBroadcast(context, 0, newIntent, 0);
    }

    /**
     * 刷新所有小窗
     */
    public static void refreshWidgets() {
        // Sends ACTION_APPWIDGET_UPDATE explicitly to this provider through the application
        // context, so it works from any screen; onReceive then asks every instance's flipper to
        // reload.
        Logger.log(AppWidgetProvider_book.class, "appwidget refresh");
        Intent intent = new Intent(WFApp.getInstance(), AppWidgetProvider_book.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        WFApp.getInstance().sendBroadcast(intent);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each branch matches one action string set by onUpdate, except the update action, which
        // comes from the system or refreshWidgets; every action still reaches the base class
        // afterwards.
        String action = intent.getAction();
        Logger.log(getClass(), "onReceive:" + action);
        if (action.equals("com.galnovio.album.itemclick")) {
            Intent i = new Intent().setClassName(WFApp.getInstance(), "com.galnovio.wonderfie.book.gui.BookActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The extras here are the flipper template's broadcast merged with the clicked item's
            // fill-in intent, so BookActivity receives album_seq and position as well as the
            // widget id.
            i.putExtras(intent.getExtras());
            WFApp.getInstance().startActivity(i);
        } else if (action.equals("com.galnovio.album.shownext")) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    LayoutResIds.bookAppwidget);
            rv.showNext(ViewResIds.albumFlipper);
            // A partial update applies only the showNext step to every instance of this widget,
            // leaving the adapter and click bindings from onUpdate in place; a full update with
            // this bare RemoteViews would drop them.
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(
                    AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, AppWidgetProvider_book.class)), rv);
        } else if (action.equals("com.galnovio.album.showprior")) {
            RemoteViews rv = new RemoteViews(context.getPackageName(),
                    LayoutResIds.bookAppwidget);
            rv.showPrevious(ViewResIds.albumFlipper);
            // Same partial update as the next branch, stepping the flipper back one item on all
            // instances.
            AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(
                    AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, AppWidgetProvider_book.class)), rv);
        } else if (action.equals("com.galnovio.album.gotomain")) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.setClassName(WFApp.getInstance(),
                    "com.galnovio.gwhome.MainActivity");
            WFApp.getInstance().startActivity(i);
        } else if (action.equals("com.heimavistat.album.settings")) {
            Intent i = new Intent().setClassName(WFApp.getInstance(),
                    "com.galnovio.wonderfie.appwidget.AppWidgetSettingActivity");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            WFApp.getInstance().startActivity(i);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            AppWidgetManager appWidgetManager = AppWidgetManager
                    .getInstance(context);
            ComponentName componentName = new ComponentName(context,
                    AppWidgetProvider_book.class);
            // Marks the flipper's collection stale on every instance, which makes the framework
            // call onDataSetChanged on BookWidgetViewsFactory to reread the display mode and
            // reload page paths.
            appWidgetManager.notifyAppWidgetViewDataChanged(
                    appWidgetManager.getAppWidgetIds(componentName),
                    ViewResIds.albumFlipper);
        }
        // For system update broadcasts that carry widget ids, the base class then dispatches to
        // onUpdate, which rebuilds the layouts.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Logger.log(getClass(), "appwidget update");
        // Each widget id gets its own RemoteViews and its own set of PendingIntents built from the
        // same service intent.
        for (int i = 0; i < appWidgetIds.length; i++) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context,
                    AppWidgetService_book.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    appWidgetId);
            // Putting the widget id into the data URI gives each widget a distinct service intent,
            // so the framework does not reuse one widget's adapter for another.
            intent.setData(Uri.parse(intent
                    .toUri(Intent.URI_INTENT_SCHEME)));
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(),
                    LayoutResIds.bookAppwidget);
            // The flipper takes its items from AppWidgetService_book, and the empty view stands in
            // while the factory reports no items.
            remoteViews.setRemoteAdapter(appWidgetId, ViewResIds.albumFlipper, intent);
            remoteViews.setEmptyView(ViewResIds.albumFlipper, ViewResIds.emptyView);

            // Album item click
            PendingIntent pendingIntent = createPendingIntent(context,
                    appWidgetId, intent,
                    "com.galnovio.album.itemclick");
            // A template rather than a plain click intent, because each flipper item adds its own
            // extras through setOnClickFillInIntent.
            remoteViews.setPendingIntentTemplate(ViewResIds.albumFlipper, pendingIntent);
            // Show next
            pendingIntent = createPendingIntent(context, appWidgetId, intent,
                    "com.galnovio.album.shownext");
            remoteViews.setOnClickPendingIntent(ViewResIds.nextButton, pendingIntent);
            // Show prior
            pendingIntent = createPendingIntent(context, appWidgetId, intent,
                    "com.galnovio.album.showprior");
            remoteViews.setOnClickPendingIntent(ViewResIds.priorButton, pendingIntent);
            // Go to main
            pendingIntent = createPendingIntent(context, appWidgetId, intent,
                    "com.galnovio.album.gotomain");
            remoteViews.setOnClickPendingIntent(ViewResIds.mainButton, pendingIntent);
            // Tapping the empty view opens the main screen too, reusing the go-to-main
            // PendingIntent.
            remoteViews.setOnClickPendingIntent(ViewResIds.emptyView, pendingIntent);
            // Settings
            pendingIntent = createPendingIntent(context, appWidgetId, intent,
                    "com.heimavistat.album.settings");
            remoteViews.setOnClickPendingIntent(ViewResIds.settingsButton, pendingIntent);
            // Replaces the whole widget layout for this id; the base onUpdate afterwards adds
            // nothing.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            Logger.log(getClass(), "update appwidget");
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

}
