/*
 * Refills the activity's template list from a load result, then refreshes the list view and the
 * count in the title.
 */
package com.galnovio.wonderfie.source.mag;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

final class MagazineListCallback implements LoadCallback {

    final MagazineTemplateActivity activity;

    MagazineListCallback(MagazineTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded(LoadResult result) {
        // The list is cleared in place rather than replaced because the adapter was built on this
        // same list object, and a new list would leave the adapter showing old data.
        if (activity.templates == null) {
            activity.templates = new ArrayList<>();
        } else {
            activity.templates.clear();
        }
        @SuppressWarnings("unchecked")
        List<TemplateObject> data = (List<TemplateObject>) result.getData();
        if(data != null){
            activity.templates.addAll(data);
        }

        if (activity.adapter == null) {
            activity.adapter = new MagazineListAdapter(activity, activity.templates,
                    activity.getImageDisplayer());
            activity.categoryList.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
            // After a refresh the view jumps to the last entry, and with an empty list this passes
            // -1.
            activity.categoryList.setSelection(activity.templates.size() - 1);
        }

        // The title shows the local label followed by the count, such as "(3)" for three
        // templates, and a null result leaves the old title.
        if (data != null) {
            activity.titleView.setText(activity.getString(R.string.wf_source_local) + "("
                    + activity.templates.size() + ")");
        }
    }
}
