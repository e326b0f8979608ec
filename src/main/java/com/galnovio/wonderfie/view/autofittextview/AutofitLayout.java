/*
 * A FrameLayout that turns on text fitting for each child it adds. Each child is treated as a
 * TextView and given an AutofitHelper, configured with the enabled flag, minimum size and
 * precision read from the layout's own attributes. The helpers are kept per view in a weak map.
 */
package com.galnovio.wonderfie.view.autofittextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galnovio.wonderfiebasic.BasicStyleable;

import java.util.WeakHashMap;

public class AutofitLayout extends FrameLayout {
	private boolean enabled;
	private float minTextSize;
	private float precision;
	private WeakHashMap<View, AutofitHelper> viewHelpers = new WeakHashMap<View, AutofitHelper>();

	public AutofitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs, 0);
	}

	public AutofitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs, defStyle);
	}

	/**
	 * Reads the same attribute indexes as AutofitHelper.attachTo. A value of -1 marks a minimum
	 * size or precision that was not given, so addView keeps the helper's defaults.
	 */
	private void readAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		boolean _enabled = true;
		float _minTextSize = -1;
		float _precision = -1;

		if (attrs == null) {
			// XML 文件中沒有 相關的 元素
			_enabled = true;
			_minTextSize = -1;
			_precision = -1;
		} else {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					BasicStyleable.group1Attrs, defStyle, 0);

			_enabled = ta.getBoolean(BasicStyleable.indexThird, true);
			_minTextSize = ta.getDimensionPixelSize(BasicStyleable.indexFirst, -1);
			_precision = ta.getFloat(BasicStyleable.indexSecond, -1);

			ta.recycle();
		}

		enabled = _enabled;
		minTextSize = _minTextSize;
		precision = _precision;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);

		TextView textView = (TextView) child;
		AutofitHelper helper = AutofitHelper.attachTo(textView);
		// attachTo has already enabled the helper, so a false flag here turns it off and restores
		// the original size.
		helper.setEnabled(enabled);
		// Only values above 0 were given in XML; otherwise the helper keeps its defaults of 8sp
		// and 0.5.
		if (precision > 0) {
			helper.setPrecision(precision);
		}
		if (minTextSize > 0) {
			helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
		}

		// WeakHashMap keys do not keep a view from being garbage collected, so an entry goes away
		// with its view.
		viewHelpers.put(textView, helper);
	}
}
