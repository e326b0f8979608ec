/*
 * Fills the plan list when the storage-plan load returns. The loading view is hidden in either
 * case. On success the layout is shown, the activity's shared item list is refilled in place, and
 * the adapter is then created or refreshed.
 */
package com.galnovio.wonderfie.payment.gui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.payment.adapter.StorageAdapter;
import com.galnovio.wonderfie.payment.model.StorageItem;
import com.galnovio.wonderfiepayment.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class StorageLoadCallback implements LoadCallback {
	
	final WFPaymentActivity activity;
	
	final LinearLayout loadingView;
	
	StorageLoadCallback(WFPaymentActivity activity, LinearLayout loadingView) {
		this.activity = activity;
		this.loadingView = loadingView;
	}

	@Override
	public final void onLoaded(LoadResult result) {
		loadingView.setVisibility(View.GONE);
		// When isFailed() is true, only the result message is shown and the plan layout stays
		// hidden. The data is read only in the else branch.
		if (result.isFailed()) {
			Toast.makeText(activity.getApplicationContext(), result.getMessage(),
					Toast.LENGTH_SHORT).show();
		} else {
			activity.findViewById(R.id.layout).setVisibility(View.VISIBLE);

			@SuppressWarnings("unchecked")
			Map<String, List<StorageItem>> data = (Map<String, List<StorageItem>>) result.getData();
			List<StorageItem> items = data.get("storageItems");
			// The list is cleared and refilled rather than replaced, because an existing adapter
			// holds a reference to this same list object.
			if (activity.storageItems == null) {
				activity.storageItems = new ArrayList<StorageItem>();
			} else {
				activity.storageItems.clear();
			}
			if (items != null) {
				activity.storageItems.addAll(items);
			}
			
			if (activity.adapter == null) {
				activity.adapter = new StorageAdapter(activity, activity.storageItems);
				activity.listView.setAdapter(activity.adapter);
			} else {
				// A reload resets the selection to -1, which onOptionsItemSelected treats as no
				// plan chosen, so an old index cannot point into the new list.
				activity.adapter.setSelectedIndex(-1);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
