/*
 * Toggles the guide's shared skip text between visible and invisible when a guide image is tapped.
 */
package com.torrodor.device;

import android.view.View;

final class GuidePageClickListener implements View.OnClickListener
{
    final GuidePageFragment fragment;
    
    GuidePageClickListener(GuidePageFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View arg0)
    {
        // Guide.skipText must already be set when a tap arrives. Any state other than VISIBLE,
        // including GONE, switches to VISIBLE.
        if(Guide.skipText.getVisibility() == View.VISIBLE) {
            Guide.skipText.setVisibility(View.INVISIBLE);
        }
        else
        {
            Guide.skipText.setVisibility(View.VISIBLE);
        }
    }
}
