/*
 * Supplies the rows of the app-picker dialog: each ResolveInfo entry shows its icon and label, and
 * a null entry shows a default icon with the selfie app name string. Rows are recycled through an
 * AppViewHolder stored as the view tag, so the two findViewById lookups run only when a row is
 * first inflated. The list is shown in the order it was given, so GwAppLauncher's placement of the
 * selfie slot at index 0 makes it the first row.
 */
package com.galnovio.wonderfie.gwbrand;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.gw.R;

import java.util.List;

final class AppListAdapter extends BaseAdapter {
    final GwAppLauncher launcher;
    
    Context context;
    /**
     * Holds the caller's list itself, not a copy, and entries may be null.
     */
    List<ResolveInfo> apps;
    AppListAdapter(final GwAppLauncher launcher, final Context context, final List apps) {
        this.launcher = launcher;
        this.context = context;
        this.apps = apps;
    }
    
    @Override
    public final int getCount() {
        return apps.size();
    }

    @Override
    public final Object getItem(final int pos) {
        return apps.get(pos);
    }

    @Override
    public final long getItemId(final int pos) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return pos;
    }

    @Override
    public final View getView(final int pos, final View convertView, final ViewGroup parent) {
        AppViewHolder holder;
        View view;
        
        if (convertView == null) {
            holder = new AppViewHolder();
            // attachToRoot is false so the ListView attaches the row itself, while parent still
            // supplies the layout params.
            view = LayoutInflater.from(context).inflate(LayoutIds.itemLayout, parent, false);
            holder.icon = (ImageView) view.findViewById(android.R.id.icon);
            holder.label = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            view = convertView;
            // Recycled rows were inflated by this adapter, so the tag is the holder set at
            // creation.
            holder = (AppViewHolder) view.getTag();
        }
        ResolveInfo ri = apps.get(pos);
        if (ri != null) {
            holder.icon.setImageDrawable(ri.loadIcon(context.getPackageManager()));
            holder.label.setText(ri.loadLabel(context.getPackageManager()));
        } else { // Selfie app not installed, entry opens the brand url
            holder.icon.setImageResource(DrawableIds.defaultIcon);
            holder.label.setText(R.string.gwbrand_selfie_app_name);
        }
        return view;
    }
}
