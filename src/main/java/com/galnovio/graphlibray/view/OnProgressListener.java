/*
 * Callback that receives progress updates as an integer.
 */
package com.galnovio.graphlibray.view;

public interface OnProgressListener {
  void onProgress(int progress);
}
