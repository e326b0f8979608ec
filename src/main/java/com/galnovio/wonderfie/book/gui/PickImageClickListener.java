package com.galnovio.wonderfie.book.gui;

import android.view.View;

/**
 * Passes the stored position to pickPhoto(), the same call menu item 0 makes.
 */
final class PickImageClickListener implements View.OnClickListener {
    final MagEditFragment editor;
    final int position;

    PickImageClickListener(MagEditFragment editor_, int coverPosition) {
        editor = editor_;
        position = coverPosition;
    }

    @Override
    public void onClick(View v) {
        editor.pickPhoto(editor.getActivity(), position);
    }
}
