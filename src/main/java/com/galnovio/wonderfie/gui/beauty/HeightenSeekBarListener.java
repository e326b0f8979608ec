/*
 * Drives the HeightenView from the slider: user moves set the heighten amount as capped by the
 * view, and drag start and end toggle the view's adjusting state.
 */
package com.galnovio.wonderfie.gui.beauty;

import android.widget.SeekBar;
import android.widget.Toast;

import com.galnovio.wonderfiegraph.R;

final class HeightenSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final HeightenActivity activity;

    HeightenSeekBarListener(HeightenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean b)
    {
        // Only user moves are handled, so the setProgress below, which reports fromUser false,
        // does not re-enter this branch.
        if(b)
        {
            // Clamp the requested height to what the view allows
            int maxSelectableHeight = activity.heightenView.clampHeight(i);
            activity.heightenView.setHeighten(maxSelectableHeight);

            // Example: dragging to 80 when clampHeight returns 50 gives the view 50, snaps the
            // slider back to 50 and shows the toast once, until an in-range value or a release
            // clears the flag.
            if (i > maxSelectableHeight) {
                // Make this max be the actual max value
                activity.heightenSeekBar.setProgress(maxSelectableHeight);

                // prompt toast if not shown yet
                if (!activity.maxToastShown) {
                    Toast.makeText(activity, R.string.wf_graph_heighten_max,
                            Toast.LENGTH_SHORT).show();
                    activity.maxToastShown = true;
                }
            } else {
                activity.maxToastShown = false;
            }

        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
        activity.heightenView.setAdjusting(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        activity.heightenView.setAdjusting(false);
        activity.maxToastShown = false;
    }
}
