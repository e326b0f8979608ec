/*
 * Click handler for the use button that DetailLoadCallback installs; it opens image selection only
 * when the activity holds a non-empty page list.
 */
package com.galnovio.wonderfie.source.mag;

import android.view.View;

final class DetailClickListener
    implements android.view.View.OnClickListener
{

    final DetailLoadCallback parent;

    DetailClickListener(DetailLoadCallback detailloadcallback)
    {
        parent = detailloadcallback;
    }

    @Override
    public final void onClick(View view)
    {
        if (parent.activity.items != null && parent.activity.items.size() != 0)
            parent.activity.openSelectImage();
    }
}
