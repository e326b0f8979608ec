/*
 * A TextView that fits its text size to its width through an AutofitHelper. Every constructor
 * attaches the helper and registers the view as the helper's listener. Line-limit and text-size
 * setters are passed on to the helper, so the fit follows them.
 */
package com.galnovio.wonderfie.view.autofittextview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自动调整 字体大小 来适应 指定的 宽度
 */
public class AutofitTextView extends TextView implements AutofitListener {
	private AutofitHelper helper;

	public AutofitTextView(Context context) {
		super(context);
		init(null, 0);
	}

	public AutofitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	private void init(AttributeSet attrs, int defStyle) {
		helper = AutofitHelper.attachTo(this, attrs, defStyle).addListener(this);
	}

	public final void enableAutofit() {
		helper.setEnabled(true);
	}

	/**
	 * maxTextSize is taken as px.
	 */
	public final void setMaxTextSize(float maxTextSize) {
		helper.setMaxTextSize(maxTextSize);
	}

	/** Smallest text size in px that fitting may shrink to. */
	public final void setMinTextSize(float minTextSize) {
		helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
	}

	/** Fits the text to the view's current width again. */
	public final void refreshSize() {
		helper.resize();
	}

	/**
	 * Sets the minimum to 10sp, which the helper converts to px.
	 */
	public final void applyDefaultMinSize() {
		helper.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
	}

	@Override
	public void setLines(int lines) {
		super.setLines(lines);
		// helper is null while the TextView constructor runs, before init, so such early calls
		// reach only the TextView.
		if (helper != null) {
			helper.setMaxLines(lines);
		}
	}

	@Override
	public void setMaxLines(int maxlines) {
		super.setMaxLines(maxlines);
		if (helper != null) {
			helper.setMaxLines(maxlines);
		}
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		// Makes a size set from outside the base that disabling restores; the helper ignores the
		// calls made by its own resize.
		if (helper != null) {
			helper.onTextSizeChanged(unit, size);
		}
	}

}
