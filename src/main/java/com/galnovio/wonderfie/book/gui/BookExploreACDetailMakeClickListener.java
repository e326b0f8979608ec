/*
 * Click handler for the make action that reads a Magazine from the activity's intent extras under
 * magTemp and opens the next screen with those extras. If DownloadedTemplateStore reports the
 * template as downloaded, it starts an activity by its class name; otherwise it opens
 * MagazineTemplateDetailActivity.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.view.View;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.source.mag.Magazine;
import com.galnovio.wonderfie.source.mag.MagazineTemplateDetailActivity;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfiebook.R;

final class BookExploreACDetailMakeClickListener implements View.OnClickListener {
    final BookExploreACDetailActivity activity;

    BookExploreACDetailMakeClickListener(BookExploreACDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Bundle bundle = activity.getIntent().getExtras();
        Magazine magazine = (Magazine) bundle.getParcelable("magTemp");
        if (new DownloadedTemplateStore().isDownloaded(magazine)) {
            ActivityState state = new ActivityState();
            state.setExtras(bundle);
            activity.startActivityByName(state, "com.galnovio.wonderfie.book.gui.FreeCombMagSelectImageActivity");
        } else {
            ActivityState state2 = new ActivityState();
            state2.setExtras(activity.getIntent().getExtras());
            activity.openActivity(state2, MagazineTemplateDetailActivity.class);
        }
        // Runs after either branch, so every click is tracked.
        activity.trackEvent(R.string.ga_home_gift_explore_make);
    }
}
