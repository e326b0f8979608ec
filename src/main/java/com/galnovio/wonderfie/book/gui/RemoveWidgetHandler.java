/*
 * Message callback that removes one widget per delivery from the editor's multi-touch view, taking
 * the first in its list and redrawing. When the list is null or empty, it instead hides the editor
 * and notifies closeCallback if one is set. Example: with two widgets, two deliveries empty the
 * list and a third closes the editor.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.multiview.PinchWidget;

import java.util.List;

final class RemoveWidgetHandler implements MessageCallback {
    final MagEditFragment editor;

    RemoveWidgetHandler(MagEditFragment editor_) {
        editor = editor_;
    }

    @Override
    public void deliver(Message msg) {
        List<PinchWidget> pinchWidgetList = editor.multiTouchView.getWidgets();
        if (pinchWidgetList == null || pinchWidgetList.size() == 0) {
            editor.hideEditor();

            if (editor.closeCallback != null) {
                editor.closeCallback.deliver(null);
            }
        } else {
            editor.multiTouchView.removeWidget(pinchWidgetList.get(0));
            editor.multiTouchView.invalidate();
        }
    }

}
