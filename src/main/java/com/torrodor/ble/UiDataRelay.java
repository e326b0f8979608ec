package com.torrodor.ble;

/**
 * Hands each dock packet to PacketHandler on the UI thread, dropping it once the activity is
 * missing or finishing.
 */
final class UiDataRelay implements BytesCallback {
	final BleDockManager manager;

	UiDataRelay(BleDockManager manager) {
		this.manager = manager;
	}

	public final void onBytes(final byte[] bytes) {
		if (this.manager.activity != null && !this.manager.activity.isFinishing()) {
			this.manager.activity.runOnUiThread(new PacketHandler(this, bytes));
		}
	}
}
