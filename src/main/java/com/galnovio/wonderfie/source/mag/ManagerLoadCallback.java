/*
 * Puts the loaded list of downloaded templates into the manager activity. It refills the shared
 * templates list, creating it if needed. On the first result it builds the MagazineCheckAdapter
 * and sets it on the grid; later results only notify that adapter.
 */
package com.galnovio.wonderfie.source.mag;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;

import java.util.ArrayList;
import java.util.List;

final class ManagerLoadCallback implements LoadCallback {

    final MagazineTemplateManagerActivity activity;

    ManagerLoadCallback(MagazineTemplateManagerActivity magazinetemplatemanageractivity) {

        activity = magazinetemplatemanageractivity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onLoaded(LoadResult loadresult) {
        List list = (List) loadresult.getData();
        if (activity.templates == null)
            activity.templates = new ArrayList();
        else
            activity.templates.clear();
        // A null result leaves an empty list, so the grid shows the empty view set in initViews.
        if (list != null)
            activity.templates.addAll(list);
        if (activity.adapter == null) {
            activity.adapter = new MagazineCheckAdapter(activity, activity.templates);
            activity.gridView.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
