package com.galnovio.wonderfie.tip;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen tutorial tip: a picture over the screen with a "got it" button image at the bottom;
 * the button closes it.
 */
public final class TipDialog extends Dialog implements View.OnClickListener {

	public TipDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	}

	/**
	 * Shows the drawable imageRes filling the screen and the drawable buttonRes as the button that
	 * dismisses the dialog.
	 */
	public final void showTip(int imageRes, int buttonRes) {
		FrameLayout layout = new FrameLayout(getContext());
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageResource(imageRes);
		layout.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		ImageView button = new ImageView(getContext());
		button.setImageResource(buttonRes);
		button.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = (int) (48 * getContext().getResources().getDisplayMetrics().density);
		layout.addView(button, params);

		setContentView(layout);
		show();
	}

	@Override
	public final void onClick(View v) {
		dismiss();
	}
}
