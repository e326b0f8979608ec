package com.torrodor.integration;

import com.galnovio.gw.R;

final class PanoramaInterruptTask implements Runnable {
	final PanoramaListener panorama;

	PanoramaInterruptTask(PanoramaListener panoramaListener) {
		panorama = panoramaListener;
	}

	@Override
	public final void run() {
		// Passes -1 where other showTip calls pass a drawable id.
		panorama.mainActivity.showTip(panorama.mainActivity.getString(R.string.Stop), panorama.mainActivity.getString(R.string.Interrupt_Panorama), -1);
	}
}
