/*
 * Click listener for the action dialog's primary button. It always dismisses the dialog first and
 * then runs the optional callback, so the callback runs after the dialog has closed.
 */
package com.galnovio.wonderfie.dialog;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{

    final ActionDialog dialog;
    final ActionCallback callback;

    ActionClickListener(ActionDialog dialog, ActionCallback callback)
    {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view)
    {
        this.dialog.dismiss();
        // A null callback means the button only closes the dialog.
        if (this.callback != null)
        {
            this.callback.onClicked();
        }
    }
}
