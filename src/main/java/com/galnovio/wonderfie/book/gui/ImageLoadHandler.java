/*
 * Runs once a fill-in image has loaded. It caches the bitmap under the slot's position, resets the
 * touch view, and then restores that slot's saved state from the editor's fill-in picture. The
 * saved matrix, bounds, index and effect label are reapplied, so a reloaded page shows each image
 * as it was left.
 */
package com.galnovio.wonderfie.book.gui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Message;

import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.wonderfie.book.object.FillInPicture;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.TouchImageView;

final class ImageLoadHandler implements MessageCallback {

    final MagEditFragment editor;
    final int position;
    final TouchImageView imageView;

    ImageLoadHandler(MagEditFragment editor, int position,
                     TouchImageView imageView) {
        this.editor = editor;
        this.position = position;
        this.imageView = imageView;
    }

    @Override
    public final void deliver(Message message) {
        // The cache key is the slot position, the same index used to read fillInPicture below.
        editor.bitmapCache.put(this.position, message.obj);
        this.imageView.reset();

        // restore the saved matrix, bounds and index of this image
        if (this.editor.fillInPicture != null && this.editor.fillInPicture.getImageCount() > this.position) {
            FillInPicture.ImagePos imagePos = this.editor.fillInPicture.getImagePos(this.position);
            if (imagePos != null) {
                // The stored array goes to Matrix.setValues, which reads nine values; a null array
                // keeps the reset matrix.
                float[] matrixArray = imagePos.getMatrix();
                if (matrixArray != null) {
                    Matrix matrix = new Matrix();
                    matrix.setValues(matrixArray);
                    this.imageView.setMatrix(matrix);
                }

                this.imageView.setBounds(imagePos.getBounds());
                this.imageView.setIndex(imagePos.getIndex());

                Effect effectType = MagEditFragment.findEffect(imagePos.getLabel());
                if (effectType != null) {
                    // The processor's source is switched to this bitmap before the effect bitmap
                    // is requested, so the effect is built from this image and not from one set
                    // earlier.
                    this.editor.effectProcessor.setSourceBitmap((Bitmap) message.obj);
                    this.imageView.setImageBitmap(this.editor.effectProcessor.getEffectBitmap(effectType.ordinal()));
                }
            }
        }
    }
}
