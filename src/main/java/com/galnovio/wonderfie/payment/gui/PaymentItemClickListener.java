/*
 * Marks the tapped plan row as selected in the activity's adapter and redraws the list; taps that
 * arrive before the plans have loaded, when there is no adapter yet, are ignored.
 */
package com.galnovio.wonderfie.payment.gui;

import android.view.View;
import android.widget.AdapterView;

final class PaymentItemClickListener implements AdapterView.OnItemClickListener {
	
	final WFPaymentActivity activity;
	
	PaymentItemClickListener(WFPaymentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (activity.adapter != null) {
			activity.adapter.setSelectedIndex(position);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
