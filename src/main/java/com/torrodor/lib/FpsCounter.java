/*
 * Estimates frames per second from onFrame calls: the first call only initializes, then every
 * fifth frame the rate is recomputed from the time since the previous sample, e.g. 5 frames in 250
 * ms give 5*1000/250 = 20.
 */
package com.torrodor.lib;

import android.graphics.Color;
import android.graphics.Paint;

public final class FpsCounter {
	public final void init() {
		frameCount = 0;
		msPerSecond = 1000.0;
		lastTimeMillis = System.currentTimeMillis();
		
		paint = new Paint();
		paint.setColor(Color.BLUE);
		paint.setTextSize(50);
	}

	public final void onFrame() {
		if (!initialized) {
			init();
			initialized = true;
		} else {
			frameCount++;
			// recompute the rate every 5 frames
			if (frameCount % 5 == 0) {
				long currentTimeMillis = System.currentTimeMillis();
				// The divisor is promoted to double, so zero elapsed milliseconds yields Infinity
				// rather than an exception.
				double fps = 5.0 * msPerSecond / (currentTimeMillis - lastTimeMillis);
				lastTimeMillis = currentTimeMillis;
				
				this.fps = fps;
			}
		}
	}
	
	public final double getFps() {
		return fps;
	}
	
	private int frameCount;
	private long lastTimeMillis;
	private double msPerSecond;
	private double fps;
	Paint paint;
	boolean initialized = false;
}
