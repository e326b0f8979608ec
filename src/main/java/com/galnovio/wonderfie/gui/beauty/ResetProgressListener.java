/*
 * Puts the heighten slider back to 0 whenever the HeightenView reports completion.
 */
package com.galnovio.wonderfie.gui.beauty;

import com.galnovio.graphlibray.view.OnCompleteListener;

final class ResetProgressListener implements OnCompleteListener
{
    final HeightenActivity activity;

    ResetProgressListener(HeightenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onComplete()
    {
        activity.heightenSeekBar.setProgress(0);
    }
}
