/*
 * Callback that GrabCutHistory.saveStep fires after a new step's files are written.
 */
package com.galnovio.graphlibray.view;

public interface OnHistoryChangeListener {
	void onChanged();
}
