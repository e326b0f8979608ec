/*
 * Supplies the widget flipper's items: each request for a factory gets a new
 * BookWidgetViewsFactory, and creating the service sends an analytics add event under the widget
 * category.
 */
package com.galnovio.wonderfie.appwidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfiebook.R;

/**
 * 显示View的服务
 *
 */
public class AppWidgetService_book extends RemoteViewsService {

    @Override
    public void onCreate() {
        super.onCreate();
        Analytics.getInstance().sendEvent(WFApp.getInstance().getString(R.string.ga_bookbasic_appwidget), WFApp.getInstance().getString(R.string.ga_add), "");
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        getApplicationContext();
        // The incoming intent, which carries the widget id, is not passed on; every factory reads
        // the shared widget preferences instead.
        return new BookWidgetViewsFactory();
    }

}
