/*
 * Lays out a page's picture slots, texts and layers once the page view reports a real size.
 * Template positions are multiplied by width / 640. The editor's reset flag gates the pass: it
 * must be true for the work to run and is cleared at once, so later size changes do nothing until
 * the editor sets it again.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.object.ImagePosition;
import com.galnovio.wonderfie.source.mag.MagDetailItem;
import com.galnovio.wonderfie.view.OnSizeChangedListener;

import java.util.List;

final class ScaleChangeCallback implements OnSizeChangedListener {

	final MagEditFragment editor;
	final MagDetailItem item;

	ScaleChangeCallback(MagEditFragment editor, MagDetailItem item) {
		this.editor = editor;
		this.item = item;
	}

	@Override
	public final void onSizeChanged(int w, int h) {

		// Sizes of 0 or 1 px in either direction are ignored without clearing the reset flag, so a
		// later real size can still run the pass.
		if (w <= 1 || h<=1) {
			return;
		}

		int childCount = this.editor.picSlots.getChildCount();

		if (childCount == 0) {
			return;
		}

		if (!this.editor.reset) {
			return;
		}

		this.editor.reset = false;

		// template positions are laid out for a 640px wide page
		float scale = w / 640.0F;
		Logger.log(this.getClass(), "scale:" + scale);
		Logger.log(this.getClass(), "" + w + "," + h);

		List<ImagePosition> positions = this.editor.template.getImagePositions();

		for (int i = 0; i < childCount; i++) {

			ImageView image = (ImageView) this.editor.picSlots.getChildAt(i);

            // Slots that are already visible are left as they are; only hidden slots are shown and
            // positioned.
            if (image.getVisibility() == View.VISIBLE) {
                continue;
            }

            image.setVisibility(View.VISIBLE);

            // Without template positions a slot is shown but keeps its current layout params.
            if (positions == null) {
                continue;
            }

            // assign positions for image
            ImagePosition position = positions.get(i);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image
                    .getLayoutParams();
            // Example: a 1080 px wide page gives scale 1.6875, so a slot at left 100 and width 320
            // gets leftMargin 168 and width 540, since the int casts drop the fraction.
            params.leftMargin = (int) (position.left * scale);
            params.topMargin = (int) (position.top * scale);
            params.width = (int) (position.width * scale);
            params.height = (int) (position.height * scale);

            Logger.log(this.getClass(), "resultLeft:" + params.leftMargin);
            Logger.log(this.getClass(), "resultTop:" + params.topMargin);
            Logger.log(this.getClass(), "resultWidth:" + params.width);
            Logger.log(this.getClass(), "resultHeight:" + params.height);
		}

		// Texts and layers use the same scale as the image slots, then initSelectedPics closes the
		// pass.
		this.editor.buildTextViews(scale);
		this.editor.buildArticleLayers(scale);

		this.editor.initSelectedPics();
	}
}
