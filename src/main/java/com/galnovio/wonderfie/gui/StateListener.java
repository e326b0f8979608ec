/*
 * Callback pair marking the start and end of a crop.
 */
package com.galnovio.wonderfie.gui;

public interface StateListener {
	void onCropStarted();
	void onCropFinished();
}
