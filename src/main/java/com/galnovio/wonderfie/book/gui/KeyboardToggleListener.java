package com.galnovio.wonderfie.book.gui;

import android.view.View;

import com.galnovio.wonderfie.util.DeviceUtils;

/**
 * Switches between the font list and the soft keyboard, depending on whether the font list is
 * visible right now.
 */
final class KeyboardToggleListener implements View.OnClickListener {
    final MagEditFragment editor;

    KeyboardToggleListener(MagEditFragment editor_) {
        editor = editor_;
    }

    @Override
    public void onClick(View v) {
        if (editor.textFontList.getVisibility() == View.VISIBLE) {
            // font list is showing: focus the text field and show the keyboard
            editor.showFontIcon();
            // Focus comes first so the keyboard has a field to attach to.
            editor.editText.requestFocus();
            DeviceUtils.showKeyboard();
        } else {
            // otherwise hide the keyboard
            editor.showFontLists();
            DeviceUtils.hideKeyboard(editor.editText);
            editor.editText.clearFocus();
        }
    }

}
