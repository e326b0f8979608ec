/*
 * Row view cache for MagazineCheckAdapter, stored as the row's tag so that a recycled row reuses
 * its looked-up thumbnail, title and check box.
 */
package com.galnovio.wonderfie.source.mag;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class CheckableHolder {
    final MagazineCheckAdapter adapter;
    ImageView image;
    TextView title;
    CheckBox checkBox;

    CheckableHolder(MagazineCheckAdapter adapter){
        this.adapter = adapter;
    }
}
