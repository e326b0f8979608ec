package com.galnovio.wonderfie.photo;

import com.galnovio.wonderfie.util.FileValidator;

import java.io.File;
import java.io.FileFilter;

/**
 * Keeps the regular files of a folder that FileValidator takes for photos (.jpg, .jpeg, .png).
 */
final class PhotoFileFilter implements FileFilter {

	@Override
	public final boolean accept(File file) {
		return file.isFile() && FileValidator.matches(file.getName());
	}
}
