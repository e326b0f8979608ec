/*
 * Fits a TextView's text to its width by lowering the text size between a minimum and a maximum,
 * within a line limit. attachTo builds the helper and enables it, which registers a text watcher
 * and a layout-change listener on the view. Text changes then call resize, which measures the
 * transformed text and, when it overflows, asks binarySearchTextSize for a size. The setters
 * re-run resize only when a value actually changes. The resizing flag marks resize's own
 * setTextSize call, so onTextSizeChanged does not record that call as the base size that
 * setEnabled(false) restores.
 */
package com.galnovio.wonderfie.view.autofittextview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebasic.BasicStyleable;

import java.util.ArrayList;
import java.util.Iterator;

public final class AutofitHelper {
	private ArrayList<AutofitListener> listeners;

	private TextWatcher textWatcher = new AutofitTextWatcher(this);
	private View.OnLayoutChangeListener layoutListener = new ZoomCheckRunnable(this);
	private TextView textView;
	private TextPaint paint;

	private boolean enabled;
	/**
	 * True only while resize runs; onTextSizeChanged ignores every size set during that window.
	 */
	private boolean resizing;
	/**
	 * Size in px the view had before fitting, updated by onTextSizeChanged; setEnabled(false) puts
	 * it back on the view.
	 */
	private float originalTextSize;
	/**
	 * Line limit: 1 for single-line text. A value of 0 or less, or Integer.MAX_VALUE, makes resize
	 * return without changing anything.
	 */
	private int maxLines;
	private float minTextSize;
	private float maxTextSize;
	private float precision;

