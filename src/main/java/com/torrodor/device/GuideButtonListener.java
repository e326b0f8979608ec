package com.torrodor.device;

import android.view.View;

final class GuideButtonListener implements View.OnClickListener
{
    final Guide guide;
    final String target;
    
    GuideButtonListener(Guide guide, String target)
    {
        this.guide = guide;
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        // Any non-null target closes the guide. Without a target, the click opens the next screen
        // through skipToConnect.
        if (target != null)
        {
            guide.finish();
        }
        else
            Guide.skipToConnect(guide);
    }
}
