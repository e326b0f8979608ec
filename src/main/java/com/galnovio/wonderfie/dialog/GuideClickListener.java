/*
 * Advances the guide dialog one page per tap and closes it on the last page. For example, with 3
 * pages a tap at index 0 or 1 shows the next page, while a tap at index 2 dismisses the dialog.
 */
package com.galnovio.wonderfie.dialog;

import android.view.View;

final class GuideClickListener implements View.OnClickListener
{

    final GuideDialog dialog;
    final int pageCount;

    GuideClickListener(GuideDialog dialog, int pageCount)
    {
        this.dialog = dialog;
        this.pageCount = pageCount;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.dialog.currentIndex == this.pageCount - 1)
        {
            this.dialog.dismiss();
        } else
        {
            this.dialog.currentIndex++;
            this.dialog.showPage();
        }
    }
}
