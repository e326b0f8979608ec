/*
 * Screen for buying storage plans. initViews loads the plans, and a row tap selects one. The
 * payment menu action creates an order for the selected plan; the callback classes then run
 * billing, report the result and close the screen. Those callbacks read and write this activity's
 * package-private fields directly, so the fields are shared state across the whole flow.
 */
package com.galnovio.wonderfie.payment.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.payment.adapter.StorageAdapter;
import com.galnovio.wonderfie.payment.billing.google.NonConnectedCancelListener;
import com.galnovio.wonderfie.payment.loader.PaymentLoader;
import com.galnovio.wonderfie.payment.model.StorageItem;
import com.galnovio.wonderfiepayment.R;

import java.util.List;

import org.json.JSONObject;

public class WFPaymentActivity extends BaseActivity {
	
	private AsyncLoader paymentApi;
	
	ListView listView;
	
	StorageAdapter adapter;
	
	List<StorageItem> storageItems;
	
	/**
	 * onActivityResult forwards results to this task only while it is non-null.
	 */
	NonConnectedCancelListener paymentTask;
	
	JSONObject orderInfo;
	
	/**
	 * Sent as payment_way in every finish-order request.
	 */
	String paymentWay = "GoogleWallet";
	
	/**
	 * Created lazily, so every request in the flow goes through one PaymentLoader until onDestroy
	 * clears it.
	 */
	final AsyncLoader getPaymentApi() {
		if (paymentApi == null) {
			paymentApi = new PaymentLoader(this);
		}
		return paymentApi;
	}
	
	/**
	 * Index -1 means nothing is selected and would make get throw. onOptionsItemSelected checks
	 * for -1 before starting the flow that calls this.
	 */
	final StorageItem getSelectedItem() {
		return storageItems.get(adapter.getSelectedIndex());
	}
	
	@Override
	protected final void initViews(Bundle savedInstanceState) {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new PaymentItemClickListener(this));
		
		LinearLayout loadingView = (LinearLayout) findViewById(R.id.img_loading_layout);
		LoadRequest request = new LoadRequest();
		request.setForceReload(true);
		// loads the available storage plans
		getPaymentApi().load(2014120801,
				request, new StorageLoadCallback(this, loadingView));
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.wfpayment_space;
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_payment_space);
	}
	
	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_member_profile_buyspace);
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (paymentTask != null) {
			paymentTask.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wfpayment_activity_payment, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Fields are dropped only when the activity is really finishing, not when it is destroyed
		// for another reason such as a configuration change.
		if (isFinishing()) {
			listView = null;
			adapter = null;
			storageItems = null;
			paymentApi = null;
			orderInfo = null;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed = true;
		int itemId = item.getItemId();
		if (itemId == R.id.action_payment) {
			if (adapter == null || adapter.getSelectedIndex() == -1) {
				Toast.makeText(this, R.string.wf_payment_space_please_choose_plan,
						Toast.LENGTH_SHORT).show();
			} else {
				// A new billing task is made on each payment tap, and OrderCallback reuses it.
				// When isAvailable() is false, no order is created.
				paymentTask = new NonConnectedCancelListener(this);
				if (paymentTask.isAvailable()) {
					LoadRequest request = new LoadRequest(getSelectedItem());
					request.setForceReload(true);
					request.setUseCache(true);
					// creates the order for the selected plan
					getPaymentApi().load(2014120901,
							request, new OrderCallback(this));
				}
			}
		} else {
			processed = super.onOptionsItemSelected(item);
		}

		return processed;
	}
}
