/*
 * Colours the progress text white and starts a forced reload of the ordered magazine list through
 * a new MagazineController.
 */
package com.galnovio.wonderfie.source.mag;

import android.graphics.Color;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfiesource.R;

final class MagazineTemplateInitRunnable implements Runnable {

    final MagazineTemplateActivity activity;

    MagazineTemplateInitRunnable(MagazineTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        TextView tv = (TextView) activity.findViewById(R.id.dialog_doing);
        tv.setTextColor(Color.WHITE);
        LoadRequest request = new LoadRequest();
        request.setForceReload(true);
        // This runnable and the text view are handed to TemplateListCallback, which receives the
        // result of this task.
        new MagazineController(activity).load(
                2015052102, request, new TemplateListCallback(this, tv));
    }
}
