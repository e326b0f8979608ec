/*
 * Holds one magazine row's image, title, button and progress views, with a reference to its
 * MagazineTemplateAdapter.
 */
package com.galnovio.wonderfie.source.mag;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class MagazineViewHolder {

    final MagazineTemplateAdapter adapter;

    MagazineViewHolder(MagazineTemplateAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView thumbView;
    TextView titleView;
    Button actionButton;
    ProgressBar progressBar;
}
