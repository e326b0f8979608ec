/*
 * Flips the guide's shared skip text between visible and invisible on each click.
 */
package com.torrodor.device;

import android.view.View;

final class GuideToggleListener implements View.OnClickListener
{
    final Guide guide;
    
    GuideToggleListener(Guide guide)
    {
        this.guide = guide;
    }

    @Override
    public final void onClick(View v)
    {
        // GONE counts as not visible, so a view that is gone becomes VISIBLE.
        if(Guide.skipText.getVisibility() == View.VISIBLE) {
            Guide.skipText.setVisibility(View.INVISIBLE);
        }
        else
        {
            Guide.skipText.setVisibility(View.VISIBLE);
        }
    }
}
