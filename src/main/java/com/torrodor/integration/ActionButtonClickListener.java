package com.torrodor.integration;

import android.view.View;
import com.galnovio.gw.R;

/**
 * The function menu: image_ptz, image_sphere and image_panoramic run panorama modes 10, 20 and
 * 40; image_sphere_ex opens the move path editor.
 */
final class ActionButtonClickListener implements View.OnClickListener {
    final Main main;

    ActionButtonClickListener(Main main) {
        this.main = main;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_ptz) {
            Main.onFunModeSelected(main, 10);
        } else if (id == R.id.image_sphere) {
            Main.onFunModeSelected(main, 20);
        } else if (id == R.id.image_panoramic) {
            Main.onFunModeSelected(main, 40);
        } else if (id == R.id.image_sphere_ex) {
            Main.openMovePopup(main);
        }
    }
}
