/*
 * Handles selection in the horizontal magazine list: the chosen magazine goes into the activity's
 * intent extras, or a new bundle if there are none, under "magTemp", and that bundle travels in an
 * ActivityState to the next screen.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Bundle;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.view.horizontallist.AdapterView;
import com.galnovio.wonderfie.view.horizontallist.ItemSelectedCallback;

final class HorizontalMagazineClickListener implements ItemSelectedCallback {

    final MagazineTemplateActivity activity;

    HorizontalMagazineClickListener(MagazineTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, int position) {
        Magazine magazine = (Magazine) parent.getAdapter().getItem(position);
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("magTemp", magazine);
        ActivityState state = new ActivityState();
        state.setExtras(bundle);
        // A sequence of -9999 routes to the activity opened by its class name, while every other
        // magazine opens the template detail screen.
        if (magazine.getSeq() == -9999) {
            activity.startActivityByName(state,
                    "com.galnovio.wonderfie.book.gui.FreeCombMagSelectImageActivity");
        } else {
            activity.openActivity(state, MagazineTemplateDetailActivity.class);
        }
    }
}
