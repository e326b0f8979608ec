/*
 * Applies the effect picked in a horizontal list to one fill-in image by highlighting the item,
 * showing the effect bitmap and recording the effect's name on the image's saved position.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Bitmap;
import android.view.View;

import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.view.TouchImageView;
import com.galnovio.wonderfie.view.horizontallist.AdapterView;
import com.galnovio.wonderfie.view.horizontallist.ItemSelectedCallback;

final class EffectSelectListener implements ItemSelectedCallback {

    final MagEditFragment editor;
    final View view;
    final FillInPicture.ImagePos imagePos;

    EffectSelectListener(MagEditFragment editor, View view,
            FillInPicture.ImagePos imagePos) {
        this.editor = editor;
        this.view = view;
        this.imagePos = imagePos;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, int position) {
        // Choosing the item that is already selected does nothing, so the bitmap is not
        // recomputed.
        if (this.editor.zoomAdapter.getSelectedPosition() != position) {
            this.editor.zoomAdapter.setSelectedPosition(position);
            this.editor.zoomAdapter.notifyDataSetChanged();

            Effect effectType = (Effect) this.editor.zoomAdapter.getItem(position);
            // The effect's enum ordinal is the index the processor takes, so the order of Effect
            // constants decides which bitmap each item maps to.
            Bitmap bitmap = this.editor.effectProcessor.getEffectBitmap(effectType.ordinal());
            ((TouchImageView) this.view).setImageBitmap(bitmap);

            // This name is what MagEditFragment.findEffect resolves in ImageLoadHandler to reapply
            // the same effect when the image is loaded again.
            imagePos.setLabel(effectType.name());
        }
    }
}
