/*
 * Handles a click in the picture slot's popup menu built by EditGestureListener, acting for that
 * listener's slot position and editor. Each click runs at most one action and then dismisses the
 * popup, and a position outside 0 to 4 only dismisses it. The case numbers must stay in step with
 * the order of the list EditGestureListener builds.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

final class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final EditGestureListener parent;
    final ListPopupWindow popup;

    PopupMenuItemClickListener(EditGestureListener parent_,
                               ListPopupWindow popup_) {
        parent = parent_;
        popup = popup_;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // 0 replaces the picture, 1 to 3 open a target activity by class name through startImageEditor(),
        // and 4 adds text.
        switch (position) {
            case 0:
                // change
                parent.editor.pickPhoto(parent.editor.getActivity(),
                        parent.position);
                break;

            case 1:
                // Target activities are named by strings, so a renamed or moved activity class is
                // not caught at compile time.
                parent.editor.startImageEditor(parent.position,
                        "com.galnovio.wonderfie.gui.GrabCutActivity");
                break;

            case 2:
                parent.editor.startImageEditor(parent.position,
                        "com.galnovio.wonderfie.gui.EditActivity");
                break;

            case 3:
                parent.editor.startImageEditor(
                        parent.position,
                        "com.galnovio.wonderfie.gui.ChangeBackgroundActiviy");
                break;

            case 4:
                // add text for picture
                parent.editor.startNewTextWidget();
                break;
        }

        popup.dismiss();
    }

}
