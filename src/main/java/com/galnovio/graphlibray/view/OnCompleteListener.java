/*
 * Callback fired when an operation finishes; it carries no result.
 */
package com.galnovio.graphlibray.view;

public interface OnCompleteListener {
  void onComplete();
}
