/*
 * OK action of the magazine save dialog. It closes the dialog, then saves through the list
 * fragment's static saveMagazine, passing the typed name and the checkbox state. The EditText and
 * CheckBox are held as fields, so they can still be read after the dialog closes.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class SaveDialogOkListener implements ActionCallback {
    final FreeCombMagListFragment fragment;
    final CheckBox box;
    final EditText text;

    SaveDialogOkListener(FreeCombMagListFragment fragment, EditText text, CheckBox box) {
        super();
        this.fragment = fragment;
        this.text = text;
        this.box = box;
    }

    @Override
    public final void onClicked() {
        FreeCombMagListFragment.closeSaveDialog(this.fragment);
        FreeCombMagListFragment.saveMagazine(this.fragment, this.text.getText().toString(), this.box.isChecked());
    }
}
