/*
 * Adapter that shows a JSON array of image URLs as thumbnails. getView inflates a row or reuses
 * one through its ViewHolder tag. It then hands the URL to the ImageDisplayer together with the
 * shared imageListener and a fresh AdapterImageCallback. That callback reads currentPosition and
 * loadedPositions, so the list is refreshed at most once per position.
 */
package com.galnovio.wonderfie.view.bookview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiebasic.Layouts;
import com.galnovio.wonderfiebasic.ViewIds;

public final class BookAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private JSONArray urls;
    private ImageDisplayer imageLoader;
    private MessageCallback imageListener;
    /**
     * Set from outside through setCurrentPosition; AdapterImageCallback reads its value when a
     * load reports back, not the position of the row that loaded.
     */
    int currentPosition;
    /**
     * Holds positions already refreshed; only the keys are checked, and the Boolean value is never
     * read.
     */
    Map<Integer, Boolean> loadedPositions = new HashMap();
    
    public BookAdapter(Activity activity, JSONArray urls, ImageDisplayer imageLoader) {
        inflater = LayoutInflater.from(activity);
        this.urls = urls;
        this.imageLoader = imageLoader;
    }
    
    public final void setCurrentPosition(int position) {
        currentPosition = position;
    }
    
    public final void setImageListener(MessageCallback listener) {
        imageListener = listener;
    }
    
    @Override
    public final int getCount() {
        // A null array is treated as an empty list.
        return urls != null ? urls.length() : 0;
    }

    @Override
    public final Object getItem(int position) {
        if (urls != null) {
            try {
                // Returns the raw JSON element; an index error is logged and null returned, as it
                // is when urls is null.
                return urls.get(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already carries its ViewHolder as its tag, so only new rows are inflated
        // and looked up.
        if (convertView == null) {
            holder = new ViewHolder(this);

            convertView = inflater.inflate(Layouts.thumbnailItem, null);
            holder.thumbnail = (ImageView) convertView.findViewById(ViewIds.thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // With no loader, the row keeps whatever image a recycled view last showed.
        if (imageLoader != null) {
            try {
                imageLoader.displayWithListeners(
                    urls.get(position).toString(),
                    holder.thumbnail,
                    imageListener,
                    new AdapterImageCallback(this, urls.get(position).toString()),
                    null
                );
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return convertView;
    }
}
