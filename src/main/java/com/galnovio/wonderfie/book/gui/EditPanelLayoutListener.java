package com.galnovio.wonderfie.book.gui;

import android.view.View;

/**
 * Keeps the edited widget above the text editor panel whenever the panel's layout changes, for
 * example when the keyboard opens under it.
 */
final class EditPanelLayoutListener implements View.OnLayoutChangeListener {

    final MagEditFragment editor;

    EditPanelLayoutListener(MagEditFragment editor) {
        this.editor = editor;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (top != oldTop || bottom != oldBottom) {
            this.editor.scrollToEditor();
        }
    }
}
