/*
 * Holds a grid cell's image and check box views so that recycled cells are not rebuilt.
 */
package com.galnovio.wonderfie.gallery;

import android.widget.CheckBox;
import android.widget.ImageView;

public final class ViewHolder
{
    ImageView imageView;
    CheckBox checkBox;
    final ImageGridAdapter owner;

    public ViewHolder(ImageGridAdapter adapter)
    {
        this.owner = adapter;
    }
}
