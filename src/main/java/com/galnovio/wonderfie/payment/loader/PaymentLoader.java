package com.galnovio.wonderfie.payment.loader;

import android.app.Activity;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.network.ResponseHandler;
import com.galnovio.wonderfie.payment.model.StorageItem;
import com.galnovio.wonderfie.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs the storage purchase requests for AsyncLoader. taskId chooses the operation and fixes what
 * request.getData() must hold. Unknown ids return null.
 */
public final class PaymentLoader extends AsyncLoader {

	public PaymentLoader(Activity activity) {
		super(activity);
	}

	@Override
	public final LoadResult execute(int taskId, LoadRequest request) {
		LoadResult result = null;
		try {
			switch (taskId) {
			// No data. When isFailed() is false, data is a map with "storageItems", the plans.
			case 2014120801:
				result = loadStorageItems();
				break;
			// Data is the chosen StorageItem. When isFailed() is false, data is the "OrderInfo"
			// object of the reply.
			case 2014120901:
				result = addOrder((StorageItem) request.getData());
				break;
			// Data is a map with "orderInfo", "paymentResult" and "payment_way". When isFailed()
			// is false, data is the whole reply, with "StorageInfo".
			case 2014120902:
				result = finishOrder((Map<String, Object>) request.getData());
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = ResponseHandler.unknownError();
		}
		return result;
	}

	private static LoadResult loadStorageItems() throws Exception {
		GatewayRequest request = new GatewayRequest("payment", "getStorageItems");
		LoadResult result = ResponseHandler.parseResponse(request);
		if (!result.isFailed()) {
			JSONArray rows = DensityUtil.getJSONArray((JSONObject) result.getData(), "Rows");
			List<StorageItem> items = new ArrayList<StorageItem>();
			for (int i = 0; rows != null && i < rows.length(); i++) {
				items.add(new StorageItem(rows.getJSONObject(i)));
			}
			Map<String, List<StorageItem>> data = new HashMap<String, List<StorageItem>>();
			data.put("storageItems", items);
			result.setData(data);
		}
		return result;
	}

	private static LoadResult addOrder(StorageItem item) throws Exception {
		GatewayRequest request = new GatewayRequest("payment", "addOrder");
		request.addParam("ItemSeq", String.valueOf(item.getItemSeq()));
		request.addParam("ProductId", item.getProductId());
		LoadResult result = ResponseHandler.parseResponse(request);
		if (!result.isFailed()) {
			result.setData(((JSONObject) result.getData()).getJSONObject("OrderInfo"));
		}
		return result;
	}

	private static LoadResult finishOrder(Map<String, Object> params) throws Exception {
		JSONObject orderInfo = (JSONObject) params.get("orderInfo");
		GatewayRequest request = new GatewayRequest("payment", "finishOrder");
		request.addParam("OrderNbr", DensityUtil.getString(orderInfo, "OrderNbr", ""));
		request.addParam("PaymentResult", (String) params.get("paymentResult"));
		request.addParam("PaymentWay", (String) params.get("payment_way"));
		return ResponseHandler.parseResponse(request);
	}
}
