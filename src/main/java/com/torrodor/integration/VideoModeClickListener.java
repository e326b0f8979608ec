package com.torrodor.integration;

import android.view.View;
import com.galnovio.gw.R;

/**
 * The video menu: gw_video_normal records at once; gw_video_fast opens the move path editor for a
 * time-lapse.
 */
final class VideoModeClickListener implements View.OnClickListener {
    final Main main;

    VideoModeClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        main.panelLayout.removeAllViews();
        main.panelLayout.setVisibility(View.GONE);
        main.panelLayout.setTag(null);
        main.videoButton.setSelected(false);
        if (view.getId() == R.id.gw_video_normal) {
            Main.startDefaultRecord(main);
        } else if (view.getId() == R.id.gw_video_fast) {
            Main.openMovePopup(main);
        }
    }
}
