/*
 * Accepts any file name containing fiebot_ at any position, not only as a prefix; neither dir nor
 * the stored activity is consulted.
 */
package com.torrodor.shutter;

import java.io.File;
import java.io.FilenameFilter;

final class FiebotFileFilter implements FilenameFilter {
    final Main mainActivity;

    private String fileNamePrefix;

    FiebotFileFilter(Main main) {
        mainActivity = main;
        fileNamePrefix = "fiebot_";
    }

    @Override
    public final boolean accept(File dir, String filename) {
        return filename.indexOf(fileNamePrefix) != -1;
    }
}