	/**
	 * Starts with the view's current size as both the base and the maximum, 8sp converted to px as
	 * the minimum, and a search precision of half a pixel.
	 */
	private AutofitHelper(TextView textView) {
		DisplayMetrics metrics = textView.getContext().getResources().getDisplayMetrics();

		this.textView = textView;
		this.paint = new TextPaint();
		setOriginalTextSize(textView.getTextSize());
		TransformationMethod method = textView.getTransformationMethod();
		// A single-line transformation forces a one-line limit. Otherwise the view's own limit is
		// read where getMaxLines exists (API 16 and up); else the limit is -1, which disables
		// resizing.
		int _maxLines = -1;
		if (method != null && method instanceof SingleLineTransformationMethod) {
			_maxLines = 1;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			_maxLines = textView.getMaxLines();
		}
		this.maxLines = _maxLines;
		this.minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, metrics);
		this.maxTextSize = originalTextSize;
		this.precision = 0.5f;
	}

	/**
	 * Walks the size in 1px steps, starting from the paint's size but at least 10. It grows while
	 * the text width from DensityUtil fits desiredWidth; once a size was too wide, it shrinks
	 * until the text fits and returns that size. Example: text fits at 12 and 13 but not 14, so
	 * the steps are 12→13→14→13 and the result is 13. The work is done on a copy, so the given
	 * paint keeps its size.
	 */
	public static float findTextSizeForWidth(final TextPaint paint, final float desiredWidth) {
		final TextPaint tempPaint = new TextPaint();
		tempPaint.set(paint);
		if (tempPaint.getTextSize() < 10) {
			tempPaint.setTextSize(10);
		}
		float desiredTextSize = tempPaint.getTextSize();
		boolean bIsSmallerTextSize = false;
		// grow until the text is too wide, then shrink once it has been too wide
		while (true) {
			if (DensityUtil.measureTextWidth(tempPaint) > desiredWidth) {
				tempPaint.setTextSize(desiredTextSize - 1);
				bIsSmallerTextSize = true;
			} else {
				if (bIsSmallerTextSize) {
					return tempPaint.getTextSize();
				}
				tempPaint.setTextSize(desiredTextSize + 1);
			}
			desiredTextSize = tempPaint.getTextSize();
		}
	}

	/**
	 * Bisects [minTextSize, maxTextSize] in px, setting textPaint to the midpoint each round.
	 * Multi-line text is laid out at maxWidth to count lines; a one-line limit skips the layout
	 * and checks only the measured width. The method returns minTextSize, the last bound that fit,
	 * once the interval is narrower than precision. The paint is left at the last tried size.
	 * Example, one line, 8 to 40, precision 0.5: 24 is too wide so max becomes 24, then 16 fits so
	 * min becomes 16, and so on until the bounds are within 0.5.
	 */
	public static float binarySearchTextSize(final CharSequence text, final TextPaint textPaint, final float maxWidth, final int maxLines,
			float minTextSize, float maxTextSize, final float precision, final DisplayMetrics metrics) {
		int lineCount;
		float xWidth;
		while (true) {
			final float half = (minTextSize + maxTextSize) / 2f;
			// With the px unit, applyDimension returns half unchanged.
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, half, metrics));
			StaticLayout staticLayout = null;
			lineCount = 1;
			if (maxLines != 1) {
				staticLayout = new StaticLayout(text, textPaint, (int) maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
				lineCount = staticLayout.getLineCount();
			}
			if (lineCount > maxLines) { // text is too big
				// keep searching while the difference between sizes is not below the precision
				if (!((maxTextSize - minTextSize < precision))) {
					maxTextSize = half;
					continue;
				}
			} else {
				// Fewer lines than allowed raises the lower bound without a precision check.
				if (lineCount < maxLines) { // text is too small
					minTextSize = half;
					continue;
				}
				// For multi-line text, the widest laid-out line stands for the text's width.
				if (maxLines == 1) {
					xWidth = textPaint.measureText(text, 0, text.length());
				} else {
					xWidth = 0;
					for (int i = 0; i < lineCount; i++) {
						if (staticLayout.getLineWidth(i) > xWidth) {
							xWidth = staticLayout.getLineWidth(i);
						}
					}
				}
				boolean lessThanMax = (maxTextSize - minTextSize) < precision;
				if (!(lessThanMax)) {
					if (xWidth > maxWidth) {
						maxTextSize = half;
						continue;
					}
					if (xWidth < maxWidth) {
						minTextSize = half;
						continue;
					}
					// An exact width match takes half as the answer and returns it.
					minTextSize = half;
				}
			}
			return minTextSize;
		}
	}

	public static AutofitHelper attachTo(TextView textView) {
		return attachTo(textView, null, 0);
	}

	/**
	 * Creates the helper and enables it. With attributes, the enabled flag, minimum size and
	 * precision come from BasicStyleable.group1Attrs at indexThird, indexFirst and indexSecond.
	 * Each defaults to the helper's current value; the minimum is read as whole pixels and applied
	 * before enabling.
	 */
	public static AutofitHelper attachTo(TextView textView, AttributeSet attrs, int defStyle) {
		AutofitHelper helper = new AutofitHelper(textView);
		boolean _enabled = true;
		if (attrs != null) {
			Context context = textView.getContext();

			// set defaults
			int _minTextSize = (int) helper.minTextSize;
			float _precision = helper.precision;

			TypedArray ta = context.obtainStyledAttributes(attrs,
					BasicStyleable.group1Attrs, defStyle, 0);

			_enabled = ta.getBoolean(BasicStyleable.indexThird, true);
			_minTextSize = ta.getDimensionPixelSize(BasicStyleable.indexFirst, _minTextSize);
			_precision = ta.getFloat(BasicStyleable.indexSecond, _precision);

			ta.recycle();
			helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, _minTextSize)
					.setPrecision(_precision);
		} else {
			// XML 文件中沒有 相關的 元素
			_enabled = true;
		}

		// enabled starts false on a new helper, so passing true here registers the listeners and
		// runs a first resize.
		helper.setEnabled(_enabled);
		return helper;
	}

	/**
	 * Applies maxTextSize when the text fits. Otherwise it applies the search result, never below
	 * minTextSize; notifyListeners runs only when the view's size changed.
	 */
	final void resize() {
		// Current size, kept to tell whether this pass changed it.
		float originalTextSize = textView.getTextSize();
		// Set before the early returns, and each of them clears it again.
		this.resizing = true;
		TextView textView = this.textView;
		TextPaint paint = this.paint;
		float minTextSize = this.minTextSize;
		float maxTextSize = this.maxTextSize;
		int maxLines = this.maxLines;
		float precision = this.precision;

		if ((maxLines <= 0 || maxLines == Integer.MAX_VALUE)) {
			this.resizing = false;
			return;
		}

		// Space for text is the view width minus horizontal padding, which is 0 or less before
		// layout.
		int textWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		// If text view has not yet sized, bail early
		if (textWidth <= 0) {
			this.resizing = false;
			return;
		}

		CharSequence text = textView.getText();
		// Fits the text as displayed after its transformation, such as single-line, rather than
		// the raw text.
		TransformationMethod method = textView.getTransformationMethod();
		if (method != null) {
			text = method.getTransformation(text, textView);
		}

		Context context = textView.getContext();
		Resources r = Resources.getSystem();
		if (context != null) {
			r = context.getResources();
		}
		DisplayMetrics displayMetrics = r.getDisplayMetrics();

		TextPaint textPaint = paint;
		textPaint.set(textView.getPaint());
		textPaint.setTextSize(maxTextSize);
		float newSize = maxTextSize;
		// A one-line limit checks the measured width at maxTextSize. Any other limit lays the text
		// out at that size and searches only when it needs more lines than allowed.
		if (maxLines == 1 && textPaint.measureText(text, 0, text.length()) > textWidth) {
			newSize = AutofitHelper.binarySearchTextSize(text, paint, textWidth, maxLines, minTextSize, maxTextSize, precision, displayMetrics);
		} else {
			textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, maxTextSize, displayMetrics));
			StaticLayout s = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
			if (s.getLineCount() > maxLines) {
				newSize = AutofitHelper.binarySearchTextSize(text, paint, textWidth, maxLines, minTextSize, maxTextSize, precision, displayMetrics);
			}
		}

		// The clamp keeps the size at or above minTextSize. When the view is an AutofitTextView,
		// this call reaches onTextSizeChanged, which skips it because resizing is still true.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize < minTextSize ? minTextSize : newSize);
		this.resizing = false;

		if (textView.getTextSize() != originalTextSize) {
			notifyListeners();
		}
	}

	private void notifyListeners() {
		if (listeners != null) {
			AutofitListener listener = null;
			Iterator<AutofitListener> iterator = listeners.iterator();
			while (iterator.hasNext()) {
				listener = iterator.next();
			}
		}
	}

	private void setOriginalTextSize(float textSize) {
		if (originalTextSize != textSize) {
			originalTextSize = textSize;
		}
	}

	/**
	 * Each setter below stores a changed value and re-runs resize; an equal value leaves
	 * everything as is.
	 */
	public final AutofitHelper setPrecision(float precision) {
		if (this.precision != precision) {
			this.precision = precision;
			resize();
		}
		return this;
	}

	public final AutofitHelper setMaxLines(int maxLines) {
		if (this.maxLines != maxLines) {
			this.maxLines = maxLines;
			resize();
		}
		return this;
	}

	/**
	 * Converts size from unit to px with the context's display metrics, or the system's when there
	 * is no context. For example, 10 in COMPLEX_UNIT_SP at a scaled density of 2 gives 20px.
	 */
	public final AutofitHelper setMinTextSize(int unit, float size) {
		Context context = textView.getContext();
		Resources r = Resources.getSystem();
		if (context != null) {
			r = context.getResources();
		}

		float minSizeValue = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
		if (minSizeValue != minTextSize) {
			minTextSize = minSizeValue;
			resize();
		}
		return this;
	}

	public final AutofitHelper addListener(AutofitListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<AutofitListener>();
		}
		this.listeners.add(listener);
		return this;
	}

	/**
	 * Turning on registers the watcher and layout listener and fits at once. Turning off removes
	 * both and restores originalTextSize.
	 */
	public final AutofitHelper setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;

			if (enabled) {
				textView.addTextChangedListener(textWatcher);
				textView.addOnLayoutChangeListener(layoutListener);
				resize();
			} else {
				textView.removeTextChangedListener(textWatcher);
				textView.removeOnLayoutChangeListener(layoutListener);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
			}
		}
		return this;
	}

	/**
	 * size is treated as px, because applyDimension with COMPLEX_UNIT_PX returns it unchanged.
	 */
	public final AutofitHelper setMaxTextSize(float size) {
		Context context = textView.getContext();
		Resources r = Resources.getSystem();

		if (context != null) {
			r = context.getResources();
		}

		float maxSizeValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, r.getDisplayMetrics());
		if (maxSizeValue != maxTextSize) {
			maxTextSize = maxSizeValue;
			resize();
		}
		return this;
	}

	/**
	 * Outside resize, records a size set from outside as the new base for setEnabled(false);
	 * maxTextSize is not changed.
	 */
	public final void onTextSizeChanged(int unit, float size) {
		if (resizing) {
			return;
		}
		Context context = textView.getContext();
		Resources r = Resources.getSystem();
		if (context != null) {
			r = context.getResources();
		}
		setOriginalTextSize(TypedValue.applyDimension(unit, size, r.getDisplayMetrics()));
	}
}
