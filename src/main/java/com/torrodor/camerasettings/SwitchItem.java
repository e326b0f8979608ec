/*
 * A settings row with a title and an on/off switch. createView inflates the layout and puts a
 * SwitchItemListener between the switch and the caller's listener, so the checked field follows
 * the switch and a recreated view starts in the last state.
 */
package com.torrodor.camerasettings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.view.SwitchButton;

public final class SwitchItem
  implements ViewProvider
{
  private SwitchButton switchView;
  private TextView titleView;
  private Context context;
  CompoundButton.OnCheckedChangeListener listener;
  protected String title;
  /**
   * Starting state, and after any toggle the last state reported by SwitchItemListener.
   */
  protected boolean checked;
  
  SwitchItem(Context context, @NonNull String title, boolean checked, CompoundButton.OnCheckedChangeListener listener)
  {
    this.context = context;
    this.title = title;
    this.checked = checked;
    this.listener = listener;
  }
  
  public final View createView(ViewGroup parent)
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.setting_switch_item, parent, false);
    this.titleView = ((TextView)view.findViewById(android.R.id.text1));
    this.titleView.setText(this.title);
    this.switchView = ((SwitchButton)view.findViewById(android.R.id.checkbox));
    this.switchView.setChecked(this.checked);
    // With a null listener no change listener is attached, so checked keeps its starting value.
    if (this.listener != null) {
      this.switchView.setOnCheckedChangeListener(new SwitchItemListener(this));
    }
    return view;
  }
}
