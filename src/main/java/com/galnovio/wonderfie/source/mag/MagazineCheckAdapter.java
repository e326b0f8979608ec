/*
 * Grid adapter for picking magazines. Each row shows a Magazine's image and name with a check box,
 * and tapping the image toggles the check box through CheckClickListener. The selection lives in
 * the package-visible selected list; the listeners edit it directly, and getView reads it to
 * restore the check state and opacity (1 when checked, 0.5 when not) on recycled rows. The list is
 * null until the first selection or selectAll, and clearSelected sets it back to null.
 */
package com.galnovio.wonderfie.source.mag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

public final class MagazineCheckAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateObject> items;

    private ImageDisplayer imageLoader;

    public MagazineCheckAdapter(Context context, List<TemplateObject> items){
        this.context = context;
        this.items = items;

        ColorDrawable d = new ColorDrawable(Color.GRAY);
        // Placeholder shown in gray while a thumbnail loads.
        imageLoader = new ImageDisplayer(d);
    }

    /**
     * Shared with CheckClickListener and may be null, so getSelected can return null.
     */
    List<TemplateObject> selected;

    public final List<TemplateObject> getSelected(){
        return selected;
    }

    /**
     * Does not call notifyDataSetChanged, so visible rows keep their checked look until they are
     * bound again.
     */
    public final void clearSelected(){
        if(selected!=null) {
            selected.clear();
            selected = null;
        }
    }

    /**
     * Reuses the existing list when there is one, replaces its contents with every item, then
     * redraws so that every row shows as checked.
     */
    public final void selectAll(){
        if(selected==null){
            selected = new ArrayList<TemplateObject>();
        }else{
            selected.clear();
        }

        selected.addAll(items);

        notifyDataSetChanged();
    }



    @Override
    public final int getCount() {
        return items !=null?items.size():0;
    }

    @Override
    public final Object getItem(int position) {
        return items !=null?items.get(position):null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        CheckableHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mag_select_item, null);
            holder = new CheckableHolder(this);
            convertView.setTag(holder);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_thumb);
            holder.title = (TextView)convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_select);
        }else{
            holder = (CheckableHolder)convertView.getTag();
        }

        // Every item must be a Magazine, or this cast throws.
        Magazine magazine = (Magazine)items.get(position);
        holder.title.setText(magazine.getName());

        imageLoader.display(magazine.getImg(), holder.image);

        // Membership is decided by List.contains, that is, by Magazine's equals.
        if(selected!=null && selected.contains(magazine)){
            holder.checkBox.setChecked(true);
            holder.image.setAlpha(1f);
        }else {
            holder.checkBox.setChecked(false);
            holder.image.setAlpha(0.5f);
        }

        CheckBox checkBox = holder.checkBox;
        // A new listener is set on each bind so that a recycled view acts on its current magazine,
        // not the one it showed before.
        holder.image.setOnClickListener(
                new CheckClickListener(this, checkBox, magazine)
        );

        return convertView;
    }
}
