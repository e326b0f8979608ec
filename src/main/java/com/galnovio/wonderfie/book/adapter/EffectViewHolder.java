/*
 * Per-row cache of an effect cell's thumbnail and check mark views, stored as the row's tag by
 * EffectAdapter.
 */
package com.galnovio.wonderfie.book.adapter;

import android.widget.ImageView;

final class EffectViewHolder {
    final EffectAdapter owner;
    ImageView thumbView;
    ImageView checkView;

    EffectViewHolder(EffectAdapter owner) {
        this.owner = owner;
    }
}
