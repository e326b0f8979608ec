/*
 * Click listener for the action dialog's secondary button. It dismisses the dialog only when
 * dismissOnClick is set and then runs the optional callback. When both happen, the dismissal comes
 * first, so the callback sees a closed dialog.
 */
package com.galnovio.wonderfie.dialog;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{

    final ActionDialog dialog;
    final boolean dismissOnClick;
    final ActionCallback callback;

    DismissClickListener(ActionDialog dialog, boolean dismissOnClick, ActionCallback callback)
    {
        this.dialog = dialog;
        this.dismissOnClick = dismissOnClick;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.dismissOnClick)
        {
            this.dialog.dismiss();
        }
        if (this.callback != null)
        {
            this.callback.onClicked();
        }
    }
}
