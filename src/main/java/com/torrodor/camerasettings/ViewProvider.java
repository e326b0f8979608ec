/*
 * A settings row that inflates its own view into the given parent.
 */
package com.torrodor.camerasettings;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ViewProvider {
  public abstract View createView(ViewGroup parent);
}
