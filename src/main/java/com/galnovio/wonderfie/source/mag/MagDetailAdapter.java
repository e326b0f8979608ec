/*
 * Shows each MagDetailItem's firstImage as a gray-backed, padded thumbnail cell. The constructor
 * fixes the cell size from the screen width, and images are loaded through an ImageDisplayer
 * backed by the image cache directory. Position 0 is handled separately: it starts a
 * callback-tracked load only while initialLoadDone is false, and ImageLoadListener clears that
 * flag when the loader reports back.
 */
package com.galnovio.wonderfie.source.mag;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;

import java.util.List;

public final class MagDetailAdapter extends BaseAdapter {
    private Context context;
    private List<MagDetailItem> items;

    private ImageDisplayer imageLoader;
    private Drawable placeholder;
    private int itemWidth;
    private int itemHeight;
    private int padding;

    /**
     * Package-visible so that ImageLoadListener can reset it. True means a callback-tracked load
     * of position 0 has started and has not yet reported back.
     */
    boolean initialLoadDone = false;

    public MagDetailAdapter(Context context, List<MagDetailItem> items){
        this.context = context;
        this.items = items;

        // The context must be an Activity or this cast throws. The width is the screen width minus
        // 35dp on each side, split into three columns; for example, a 1080px screen where 35dp
        // comes to 105px gives (1080 - 210) / 3 = 290px.
        itemWidth = DeviceUtils.getScreenWidth((Activity)context) - DensityUtil.dip2px(this.context, 35f)*2;
        itemWidth = itemWidth / 3;
        // Keeps a 640:960 (2:3) shape, so a 290px width gives 290 * 960 / 640f = 435px.
        itemHeight = (int) ((itemWidth * 960) / 640f);

        padding = DensityUtil.dip2px(this.context, 2);
        placeholder = new ColorDrawable(Color.GRAY);
        imageLoader = new ImageDisplayer(StoragePaths.getImageCacheDir(), placeholder);
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if(convertView == null){
            ViewGroup vg = new LinearLayout(context);
            ((LinearLayout) vg).setGravity(Gravity.CENTER);

            imageView = new ImageView(context);
            imageView.setBackgroundColor(Color.GRAY);
            imageView.setPadding(padding,padding,padding,padding);
            imageView.setAdjustViewBounds(true);

            ((LinearLayout) vg).addView(imageView, itemWidth, itemHeight);
            vg.setTag(imageView);
            convertView = vg;
        }else{
            imageView = (ImageView) convertView.getTag();
        }

        // The cell is reset to the placeholder first so that a recycled cell does not keep the
        // previous row's image while the new one loads.
        imageView.setImageDrawable(placeholder);

        // Requires a non-null firstImage, since toString() is called on it.
        String imgUrl = items.get(position).firstImage.toString();
        // Only the first bind of position 0 starts a load, with the listener given as both
        // callbacks. Later binds of position 0 set only the placeholder and start no load until
        // the listener clears the flag.
        if(position==0 && !initialLoadDone){
            initialLoadDone = true;

            ImageLoadListener listener = new ImageLoadListener(this);
            imageLoader.displayWithCallbacks(imgUrl, imageView, listener, listener);
        }

        // Every other position loads through displayQuietly and gets no callback.
        if(position!=0){
            imageLoader.displayQuietly(imgUrl, imageView);
        }

        return convertView;
    }
}
