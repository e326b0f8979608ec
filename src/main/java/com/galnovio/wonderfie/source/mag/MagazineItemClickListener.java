/*
 * Opens the detail screen for a magazine tapped in the list and passes it in the activity's extras
 * under "magTemp", unless configuration blocks downloads.
 */
package com.galnovio.wonderfie.source.mag;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.util.ConfigManager;

final class MagazineItemClickListener implements AdapterView.OnItemClickListener {

    final MagazineTemplateActivity activity;

    MagazineItemClickListener(MagazineTemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        // Only the exact string "true" blocks, and a missing value or any other text lets the
        // click through. Calling equals on the literal means a null value needs no separate check.
        boolean disable = "true".equals(ConfigManager.getInstance()
                .getValue("WonderfieSource", "disableDownloadForPaiDuoLa"));
        if (disable) {
            // When blocked, only the dialog is shown, and no magazine is read or passed on.
            new OpenAppDialog(activity).show();
        } else {
            Magazine magazine = (Magazine) parent
                    .getAdapter().getItem(position);
            Bundle bundle = activity.getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("magTemp", magazine);
            ActivityState state = new ActivityState();
            state.setExtras(bundle);
            activity.openActivity(state, MagazineTemplateDetailActivity.class);
        }
    }
}
