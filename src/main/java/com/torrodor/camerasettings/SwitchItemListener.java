/*
 * Relays switch changes to the SwitchItem's own listener after recording them.
 */
package com.torrodor.camerasettings;

import android.widget.CompoundButton;

final class SwitchItemListener
  implements CompoundButton.OnCheckedChangeListener
{
  final SwitchItem item;
  
  SwitchItemListener(SwitchItem item)
  {
    this.item = item;
  }
  
  public final void onCheckedChanged(CompoundButton button, boolean isChecked)
  {
    // Stored first, so a later createView shows the same state.
    item.checked = isChecked;
    if (item.listener != null) {
      item.listener.onCheckedChanged(button, isChecked);
    }
  }
}
