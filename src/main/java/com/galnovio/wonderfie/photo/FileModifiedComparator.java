/*
 * Comparator used by PhotoHelper.listPhotoFiles. Swapping the arguments to Long.compare reverses
 * the natural ascending order.
 */
package com.galnovio.wonderfie.photo;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator<File> {

	@Override
	public final int compare(File lhs, File rhs) {
		// Newest first. Equal times return 0.
		return Long.compare(rhs.lastModified(), lhs.lastModified());
	}
	
}
