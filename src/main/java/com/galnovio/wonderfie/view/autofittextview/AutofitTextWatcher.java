/*
 * Re-fits the helper's TextView on every text change. Only onTextChanged acts; the other two
 * callbacks do nothing.
 */
package com.galnovio.wonderfie.view.autofittextview;

import android.text.Editable;
import android.text.TextWatcher;

final class AutofitTextWatcher implements TextWatcher {
	final AutofitHelper helper;

	AutofitTextWatcher(AutofitHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		helper.resize();
	}

}
