package com.galnovio.graphlibray.view.brush.base;

import android.graphics.Path;

/**
 * A stroke whose path an UndoTracker records and can put back.
 */
public interface UndoableStroke extends StrokeTool {
	void setUndoTracker(UndoTracker tracker);

	void setPath(Path path);
}
