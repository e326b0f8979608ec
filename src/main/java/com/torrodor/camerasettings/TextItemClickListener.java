/*
 * Forwards row clicks to whatever handler the TextItem holds at click time.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class TextItemClickListener
  implements View.OnClickListener
{
  final TextItem item;
  
  TextItemClickListener(TextItem item)
  {
    this.item = item;
  }
  
  public final void onClick(View v)
  {
    if (item.clickListener != null) {
      item.clickListener.onClick(v);
    }
  }
}
