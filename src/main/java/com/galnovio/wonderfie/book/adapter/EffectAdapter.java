/*
 * Adapter that shows every registered image effect applied to one source bitmap as a thumbnail,
 * marking one position as selected. Thumbnails are rendered by an EffectProcessor bound to the
 * bitmap in the constructor and kept in the Universal Image Loader memory cache, so scrolling back
 * reuses them instead of rendering again. Selection is only a stored index read in getView, so
 * callers must refresh the list for the check mark to move.
 */
package com.galnovio.wonderfie.book.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.graphlibray.effect.EffectProcessor;
import com.galnovio.graphlibray.effect.EffectRegistry;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.ViewResIds;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class EffectAdapter extends BaseAdapter {
    private List<Effect> effects = EffectRegistry.getEffects();
    private int selectedPosition = 0;
    private Bitmap sourceBitmap;
    private EffectProcessor effectProcessor = new EffectProcessor();

    public EffectAdapter(Bitmap bitmap) {
        effectProcessor.setSourceBitmap(bitmap);
        this.sourceBitmap = bitmap;
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Selects the effect with the given name; if the effect name is empty, the first one will be selected.
     *
     * @param name effect name.
     */
    public final void selectByName(String name) {
        // A null or empty name first resets the selection to 0; otherwise a name that is not found
        // leaves the previous selection as it was, and the first matching name wins.
        if (effects != null) {
            if (TextUtils.isEmpty(name))
                selectedPosition = 0;
            int count = effects.size();
            for (int i = 0; i < count; i++) {
                Effect effect = effects.get(i);
                if (effect.name().equals(name)) {
                    selectedPosition = i;
                    break;
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return effects != null ? effects.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return effects != null ? effects.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        EffectViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(WFApp.getInstance()).inflate(LayoutResIds.effectItem, null);
            holder = new EffectViewHolder(this);
            holder.thumbView = (ImageView) convertView.findViewById(ViewResIds.effectThumb);
            holder.checkView = (ImageView) convertView.findViewById(ViewResIds.effectCheck);
            convertView.setTag(holder);
        } else
            holder = (EffectViewHolder) convertView.getTag();

        Effect effect = effects.get(position);
        // The key combines the source bitmap's string form with the effect name, so each effect
        // gets its own cache entry per source bitmap object.
        String key = sourceBitmap + "_" + effect.name();
        Bitmap effectBitmap = ImageLoader.getInstance().getMemoryCache().get(key);
        if (effectBitmap == null) {
            // Rendering by the effect's ordinal happens only on a cache miss, and the result is
            // stored for the next bind.
            effectBitmap = effectProcessor.getEffectBitmap(effect.ordinal());
            ImageLoader.getInstance().getMemoryCache().put(key, effectBitmap);
        }
        holder.thumbView.setImageBitmap(effectBitmap);
        // Both branches run on each bind, so a recycled row drops the highlight and check mark of
        // its former position.
        if (selectedPosition == position) {
            DensityUtil.select(holder.thumbView);
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            DensityUtil.deselect(holder.thumbView);
            holder.checkView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
