package com.galnovio.wonderfie.payment.model;

import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONObject;

/**
 * One storage plan of payment/getStorageItems: its seq, the store's product id, the space in GB,
 * the months it lasts and the price text.
 */
public final class StorageItem {

	private final int itemSeq;

	private final String productId;

	private final int storageGb;

	private final int months;

	private final String price;

	public StorageItem(JSONObject json) {
		itemSeq = DensityUtil.getInt(json, "ItemSeq", 0);
		productId = DensityUtil.getString(json, "ProductId", "");
		storageGb = DensityUtil.getInt(json, "StorageGb", 0);
		months = DensityUtil.getInt(json, "Months", 0);
		price = DensityUtil.getString(json, "Price", "");
	}

	public int getItemSeq() {
		return itemSeq;
	}

	public String getProductId() {
		return productId;
	}

	public int getStorageGb() {
		return storageGb;
	}

	public int getMonths() {
		return months;
	}

	public String getPrice() {
		return price;
	}
}
