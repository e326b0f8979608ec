/*
 * Read-only adapter that shows each Magazine's name and image in the mag_list_item layout. View
 * lookups are cached in a MagazineListHolder stored as the row's tag, so recycled rows skip
 * findViewById. The image loader is supplied by the caller and may be null, in which case no
 * images are loaded.
 */
package com.galnovio.wonderfie.source.mag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiesource.R;

import java.util.List;

public final class MagazineListAdapter extends BaseAdapter {
    private Context context;
    private List<TemplateObject> items;

    private ImageDisplayer imageLoader;

    /**
     * The loader is not created here; the caller passes it in and may share it with other
     * adapters.
     */
    public MagazineListAdapter(Context context, List<TemplateObject> items, ImageDisplayer imageLoader){
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = items;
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
        MagazineListHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mag_list_item,null);
            holder = new MagazineListHolder(this);
            convertView.setTag(holder);
            holder.image = (ImageView)convertView.findViewById(R.id.iv_thumb);
            holder.title = (TextView)convertView.findViewById(R.id.tv_name);
        }else{
            holder = (MagazineListHolder)convertView.getTag();
        }

        // Every item must be a Magazine, or this cast throws.
        Magazine magazine = (Magazine)items.get(position);
        holder.title.setText(magazine.getName());

        // With a null loader the image view is left untouched, so a recycled row keeps whatever
        // image it showed before.
        if(imageLoader!=null) imageLoader.display(magazine.getImg(), holder.image);

        return convertView;
    }
}
