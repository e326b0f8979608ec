package com.galnovio.wonderfie.photo;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator<File> {

	@Override
	public final int compare(File lhs, File rhs) {
		// Newest first. Equal times return -1, never 0.
		return (lhs.lastModified()< rhs.lastModified()) ? 1 : -1;
	}
	
}
