package com.torrodor.integration;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

/**
 * The photos and videos the gallery thumbnail may show: files named .jpg, .png or .mp4.
 */
final class MediaFileFilter implements FileFilter {
    final Main main;

    MediaFileFilter(Main main) {
        this.main = main;
    }

    @Override
    public final boolean accept(File file) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".mp4"));
    }
}
