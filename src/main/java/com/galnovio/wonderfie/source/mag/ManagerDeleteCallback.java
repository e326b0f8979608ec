/*
 * Handles the result of deleting the selected magazine templates. It clears the selection, tracks
 * the event and broadcasts a refresh. It then closes the screen when nothing is left, and
 * otherwise replaces the shown list with the remaining templates from the result.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Bundle;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

final class ManagerDeleteCallback implements LoadCallback
{

    final MagazineTemplateManagerActivity activity;

    ManagerDeleteCallback(MagazineTemplateManagerActivity magazinetemplatemanageractivity)
    {
        activity = magazinetemplatemanageractivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onLoaded(LoadResult loadresult)
    {
        // adapter is used without a check; the delete request is only sent while adapter is set.
        activity.adapter.clearSelected();
        activity.trackEvent(R.string.ga_delete);
        WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.mag.temp.refresh", (Bundle) null);
        List list = (List)loadresult.getData();
        // A null or empty remaining list ends the activity, since there is nothing left to manage.
        if (list == null || list.size() == 0)
        {
            activity.finish();
            return;
        }
        // The existing list object is reused; when an adapter already exists, it is only notified.
        if (activity.templates == null)
            activity.templates = new ArrayList();
        else
            activity.templates.clear();
        if (list != null)
            activity.templates.addAll(list);
        if (activity.adapter == null)
        {
            activity.adapter = new MagazineCheckAdapter(activity, activity.templates);
            activity.gridView.setAdapter(activity.adapter);
            return;
        } else
        {
            activity.adapter.notifyDataSetChanged();
            return;
        }
    }
}
