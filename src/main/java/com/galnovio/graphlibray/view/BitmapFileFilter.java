/*
 * Accepts only file names containing "bitmap", so GrabCutHistory.countBitmaps can count the step
 * images saved in its directory.
 */
package com.galnovio.graphlibray.view;

import java.io.File;
import java.io.FilenameFilter;

final class BitmapFileFilter implements FilenameFilter {
  final GrabCutHistory history;

  BitmapFileFilter(GrabCutHistory history) {
    this.history = history;
  }

  @Override  public final boolean accept(File file, String name) {
    return name.contains("bitmap");
  }
}
