/*
 * Accepts any file name that contains "fiebot_" anywhere, not only at the start, which covers the
 * fiebot_ millisecond names that PhotoSaveTask writes; the directory is ignored.
 */
package com.torrodor.stick;

import java.io.File;
import java.io.FilenameFilter;

// Photo file filter
final class PhotoFileFilter implements FilenameFilter {
	final Main activity;
	private String prefix;
	
	PhotoFileFilter(Main main) {
        activity = main;
        prefix = "fiebot_";
    }
	
	@Override
	public boolean accept(File dir, String name) {
	    if (name.indexOf(this.prefix) != -1)
	      return true;
		return false;
	}

}
