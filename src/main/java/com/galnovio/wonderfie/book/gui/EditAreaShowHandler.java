/*
 * First callback of the preview's setCallbacks2 pair; on delivery it logs the event and hides the
 * edit bar at once, with no animation. EditAreaHideHandler later shows the bar again.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Message;
import android.view.View;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebook.ViewResIds;

final class EditAreaShowHandler implements MessageCallback {
    final PageEditFragment fragment;

    EditAreaShowHandler(PageEditFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void deliver(Message msg) {
        PageEditFragment target = this.fragment;
        Logger.log(target.getClass(), "doWhenShowEditArea");
        target.getView().findViewById(ViewResIds.editBar).setVisibility(View.GONE);
    }
}
