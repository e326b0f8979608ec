/*
 * Applies the magazine template list load to the activity reached through the runnable. It hides
 * the loading label, then either shows the failure message in the given text view, or builds a
 * MagazineTemplateAdapter with the activity's image displayer, sets it on the grid and applies
 * grid spacing.
 */
package com.galnovio.wonderfie.source.mag;

import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiesource.R;

import java.util.List;

final class TemplateListCallback implements LoadCallback {
    final TextView textView;
    final MagazineTemplateInitRunnable runnable;

    TemplateListCallback(MagazineTemplateInitRunnable magazineTemplateInitRunnable, TextView textView) {

        this.runnable = magazineTemplateInitRunnable;
        this.textView = textView;
    }

    @Override
    @SuppressWarnings("unchecked")
	public final void onLoaded(LoadResult loadResult) {
        // The loading label hides on both paths.
        this.runnable.activity.findViewById(R.id.tv_loading).setVisibility(View.GONE);
        // When isFailed() is true, only the message is shown and the grid gets no adapter.
        if (loadResult.isFailed()) {
            this.textView.setText(loadResult.getMessage());
            return;
        }
        List list = (List) loadResult.getData();

        // Each successful load makes a new adapter that replaces any earlier one; the list is
        // passed on without a null check.
        runnable.activity.gridAdapter = new MagazineTemplateAdapter(this.runnable.activity, list, this.runnable.activity.getImageDisplayer());
        runnable.activity.gridView.setAdapter(runnable.activity.gridAdapter);
        // The 10 dp value goes through dpToPx before applyGridSpacing uses it.
        int dpToPx = DensityUtil.dpToPx(this.runnable.activity.getApplicationContext(), 10.0f);
        DensityUtil.applyGridSpacing(runnable.activity.gridView, dpToPx);
    }
}
