package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Back button of the selection bar: leaves selection mode.
 */
final class ButtonClickListener implements View.OnClickListener {
    final BaseFragment fragment;

    ButtonClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.hideSelectionBar();
    }
}
