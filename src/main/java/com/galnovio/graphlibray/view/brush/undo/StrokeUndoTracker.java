package com.galnovio.graphlibray.view.brush.undo;

import android.graphics.Path;

import com.galnovio.graphlibray.view.brush.base.UndoTracker;
import com.galnovio.graphlibray.view.brush.base.UndoableStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * Undo of one stroke: the stroke pushes its path at each finger down and up; undo puts back the
 * path recorded before the last push.
 */
public final class StrokeUndoTracker implements UndoTracker {

	private final UndoableStroke stroke;
	private final List<Path> states = new ArrayList<Path>();

	public StrokeUndoTracker(UndoableStroke stroke) {
		this.stroke = stroke;
	}

	@Override
	public void push(Path path) {
		states.add(new Path(path));
	}

	@Override
	public boolean undo() {
		if (states.size() < 2) {
			return false;
		}
		states.remove(states.size() - 1);
		stroke.setPath(new Path(states.get(states.size() - 1)));
		return true;
	}
}
