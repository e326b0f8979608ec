/*
 * Copies the edit field's text into whatever view the editor has selected after each change, then
 * auto-saves. A plain TextView gets the text directly. For a MultiTouchView, the text goes to its
 * selected widget, cast to PinchTextWidget, and the view is redrawn. A null selection or any other
 * view type is ignored.
 */
package com.galnovio.wonderfie.book.gui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.galnovio.wonderfie.view.multiview.MultiTouchView;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

final class EditTextWatcher implements TextWatcher {
    final MagEditFragment editor;

    EditTextWatcher(MagEditFragment editor_) {
        editor = editor_;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editor.selectedView != null) {
            String txt = editor.editText.getText().toString();
            if (editor.selectedView instanceof TextView) {
                ((TextView) editor.selectedView).setText(txt);
                editor.autoSave();
            } else if (editor.selectedView instanceof MultiTouchView) {
                // The cast assumes the selected widget is a PinchTextWidget. A null widget skips
                // setText but still invalidates and saves.
                PinchTextWidget pinchView = (PinchTextWidget) ((MultiTouchView) editor.selectedView).getSelectedWidget();
                if (pinchView != null) {
                    pinchView.setText(txt);
                }

                editor.multiTouchView.invalidate();
                editor.autoSave();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
