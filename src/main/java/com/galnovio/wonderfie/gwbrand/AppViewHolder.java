/*
 * Caches a row's icon and label views so recycled rows skip lookups.
 */
package com.galnovio.wonderfie.gwbrand;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
    ImageView icon;
    TextView label;
    
    AppViewHolder() {}
}
