package com.galnovio.graphlibray.view.brush.base;

import android.graphics.Path;

/**
 * Keeps the states of one stroke so that its last part can be taken back.
 */
public interface UndoTracker {
	/**
	 * Records the stroke's path as it is now (a copy is kept).
	 */
	void push(Path path);

	/**
	 * Puts the stroke back to the state before the last push; false when there is none.
	 */
	boolean undo();
}
