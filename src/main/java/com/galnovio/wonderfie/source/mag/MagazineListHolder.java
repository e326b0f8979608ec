/*
 * Row view cache for MagazineListAdapter, kept as the row's tag so that its image and title views
 * are found only once.
 */
package com.galnovio.wonderfie.source.mag;

import android.widget.ImageView;
import android.widget.TextView;

final class MagazineListHolder {
    final MagazineListAdapter adapter;
    ImageView image;
    TextView title;

    MagazineListHolder(MagazineListAdapter adapter){
        this.adapter = adapter;
    }
}
